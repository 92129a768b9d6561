/*
 * Collects reusable object transformations between simple value kinds: strings and numbers,
 * strings and enums, BigDecimal and BigInteger, and single values wrapped in data objects. Most
 * are constants or small private classes that pair a forward conversion with an inverse, or return
 * null where no reverse exists. createTransformation combines several transformations into one
 * that applies them left to right. The combined transformation has an inverse only when every part
 * has one.
 */
package com.luciad.internal.datamodel.transformation;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

/**
 * Static methods to create transformations between compatible basic/primitive types.
 */
public class TLinBasicTypeTransformations {

  /**
   * Private so that the class is used only through its static members.
   */
  private TLinBasicTypeTransformations() {
  }

  /**
   * Returns its input unchanged and is its own inverse; createTransformation drops it from pairs
   * by identity comparison.
   */
  public static final ILcdObjectTransformation AS_IS_TRANSFORMATION = new ILcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return aValue;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return this;
    }
  };

  /**
   * One-way: getInverse is null, so any chain or composition containing it has no inverse either,
   * and a null input throws NullPointerException.
   */
  public static final ILcdObjectTransformation TO_STRING_TRANSFORMATION = new ILcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return aValue.toString();
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return null;
    }
  };

  public static ILcdObjectTransformation createStringToEnumTransformation(TLcdDataType aEnumType) {
    return new StringToEnumTransformation(aEnumType);
  }

  public static ILcdObjectTransformation createValueToDataObjectTransformation(TLcdDataProperty aProperty) {
    return new ValueToDataObjectTransformation(aProperty, aProperty.getDeclaringType());
  }

  public static ILcdObjectTransformation createValueToDataObjectTransformation(TLcdDataType aType, TLcdDataProperty aProperty) {
    return new ValueToDataObjectTransformation(aProperty, aType);
  }

  public static ILcdObjectTransformation createToConstantTransformation(Object aValue) {
    return new ConstantTransformation(aValue);
  }

  /**
   * Parses the decimal text of any value, for example "42" to 42L; invert uses toString, so it
   * accepts any value type, unlike the other numeric constants, which cast.
   */
  public static final ILcdObjectTransformation STRING_TO_LONG_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return Long.parseLong(aValue.toString());
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return aValue.toString();
    }
  };

  /**
   * Parsing throws NumberFormatException for text that is not a number or lies outside the int
   * range; invert expects an Integer and throws ClassCastException otherwise.
   */
  public static final ILcdObjectTransformation STRING_TO_INTEGER_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return Integer.parseInt(aValue.toString());
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return Integer.toString(((Integer) aValue));
    }
  };

  public static final ILcdObjectTransformation STRING_TO_SHORT_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return Short.parseShort(aValue.toString());
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return Short.toString(((Short) aValue));
    }
  };

  /**
   * For example, "200" throws NumberFormatException because a byte holds only -128 to 127.
   */
  public static final ILcdObjectTransformation STRING_TO_BYTE_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return Byte.parseByte(aValue.toString());
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return Byte.toString(((Byte) aValue));
    }
  };

  /**
   * A round trip need not give back the same text: "1e3" parses to 1000.0, which invert turns into
   * "1000.0".
   */
  public static final ILcdObjectTransformation STRING_TO_DOUBLE_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return Double.parseDouble(aValue.toString());
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return Double.toString(((Double) aValue));
    }
  };

  public static final ILcdObjectTransformation STRING_TO_FLOAT_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return Float.parseFloat(aValue.toString());
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return Float.toString(((Float) aValue));
    }
  };

  /**
   * Returns a transformation that accepts a single source value and produces a many-valued target value.
   */
  public static final ILcdObjectTransformation createSingleToManyValuedTransformation(TLcdDataProperty aSource,
                                                                                     TLcdDataProperty aTarget,
                                                                                     TLcdObjectTransformationProvider aProvider) {
    return new SingleToCollectionTransformation(aSource, aTarget, aProvider);
  }

  public static ILcdObjectTransformation createManyValuedToSingleTransformation(TLcdDataProperty aSource, TLcdDataProperty aTarget, TLcdObjectTransformationProvider aProvider) {
    // Builds the single-to-collection transformation in the opposite direction, with the
    // properties swapped and the provider inverted, and returns its inverse.
    return new SingleToCollectionTransformation(aTarget, aSource, aProvider.getInverse()).getInverse();
  }

  public static ILcdObjectTransformation createTransformation(ILcdObjectTransformation... transformations) {
    // A single transformation is returned as is, and a pair drops an AS_IS_TRANSFORMATION member,
    // so passing it twice returns it; any other count, zero included, becomes a
    // ChainedTransformation, whose empty form returns its input unchanged.
    if (transformations.length == 1) {
      return transformations[0];
    } else if (transformations.length == 2) {
      if ( transformations[0]==AS_IS_TRANSFORMATION ) {
        return transformations[1];
      } else if ( transformations[1]==AS_IS_TRANSFORMATION ) {
        return transformations[0];
      } else {
        return new ComposedTransformation(transformations[0], transformations[1]);
      }
    } else {
      return new ChainedTransformation(transformations);
    }
  }


  /**
   * doubleValue may round, or give infinity for very large values; invert uses BigDecimal.valueOf,
   * so 0.1 comes back as the decimal 0.1 rather than its exact binary value.
   */
  public static final ILcdObjectTransformation BIGDECIMAL_TO_DOUBLE_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return ((BigDecimal) aValue).doubleValue();
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return BigDecimal.valueOf(((Double) aValue));
    }
  };

  /**
   * longValue keeps only the low 64 bits, so 2^64 + 5 becomes 5; invert expects a Long.
   */
  public static final ILcdObjectTransformation BIGINTEGER_TO_LONG_TRANSFORMATION = new ALcdObjectTransformation() {
    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return ((BigInteger) aValue).longValue();
    }

    @Override
    protected Object invert(Object aValue, Map<Object, Object> aContext) {
      return BigInteger.valueOf(((Long) aValue));
    }
  };

  /**
   * Maps a string to the enum constant of the type's instance class whose toString equals it,
   * scanning the constants in declaration order and throwing IllegalArgumentException when none
   * matches.
   */
  private static final class StringToEnumTransformation implements ILcdObjectTransformation {

    private final TLcdDataType enumType;

    private StringToEnumTransformation(TLcdDataType aEnumType) {
      enumType = aEnumType;
    }

    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      for (Object enumConstant : enumType.getInstanceClass().getEnumConstants()) {
        if (enumConstant.toString().equals(aValue)) {
          return enumConstant;
        }
      }
      throw new IllegalArgumentException(
          "Unknown enum constant " + aValue + " for enum " + enumType.getInstanceClass());
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    /**
     * Created once per instance, so getInverse always returns the same object, and that object's
     * inverse is this transformation again.
     */
    final ILcdObjectTransformation inverse = new ILcdObjectTransformation() {
      @Override
      public Object transform(Object aValue, Map<Object, Object> aContext) {
        return aValue.toString();
      }

      @Override
      public ILcdObjectTransformation getInverse() {
        return StringToEnumTransformation.this;
      }
    };
  }

  /**
   * Wraps a value in a new instance of type under property; the inverse reads that property back
   * and passes null through.
   */
  private static final class ValueToDataObjectTransformation implements ILcdObjectTransformation {
    private final TLcdDataProperty property;

    private ValueToDataObjectTransformation(TLcdDataProperty aProperty, TLcdDataType aType) {
      property = aProperty;
      type = aType;

      inverse = new ILcdObjectTransformation() {
        @Override
        public Object transform(Object aValue, Map<Object, Object> aContext) {
          return (aValue != null) ? ((ILcdDataObject) aValue).getValue(property) : null;
        }

        @Override
        public ILcdObjectTransformation getInverse() {
          return ValueToDataObjectTransformation.this;
        }
      };
    }

    private final TLcdDataType type;

    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      ILcdDataObject result = type.newInstance();
      result.setValue(property, aValue);
      return result;
    }

    public ILcdObjectTransformation getInverse() {
      return inverse;
    }

    private final ILcdObjectTransformation inverse;
  }

  private static class ChainedTransformation implements ILcdObjectTransformation {

    public ChainedTransformation(ILcdObjectTransformation... transformations) {
      this.transformations = transformations;
      // Must run after transformations is assigned, because createInverse reads it; the inverse is
      // fixed at construction.
      inverse = createInverse();
    }

    private ILcdObjectTransformation createInverse() {
      // A single step without an inverse makes the whole chain one-way, and getInverse then
      // returns null.
      for (ILcdObjectTransformation t : transformations) {
        if (t.getInverse()==null) {
          return null;
        }
      }
      return new ILcdObjectTransformation() {
        @Override
        public Object transform(Object aValue, Map<Object, Object> aContext) {
          Object result = aValue;
          // The inverses run from last to first: for steps a, b, c, the inverse applies c's
          // inverse, then b's, then a's.
          for (int i = transformations.length - 1; i >= 0; --i) {
            result = transformations[i].getInverse().transform(result, aContext);
          }
          return result;
        }

        @Override
        public ILcdObjectTransformation getInverse() {
          return ChainedTransformation.this;
        }
      };
    }

    private final ILcdObjectTransformation[] transformations;
    private final ILcdObjectTransformation inverse;

    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      Object result = aValue;
      for (ILcdObjectTransformation t : transformations) {
        result = t.transform(result, aContext);
      }
      return result;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }
  }

  /**
   * Ignores its input and always returns the same object; it has no inverse because the input
   * cannot be recovered.
   */
  private static class ConstantTransformation implements ILcdObjectTransformation {
    private Object constant;

    public ConstantTransformation(Object aConstant) {
      this.constant = aConstant;
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return null;
    }

    @Override
    public Object transform(Object aValue, Map<Object, Object> aObjectObjectMap) {
      return constant;
    }
  }

  private static final class ComposedTransformation implements ILcdObjectTransformation {
    private ComposedTransformation(ILcdObjectTransformation first, ILcdObjectTransformation second) {
      this.first = first;
      this.second = second;
      // Called after first and second are set, because createInverse reads both.
      inverse = createInverse();
    }

    private final ILcdObjectTransformation first;
    private final ILcdObjectTransformation second;
    private final ILcdObjectTransformation inverse;

    private ILcdObjectTransformation createInverse() {
      if (first.getInverse() == null || second.getInverse() == null) {
        return null;
      }
      return new ILcdObjectTransformation() {
        @Override
        public Object transform(Object aValue, Map<Object, Object> aContext) {
          // Undoes second before first, the reverse order of transform.
          return first.getInverse().transform(second.getInverse().transform(aValue, aContext), aContext);
        }

        @Override
        public ILcdObjectTransformation getInverse() {
          return ComposedTransformation.this;
        }
      };
    }

    @Override
    public Object transform(Object aValue, Map<Object, Object> aContext) {
      return second.transform(first.transform(aValue, aContext), aContext);
    }

    @Override
    public ILcdObjectTransformation getInverse() {
      return inverse;
    }
  }
}

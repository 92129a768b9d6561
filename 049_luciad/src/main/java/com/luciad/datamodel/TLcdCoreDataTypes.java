/*
 * Defines a fixed set of Java-backed data types (wrapper types, numeric types, primitive arrays,
 * binary data and a generic data object type) in one shared model named "core", exposed as
 * constants. The field initializers create the model, then each type against it, and the static
 * block then links super types, adjusts the data object and Object types, and finally initializes
 * the properties of every declared type. Everything happens once, in class initialization, so
 * callers only read the constants or getDataModel().
 */
package com.luciad.datamodel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Definition for some common data types, based on java.
 *
 */
public final class TLcdCoreDataTypes {

  /**
   * Java runs static initializers in textual order, so this field must stay above every
   * TLcdDataType constant: those initializers call getDataModel(), which would return null if the
   * model were declared later.
   */
  private static final TLcdDataModel dataModel = new TLcdDataModel("core");

  /**
   * Builds a generic TLcdDataObject for any non-primitive type and rejects primitive types with
   * IllegalArgumentException naming the type.
   */
  private static final ILcdDataObjectFactory dataObjectFactory = new ILcdDataObjectFactory() {
    public ILcdDataObject newInstance(TLcdDataType aType) {
      if (!aType.isPrimitive()) {
        return new TLcdDataObject(aType);
      } else {
        throw new IllegalArgumentException("This factory can't create an instance of type " + aType.getName());
      }
    }
  };


  public static final TLcdDataType OBJECT_TYPE = new TLcdDataType(getDataModel(), "Object", Object.class);
  public static final TLcdDataType CLASS_TYPE = new TLcdDataType(getDataModel(), "Class", Class.class);
  /**
   * Created from the factory instead of a Java class; the static block then sets its instance
   * class to ILcdDataObject, makes it non-primitive and places it under Object.
   */
  public static final TLcdDataType DATA_OBJECT_TYPE = new TLcdDataType(getDataModel(), "DataObject", dataObjectFactory);

  public static final TLcdDataType STRING_TYPE = new TLcdDataType(getDataModel(), "String", String.class);
  public static final TLcdDataType CALENDAR_TYPE = new TLcdDataType(getDataModel(), "Calendar", Calendar.class);
  public static final TLcdDataType DATE_TYPE = new TLcdDataType(getDataModel(), "Date", Date.class);

  public static final TLcdDataType NUMBER_TYPE = new TLcdDataType(getDataModel(), "Number", Number.class);

  public static final TLcdDataType BIG_INTEGER_TYPE = new TLcdDataType(getDataModel(), "BigInteger", BigInteger.class);
  public static final TLcdDataType BIG_DECIMAL_TYPE = new TLcdDataType(getDataModel(), "BigDecimal", BigDecimal.class);

  public static final TLcdDataType BOOLEAN_TYPE = new TLcdDataType(getDataModel(), "Boolean", Boolean.class);
  public static final TLcdDataType BYTE_TYPE = new TLcdDataType(getDataModel(), "Byte", Byte.class);
  public static final TLcdDataType CHARACTER_TYPE = new TLcdDataType(getDataModel(), "Character", Character.class);
  public static final TLcdDataType SHORT_TYPE = new TLcdDataType(getDataModel(), "Short", Short.class);
  public static final TLcdDataType INTEGER_TYPE = new TLcdDataType(getDataModel(), "Integer", Integer.class);
  public static final TLcdDataType LONG_TYPE = new TLcdDataType(getDataModel(), "Long", Long.class);
  public static final TLcdDataType FLOAT_TYPE = new TLcdDataType(getDataModel(), "Float", Float.class);
  public static final TLcdDataType DOUBLE_TYPE = new TLcdDataType(getDataModel(), "Double", Double.class);
  
  public static final TLcdDataType BOOLEAN_ARRAY_TYPE = new TLcdDataType(getDataModel(),"BooleanArray", boolean[].class);
  public static final TLcdDataType BYTE_ARRAY_TYPE = new TLcdDataType(getDataModel(),"ByteArray", byte[].class);
  public static final TLcdDataType CHARACTER_ARRAY_TYPE = new TLcdDataType(getDataModel(),"CharacterArray", char[].class);
  public static final TLcdDataType SHORT_ARRAY_TYPE = new TLcdDataType(getDataModel(),"ShortArray", short[].class);
  public static final TLcdDataType INTEGER_ARRAY_TYPE = new TLcdDataType(getDataModel(),"IntegerArray", int[].class);
  public static final TLcdDataType LONG_ARRAY_TYPE = new TLcdDataType(getDataModel(),"LongArray", long[].class);
  public static final TLcdDataType FLOAT_ARRAY_TYPE = new TLcdDataType(getDataModel(),"FloatArray", float[].class);
  public static final TLcdDataType DOUBLE_ARRAY_TYPE = new TLcdDataType(getDataModel(),"DoubleArray", double[].class);

  /**
   * Uses the same byte[] class as BYTE_ARRAY_TYPE and differs only by name; the static block makes
   * it a subtype of the byte array type.
   */
  public static final TLcdDataType BINARY_TYPE = new TLcdDataType(getDataModel(), "Binary", byte[].class);

  static {
    // DataObject
    DATA_OBJECT_TYPE.setInstanceClass(ILcdDataObject.class);
    DATA_OBJECT_TYPE.setSuperType(OBJECT_TYPE);
    DATA_OBJECT_TYPE.setPrimitive(false);
    // The copy is chosen at run time from the value's actual class, so a value typed as DataObject
    // is copied by the strategy for its concrete class; the aClones map is passed through
    // unchanged.
    DATA_OBJECT_TYPE.setCloner(new ValueCopier() {
      public Object copyValue(Object aValue, Map<Object, Object> aClones) {
        return CloneStrategies.cloneStrategyFor(aValue.getClass()).copyValue(aValue, aClones);
      }
    });

    // Object
    OBJECT_TYPE.setPrimitive(false);
    // Object is the root of the hierarchy and has no super type.
    OBJECT_TYPE.setSuperType(null);
    OBJECT_TYPE.setCloner(new ValueCopier() {
      public Object copyValue(Object aValue, Map<Object, Object> aClones) {
        return CloneStrategies.cloneStrategyFor(aValue.getClass()).copyValue(aValue, aClones);
      }
    });

    // These eight numeric types share Number as super type; Boolean, Character, String, the date
    // types and the array types get no super type here.
    INTEGER_TYPE.setSuperType(NUMBER_TYPE);
    FLOAT_TYPE.setSuperType(NUMBER_TYPE);
    DOUBLE_TYPE.setSuperType(NUMBER_TYPE);
    LONG_TYPE.setSuperType(NUMBER_TYPE);
    SHORT_TYPE.setSuperType(NUMBER_TYPE);
    BIG_DECIMAL_TYPE.setSuperType(NUMBER_TYPE);
    BIG_INTEGER_TYPE.setSuperType(NUMBER_TYPE);
    BYTE_TYPE.setSuperType(NUMBER_TYPE);

    // Binary data is declared to be a subtype of the byte array type.
    BINARY_TYPE.setSuperType(BYTE_ARRAY_TYPE);

    // collect all types declared in the core data model and initialize their properties
    Set<TLcdDataType> declaredTypes = dataModel.getDeclaredTypes();
    // This loop runs only after every setSuperType call above, so each type already has its final
    // super type and settings when initializeProperties is called.
    for (TLcdDataType declaredType : declaredTypes) {
      declaredType.initializeProperties();
    }
  }

  /**
   * Get the data model containing the Java data types.
   * @return the data model containing the Java data types.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Private so the class serves only as a holder of constants.
   */
  private TLcdCoreDataTypes(){}
}

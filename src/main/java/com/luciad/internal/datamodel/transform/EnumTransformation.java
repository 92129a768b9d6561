/*
 * Maps strings to the enum constants of a data type's instance class, matching on each constant's
 * toString(). Its inverse turns a constant back into that string and points back to this instance.
 */
package com.luciad.internal.datamodel.transform;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Map;

final class EnumTransformation implements ILcdObjectTransformation {

  private final TLcdDataType enumType;
  /**
   * Created once, so getInverse returns the same object on every call.
   */
  private final ILcdObjectTransformation inverse = new EnumInverseTransformation(this);

  EnumTransformation(TLcdDataType enumType) {
    this.enumType = enumType;
  }

  public Object transform(Object aSourceValue, Map<Object, Object> aTransformerContext) {
    // Null passes through as null instead of failing the lookup.
    if (aSourceValue == null) {
      return null;
    }
    for (Object instance : enumType.getInstanceClass().getEnumConstants()) {
      // String.equals is used, so only a String matching exactly, case included, is found; a
      // non-String input never matches.
      if (instance.toString().equals(aSourceValue)) {
        return instance;
      }
    }
    throw new IllegalArgumentException("Unknown enum constant " + aSourceValue + " for enum " + enumType.getInstanceClass());
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }

}

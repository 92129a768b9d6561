package com.luciad.internal.reference;

import java.util.Properties;

final class MathTransformProperties {

  /**
   * Creates a ILcdMathTransform from all entries in the given property set starting with aPrefix.
   * @param aPrefix a name prefix to identify the ILcdMathTransform's properties.
   * @param aProperties the properties from which the {@link com.luciad.mathtransformation.ILcdMathTransform}'s properties are read.
   * @return the {@link com.luciad.mathtransformation.ILcdMathTransform}
   * @throws IllegalArgumentException if the given name prefix is null or aProperties does not contain the
   *   class name for creating the ILcdMathTransform.
   */
  public static ILinMathTransform loadMathTransform(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    ILinMathTransform result = null;

    // The class name is stored under the prefix followed by "ILcdMathTransform.class", the same
    // key storeMathTransform writes, so both methods must keep it identical.
    String transform_class_name = aProperties.getProperty(aPrefix + "ILcdMathTransform.class");
    try {
      // The class is loaded without initialization and only instantiated after the type check, so
      // a wrong class name fails before any of its code runs.
      Class<?> transform_class = Class.forName(transform_class_name, false, MathTransformProperties.class.getClassLoader());
      if (!ILinMathTransform.class.isAssignableFrom(transform_class)) {
        throw new IllegalArgumentException("Class [" + transform_class_name + "] is not an ILcdMathTransform");
      }
      result = (ILinMathTransform) transform_class.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot instantiate ILcdMathTransform from class name [" + transform_class_name + "]", e);
    }

    // Properties are read only after instantiation succeeds; result is never null here because
    // every failure path throws.
    result.loadProperties(aPrefix, aProperties);

    return result;
  }

  /**
   * Stores a ILcdMathTransform into aPropertiesSFCT using the specified name prefix.
   *
   * @param aMathTransform the {@link com.luciad.mathtransformation.ILcdMathTransform} to store into the properties.
   * @param aPrefix a name prefix for the ILcdMathTransform's properties.
   * @param aPropertiesSFCT the set of properties into which the ILcdMathTransform's name and properties are stored.
   */
  public static void storeMathTransform(ILinMathTransform aMathTransform, String aPrefix, Properties aPropertiesSFCT) {
    // The class name must be written under the same key loadMathTransform reads, or a round trip
    // cannot recreate the transform.
    aPropertiesSFCT.put(aPrefix + "ILcdMathTransform.class", aMathTransform.getClass().getName());
    aMathTransform.writePropertiesSFCT(aPrefix, aPropertiesSFCT);
  }
}

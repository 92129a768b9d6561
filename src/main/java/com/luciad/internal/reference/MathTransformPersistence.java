/*
 * Saves and restores a PointTransform in Properties. The class name is stored under the given
 * prefix plus "ILcdMathTransform.class", and the transform reads and writes its own properties
 * under that same prefix.
 */
package com.luciad.internal.reference;

import java.util.Properties;

final class MathTransformPersistence {

  public static PointTransform readMathTransform(String aName, Properties aProperties) throws IllegalArgumentException {
    String className = aProperties.getProperty(aName + "ILcdMathTransform.class");
    PointTransform mathTransform;
    try {
      // Needs a public no-argument constructor. A missing key or a failed instantiation is
      // rethrown as IllegalArgumentException.
      mathTransform = (PointTransform) Class.forName(className).newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot instantiate ILcdMathTransform from class name [" + className + ']', e);
    }

    mathTransform.loadProperties(aName, aProperties);

    return mathTransform;
  }

  public static void writeMathTransform(PointTransform aTransform, String aName, Properties aProperties) {
    aProperties.put(aName + "ILcdMathTransform.class", aTransform.getClass().getName());
    aTransform.writePropertiesSFCT(aName, aProperties);
  }
}

/*
 * Wraps a java.awt.geom.AffineTransform as an ILinMathTransform. The constructor builds its own
 * AffineTransform from the argument, so later changes to the caller's object do not reach it.
 * loadProperties replaces the matrix with six coefficients read from prefixed keys. Equality and
 * hashing follow the AffineTransform.
 */
package com.luciad.internal.reference;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Properties;

public final class TLinAffineMathTransform implements ILinMathTransform {

  private AffineTransform affineTransform;

  public TLinAffineMathTransform(AffineTransform aTransform) {
    affineTransform = new AffineTransform(aTransform);
  }

  public void transform(Point2D aIn, Point2D aOut) {
    affineTransform.transform(aIn, aOut);
  }

  /**
   * AffineTransform takes m00, m10, m01, m11, m02, m12 in that order, giving x' = m00*x + m01*y +
   * m02 and y' = m10*x + m11*y + m12. A missing key yields null, which makes Double.parseDouble
   * throw NullPointerException.
   */
  public void loadProperties(String aPrefix, Properties aProperties) {
    affineTransform =
        new AffineTransform(
            Double.parseDouble(aProperties.getProperty(aPrefix + "m00")),
            Double.parseDouble(aProperties.getProperty(aPrefix + "m10")),
            Double.parseDouble(aProperties.getProperty(aPrefix + "m01")),
            Double.parseDouble(aProperties.getProperty(aPrefix + "m11")),
            Double.parseDouble(aProperties.getProperty(aPrefix + "m02")),
            Double.parseDouble(aProperties.getProperty(aPrefix + "m12"))
        );
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinAffineMathTransform that = (TLinAffineMathTransform) o;

    if (!affineTransform.equals(that.affineTransform)) return false;

    return true;
  }

  public int hashCode() {
    return affineTransform.hashCode();
  }
}

package com.luciad.internal.reference;

import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * A 2D math transform that can be initialized from a {@code java.util.Properties} structure.
 */
public interface ILinMathTransform {

  /**
   * Transforms the specified source point and stores the result in the destination point.
   * @param aSrc the specified coordinate
   * @param aDst the specified coordinate where the result of the transformation is stored
   */
  void transform(Point2D aSrc, Point2D aDst);

  /**
   * Initializes the MathTransform from the information in a {@code java.util.Properties} structure.
   *
   * @param aPrefix      the prefix in the key for the properties
   * @param aProperties  the properties from which to initialize
   */
  void loadProperties(String aPrefix, Properties aProperties);
}

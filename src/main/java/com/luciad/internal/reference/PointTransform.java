/*
 * Contract for 2D point transforms that can be inverted, applied into a destination point, and
 * saved to or restored from Properties under a key prefix.
 */
package com.luciad.internal.reference;

import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * Defines a 2D point transformation.
 */
public interface PointTransform {

  PointTransform inverse();

  void transform( Point2D aPtSrc, Point2D aPtDst );

  void loadProperties( String aPrefix, Properties aProperties );

  void writePropertiesSFCT( String aPrefix, Properties aProperties );
}

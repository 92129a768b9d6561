package com.luciad.internal.reference;

import java.awt.geom.Point2D;
import java.util.Properties;

/**
 * A math transform is a bidirectional, mathematical transformation between two coordinate systems.
 * <p/>
 * This is an internal interface.
 */
public interface ILinMathTransform {

  /**
   * Returns the inverse transform of this transform.
   *
   * @return the inverse transform of this transform.
   */
  public ILinMathTransform createInverse();

  /**
   * Transforms the given source point coordinates and stores them in the target point coordinates.
   *
   * @param aIn  a point in the source coordinate system.
   * @param aOut is used to store the computed point result of the transformation.
   */
  public void transform( Point2D aIn, Point2D aOut );

  /**
   * Loads state information from the given properties.
   *
   * @param aPrefix     a valid properties prefix.
   * @param aProperties the {@link Properties} containing the state information.
   */
  public void loadProperties( String aPrefix, Properties aProperties );

  /**
   * Writes state information into the given {@link Properties} object.
   *
   * @param aPrefix        a valid properties prefix.
   * @param aPropertiesSFCT the {@link Properties} that are written.
   */
  public void writePropertiesSFCT( String aPrefix, Properties aPropertiesSFCT );
}

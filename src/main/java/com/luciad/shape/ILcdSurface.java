package com.luciad.shape;

import java.util.List;

/**
 * <p>This interface defines a 2D surface object, which may consist of several rings.</p>
 */
public interface ILcdSurface extends ILcdShape {

  /**
   * The outer ring.
   * @return The outer ring.
   */
  public ILcdRing getExteriorRing();

  /**
   * The nested rings.
   * @return a {@link List list} of the interior rings.
   */
  public java.util.List<ILcdRing> getInteriorRings();

}

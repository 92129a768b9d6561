package com.luciad.shape;

/**
 * <p>Interface for a 2D surface possibly with holes.</p>
 * <p>This is a variant of the {@link ILcdSurface} interface, which provides support for editable shapes.</p>
 *
 */
public interface ILcdEditableSurface extends ILcdSurface {

  /**
   * Sets the exterior ring of the surface.
   *
   * @param aExteriorRing The exterior ring.
   */
  public void setExteriorRing( ILcdRing aExteriorRing );


}

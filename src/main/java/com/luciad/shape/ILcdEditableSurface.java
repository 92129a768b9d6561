package com.luciad.shape;

import java.util.List;

/**
 * A surface for which the exterior ring and interior rings can be set.
 *
 */
public interface ILcdEditableSurface extends ILcdSurface {
  /**
   * Sets the exterior ring of this surface.
   * @param aExteriorRing the exterior ring for this surface.
   */
  void setExteriorRing(ILcdRing aExteriorRing);

  /**
   * Returns the interior rings of this surface if any.
   *
   * @return a list containing the interior rings, as instances of <code>ILcdRing</code>.
   */
  @Override
  List<ILcdRing> getInteriorRings();
}

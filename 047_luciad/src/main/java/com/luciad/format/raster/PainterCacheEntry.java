package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;

/**
 * <p>The PainterCacheEntry stores the ShapeTileGroup that needs to be painted,
 * along with the pixel tolerance and the reference point it was built with.</p>
 */
class PainterCacheEntry {

  // entry data
  ShapeTileGroup fPainter;
  private double fTolerance;
  private ILcdPoint fReferencePoint;

  public PainterCacheEntry(ShapeTileGroup aPainter, double aTolerance, ILcdPoint aReferencePoint) {
    fPainter = aPainter;
    fTolerance = aTolerance;
    fReferencePoint = aReferencePoint;
  }

  /**
   * Exact double comparison; a null argument never matches.
   */
  public boolean matches(double aTolerance, ILcdPoint aReferencePoint) {
    return (aTolerance == fTolerance &&
            aReferencePoint != null &&
            aReferencePoint.equals(fReferencePoint));
  }

  /**
   * Clears the stored level set and reference point.
   */
  public void clear() {
    // After clear, matches returns false, since equals against null is false.
    fPainter = null;
    fReferencePoint = null;
  }
}

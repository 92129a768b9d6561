/*
 * Chooses which level of a multilevel raster to draw for the current view. select moves the raster
 * bounds to the requested height and rejects them when they are not visible. It then derives a
 * view scale and lets selectLevel walk the levels from index 0 until one reaches the minimum pixel
 * density. The result carries the level, a point created according to whether the model reference
 * is geodetic, and the level's density at that scale; null means nothing is drawn.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.internal.earth.util.EarthUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.lightspeed.layer.visibility.VisibilityChecker;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.detail.LevelOfDetail;

class DefaultTileSelector implements LevelSelector {

  private final VisibilityChecker visibility = new VisibilityChecker();

  DefaultTileSelector() {
    visibility.setApproximate( false );
  }

  @Override
  public LevelSelection select( MultilevelRaster format, double z, LevelOfDetail levelDetail, TLspContext lv ) {
    ILcdBounds bounds = format.getBounds();

    ILcdBounds adjusted = bounds;
    // The bounds are copied only when their height differs from z, so the raster's own bounds are
    // never moved.
    if ( bounds.getLocation().getZ() != z ) {
      ILcd3DEditableBounds newBounds = bounds.cloneAs3DEditableBounds();
      newBounds.move3D( bounds.getLocation().getX(), bounds.getLocation().getY(), z );
      adjusted = newBounds;
    }

    ILcd3DEditablePoint mode = EarthUtil.createPoint(ReferenceUtil.isGeodeticReference( lv.getModelReference() ));
    if ( !visibility.isVisible( lv, adjusted, mode ) ) {
      return null;
    }

    double scale = computeScale( adjusted, lv, mode );
    if ( Double.isNaN( scale ) ) {
      return null;
    }

    int level = selectLevel( format, levelDetail, scale );
    double pixelDensity = format.getLevelRaster( level ).getPixelDensity() / scale;
    // The negated <= also rejects a NaN density, and it catches level 0 when even that level
    // exceeds the maximum, since selectLevel never falls back below 0.
    if (!(pixelDensity <= levelDetail.getMaxPixelDensity())) {
      return null;
    }
    return new LevelSelection( level, mode, pixelDensity );
  }

  private double computeScale( ILcdBounds bounds, TLspContext lv, ILcd3DEditablePoint position ) {

    // Views with a ViewProjections transformation use the area ratio; others use half the scale
    // the visibility checker computes at the point. Either failure yields NaN, which select turns
    // into null.
    if ( lv.getViewXYZWorldTransformation() instanceof ViewProjections ) {
      try {
        return computeAreaScale( bounds, lv );
      }
      catch ( TLcdNoBoundsException e ) {
        return Double.NaN;
      }
    }

    try {
      return 0.5 * visibility.computeViewScale( lv, bounds, (ILcdPoint) position );
    }
    catch ( TLcdOutOfBoundsException e ) {
      return Double.NaN;
    }
  }

  /**
   * Example with minimum 0.5 and maximum 2: densities 0.3, 0.9, 2.5 give level 1, because 0.3 is
   * too low and 0.9 fits. Densities 0.3, 2.5 give level 0 through the fall-back. If no level
   * passes the minimum, the last level is used.
   */
  public static int selectLevel( MultilevelRaster format, LevelOfDetail levelDetail, double scale ) {
    for ( int level = 0; level < format.getLevelCount(); level++ ) {
      double pixelDensity = format.getLevelRaster( level ).getPixelDensity() / scale;

      // Too detailed: fall back to the previous, coarser level
      if ( level > 0 && pixelDensity > levelDetail.getMaxPixelDensity() ) {
        return level - 1;
      }

      // Check if we can use this level
      if ( pixelDensity > levelDetail.getMinPixelDensity() ) {
        return level;
      }
    }
    return format.getLevelCount() - 1;
  }

  /**
   * Computes the scale from the world area of the bounds relative to their own area.
   */
  private static double computeAreaScale( ILcdBounds bounds, TLspContext lv ) throws TLcdNoBoundsException {

    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    lv.getModelXYZWorldTransformation().transformBounds( bounds, worldBounds );

    double wAlt = ViewScaleUtils.getWorldScale( lv ) / lv.getViewXYZWorldTransformation().getScale();
    double altWorldUnitsPerViewPixel = lv.getViewXYZWorldTransformation().getScale() / wAlt;
    // Squared world units per view pixel times the ratio of the bounds' world area to their model
    // area.
    return altWorldUnitsPerViewPixel * altWorldUnitsPerViewPixel * ( worldBounds.getWidth() * worldBounds.getHeight() ) / ( bounds.getWidth() * bounds.getHeight() );
  }
}

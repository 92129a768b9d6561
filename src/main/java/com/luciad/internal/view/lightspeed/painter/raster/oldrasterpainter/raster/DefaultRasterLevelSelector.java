/*
 * Chooses which level of a multilevel raster to paint by comparing each level's pixel density with
 * an ideal density for the current view. create moves the model bounds to the requested elevation
 * and asks the tile selection algorithm for a focus point. It takes the ideal density from the
 * world-to-model area ratio in a 2D view, or half the algorithm's maximum density otherwise.
 * findLevel then applies the style's level switch and start resolution factors. create returns
 * null when no focus point is found, the density is undefined, or the chosen level's density
 * exceeds the ideal by more than the start factor.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthDefaultTileSelectionAlgorithm;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

// Choose level based on the ideal pixel density
class DefaultRasterLevelSelector implements RasterPainterFactory {

  /**
   * Configured in the constructor to select as if not draped on terrain.
   */
  private final TLinEarthDefaultTileSelectionAlgorithm tileSelectionAlgorithm = new TLinEarthDefaultTileSelectionAlgorithm();

  DefaultRasterLevelSelector() {
    tileSelectionAlgorithm.setOnTerrain( false );
  }

  @Override
  public PaintRequest create( ILcdMultilevelRaster aMultilevelRaster, double aElevation, TLspRasterStyle aRasterStyle, TLspContext aContext ) {
    ILcdBounds modelBounds = aMultilevelRaster.getBounds();
    // The bounds are cloned only when the elevation differs, so the raster's own bounds object is
    // never moved.
    if ( modelBounds.getLocation().getZ() != aElevation ) {
      ILcd3DEditableBounds editableModelBounds = modelBounds.cloneAs3DEditableBounds();
      editableModelBounds.move3D( modelBounds.getLocation().getX(), modelBounds.getLocation().getY(), aElevation );
      modelBounds = editableModelBounds;
    }

    boolean geodetic = TLinReferenceUtil.isGeodeticReference( aContext.getModelReference() );
    ILcd3DEditablePoint focusPoint = TLinEarthTileSetUtil.create3DPoint( geodetic );
    // Fills focusPoint as a side effect; false means there is nothing to paint.
    if ( !tileSelectionAlgorithm.chooseClipCenter( aContext, modelBounds, focusPoint ) ) {
      return null;
    }

    double idealPixelDensity = computeIdealPixelDensity( modelBounds, aContext, focusPoint );
    if ( Double.isNaN( idealPixelDensity ) ) {
      return null;
    }

    int level = findLevel( aMultilevelRaster, aRasterStyle, idealPixelDensity );
    ILcdRaster raster = aMultilevelRaster.getRaster( level );
    // Example: level density 4 and ideal 2 give factor 2, painted only if the start resolution
    // factor is at least 2.
    double resolutionFactor = raster.getPixelDensity() / idealPixelDensity;
    if ( resolutionFactor <= aRasterStyle.getStartResolutionFactor() ) {
      return new PaintRequest( level, focusPoint, resolutionFactor );
    } else {
      return null;
    }
  }

  private double computeIdealPixelDensity( ILcdBounds aModelBounds, TLspContext aContext, ILcd3DEditablePoint aFocusPoint ) {
    // A 2D view derives density from the transformations; other views ask the tile selection
    // algorithm at the focus point. Either failure is reported as NaN, which create turns into
    // null.
    if ( aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
      try {
        return DefaultRasterLevelSelector.computePixelDensity( aModelBounds, aContext );
      } catch ( TLcdNoBoundsException e ) {
        return Double.NaN;
      }
    } else {
      try {
        return tileSelectionAlgorithm.getMaximumPixelDensity( aContext, aModelBounds, aFocusPoint ) * 0.5;
      } catch ( TLcdOutOfBoundsException e ) {
        return Double.NaN;
      }
    }
  }

  /**
   * Scans levels in index order: beyond level 0, a ratio above the start factor returns the
   * previous level; otherwise a ratio above the switch factor returns this level. Example with
   * switch 1, start 4, ideal 10 and densities 2, 8, 50: ratios 0.2 and 0.8 pass, 5 exceeds 4 at
   * index 2, so level 1 is returned.
   */
  public static int findLevel( ILcdMultilevelRaster aMultiLevelRaster, TLspRasterStyle aRasterStyle, double aIdealPixelDensity ) {
    for ( int index = 0; index < aMultiLevelRaster.getRasterCount(); index++ ) {
      ILcdRaster raster = aMultiLevelRaster.getRaster( index );
      double ratio = raster.getPixelDensity() / aIdealPixelDensity;
      if ( index > 0 && ratio > aRasterStyle.getStartResolutionFactor() ) {
        // Ideal pixel density is in between previous and this level (with larger ideal pixel density). Use previous level.
        return index - 1;
      }
      if ( ratio > aRasterStyle.getLevelSwitchFactor() ) {
        // The level gives a good pixel density with the requested resolution factor, choose this one
        return index;
      }
    }
    // Reached when no level's ratio exceeds either factor.
    return aMultiLevelRaster.getRasterCount() - 1;
  }

  /**
   * Squared view scale, divided by the feature scale, times world area over model area. Example:
   * model 2 by 1, world 200 by 100, scale 0.5 gives 0.25 * 20000 / 2 = 2500.
   */
  private static double computePixelDensity( ILcdBounds aModelBounds, TLspContext aContext ) throws TLcdNoBoundsException {
    ILcd3DEditableBounds world_bounds = new TLcdXYZBounds();
    aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT( aModelBounds, world_bounds );

    double scale = aContext.getViewXYZWorldTransformation().getScale() / TLinContextUtilities.getFeatureScale( aContext );
    double squared_scale = scale * scale;
    return squared_scale * ( world_bounds.getWidth() * world_bounds.getHeight() ) / ( aModelBounds.getWidth() * aModelBounds.getHeight() );
  }
}

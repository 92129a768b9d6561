/*
 * Samples the values of a multivalued Earth tile set at a point for the adaptive raster painter,
 * and decides which icons are dropped when sparse spacing is on. The constructor passes the tile
 * set bounds and the model references to the base class. It then wraps the tile set in a memory
 * cache of 50. retrieveValues reads only the first coverage, picks a level for the requested
 * density and has a value provider fill one value per coverage parameter. drawSparseIcon turns
 * those values into a strength and applies the configured min/max bounds to it.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthLRUMemoryCachingTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetMultivaluedProvider;
import com.luciad.internal.format.raster.ALin2DVectorIcon;
import com.luciad.internal.util.TLinSparseIconUtil;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster.ALinMultivaluedRasterDataProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

class EarthTileSetRasterDataProvider extends ALinMultivaluedRasterDataProvider {

  private final ILcdEarthTileSet tileSet;
  private final double sparseIconMinStrength;
  private final double sparseIconMaxStrength;
  private final ALin2DVectorIcon.Parameterization sparseIconType;

  public EarthTileSetRasterDataProvider(ILcdEarthTileSet aTileSet, ILcdModelReference aModelReference, ILcdModelReference aAdaptiveModelReference, TLspCustomizableStyle aIconStyle, boolean aSparseIconSpacing, double aSparseIconMinStrength, double aSparseIconMaxStrength, ALin2DVectorIcon.Parameterization aSparseIconType) {
    // aTileSet must be non-null, since its bounds are read before any field is set; the bounds
    // come from the unwrapped tile set.
    super(aTileSet.getBounds(), aModelReference, aAdaptiveModelReference, aSparseIconSpacing, aIconStyle);
    sparseIconMinStrength = aSparseIconMinStrength;
    sparseIconMaxStrength = aSparseIconMaxStrength;
    sparseIconType = aSparseIconType;

    // Wrap the tile set in a memory cache that keeps recently loaded tiles.
    tileSet = new TLinEarthLRUMemoryCachingTileSet(aTileSet, 50);
  }

  @Override
  protected double[] retrieveValues(ILinViewContext aContext, int aIconSpacingResolution, double aPixelsPerIcon, double aX, double aY) {

    // Only coverage 0 is sampled, and the cast requires it to be a multivalued raster coverage;
    // any other coverage type throws ClassCastException.
    ILcdEarthMultivaluedRasterTileSetCoverage tileSetCoverage = (ILcdEarthMultivaluedRasterTileSetCoverage) tileSet.getTileSetCoverage(0);
    ILcdGeoReference geoReference = tileSetCoverage.getNativeGeoReference();

    // use density from which subrasterlabels were cut out
    double density = aPixelsPerIcon / (aIconSpacingResolution * aIconSpacingResolution);

    // find the appropriate level for the density
    int level = 0;
    // Picks the first level at least as dense as requested. If none is, the finest level is used.
    while (level < tileSet.getLevelCount() - 1 && tileSetCoverage.getPixelDensity(level) < density) {
      // Example: aPixelsPerIcon 64 and aIconSpacingResolution 4 give a density of 64 / (4 * 4) =
      // 4. With level densities 1, 2 and 8 the loop steps from 0 to 1 to 2 and stops there, both
      // because 8 >= 4 and because 2 is the last level.
      level++;
    }

    // A new value provider is built on every call and is bound to the chosen level. The coverage
    // parameters define what is read, and their count sizes the result array.
    TLinEarthTileSetMultivaluedProvider valueProvider = new TLinEarthTileSetMultivaluedProvider(tileSet, tileSetCoverage, tileSetCoverage.getParameters(), level, geoReference);
    int numBands = tileSetCoverage.getParameters().size();
    double[] measures = new double[numBands];
    // retrieveValuesSFCT fills measures in place, and the filled array is returned as is.
    valueProvider.retrieveValuesSFCT(new TLcdXYPoint(aX, aY), measures);
    return measures;
  }

  @Override
  protected boolean drawSparseIcon(double[] aValues, int aX, int aY) {
    // The configured parameterization reduces the value array to one strength. shouldDraw then
    // gets the pixel position, that strength, two fixed arguments of 1 and the min/max bounds, and
    // its answer decides whether this icon is kept.
    double strength = ALin2DVectorIcon.getStrengthInternal(aValues, sparseIconType);
    return TLinSparseIconUtil.shouldDraw(aX, aY, strength, 1, 1, sparseIconMinStrength, sparseIconMaxStrength);
  }
}

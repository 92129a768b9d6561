/*
 * Builds the features of one VPF tile anew on every query instead of keeping them. Enumeration and
 * bounds queries both read the tile's primitives through a primitive-to-feature function built
 * from the shared feature factory and feature class. Bounds queries clip the request to the tile
 * bounds first and hold the feature class table between acquire and release while reading. Read
 * failures are logged and yield an empty enumeration or a count of zero.
 */
package com.luciad.format.vpf;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Model for a VPF tile that creates its features anew on every query. A feature may be composed of a set of VPF shapes combined in a hierarchy.
 */
class FeatureQueryModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(FeatureQueryModel.class.getName());

  /**
   * Supplies the feature class, the feature factory and, through the class's coverage library, the
   * model reference.
   */
  private TileModelList globalModel;
  private TLcdVPFTile tile;
  private ILcdBounds fBounds;

  public FeatureQueryModel(TileModelList aGlobalModel, TLcdVPFTile aTile, ILcdBounds aBounds) throws IOException {
    globalModel = aGlobalModel;
    tile = aTile;
    fBounds = aBounds;
    setModelReference(aGlobalModel.getFeatureClass().getCoverage().getLibrary().getModelReference());
  }

  @Override
  public Enumeration elements() {
    // No cache and no callback are passed, so each enumeration produces new feature objects.
    TLcdVPFPrimitive2FeatureFunction function = new TLcdVPFPrimitive2FeatureFunction(
            globalModel.getFeatureFactory(),
            globalModel.getFeatureClass());
    try {
      return tile.enumeratePrimitives(fBounds, globalModel.getFeatureClass(), function);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
    // Reached only when reading the tile failed.
    return TLcdEmptyEnumeration.getInstance();
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY) {
    // Both precision values are replaced by zero, the minimum sizes are zero and points are
    // included.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, 0, 0, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {

    // Returns early so the clipped bounds are never computed when they would be empty.
    if (!fBounds.interacts2D(aBounds)) {
      return 0;
    }

    // Clipping a clone leaves fBounds unchanged; for example, tile bounds (0,0)-(10,10) and query
    // (5,5)-(20,20) give (5,5)-(10,10).
    ILcd2DEditableBounds apply_bounds = fBounds.cloneAs2DEditableBounds();
    apply_bounds.setTo2DIntersection(aBounds);

    TLcdVPFFeatureClass featureClass = globalModel.getFeatureClass();

    try {
      // The clipped bounds are handed over only for a strict interaction; otherwise null is
      // passed.
      com.luciad.internal.format.vpf.TileValueReader function = new TLcdVPFPrimitive2FeatureFunction(
              globalModel.getFeatureFactory(),
              featureClass,
              aFunctionToApply,
              aStrictInteract ? apply_bounds : null);
      // Acquiring right before the read pairs it with the release in finally, but the finally also
      // releases when the function constructor throws before acquiring.
      featureClass.acquireTable();
      // The returned count comes straight from countPrimitives.
      return tile.countPrimitives(apply_bounds, featureClass, function, aMinSizeX, aMinSizeY, aIncludePoints);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return 0;
    } finally {
      featureClass.releaseTable();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    // The same bounds object given to the constructor.
    return fBounds;
  }
}

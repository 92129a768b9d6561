/*
 * Exposes one tile's VPF features within given bounds as a lazily read, bounds-indexed model.
 * Nothing is loaded at construction; each enumeration or bounds query scans the tile again through
 * a primitive-to-feature function. Bounds queries share one per-model cache that maps each
 * primitive slot to its built feature, while elements() works without that cache. I/O errors are
 * logged and turned into an empty result instead of being thrown.
 */
package com.luciad.format.vpf;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Special model for caching VPF features per tile. A feature may be composed of a set of VPF shapes combined in a hierarchy.
 */
class PrimitiveFeatureModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PrimitiveFeatureModel.class.getName());

  private TileModelList globalModel;
  private TLcdVPFTile tile;
  private ILcdBounds fBounds;
  private FeatureArrayCache featureCache;

  public PrimitiveFeatureModel(TileModelList aGlobalModel, TLcdVPFTile aTile, ILcdBounds aBounds) throws IOException {
    globalModel = aGlobalModel;
    tile = aTile;
    fBounds = aBounds;
    // The cache has one slot per primitive of this feature class in the tile, so valid primitive
    // ids run from 1 to that count.
    featureCache = new FeatureArrayCache(aTile.getPrimitiveCount(globalModel.getFeatureClass()));
    setModelDescriptor(globalModel.getTypedModelDescriptor());
    setModelReference(globalModel.getFeatureClass().getCoverage().getLibrary().getModelReference());
  }

  @Override
  public Enumeration elements() {
    // No cache and no callback here: each call scans the tile afresh, and an IOException yields an
    // empty enumeration after logging.
    com.luciad.internal.format.vpf.TileValueReader function = new TLcdVPFPrimitive2FeatureFunction(globalModel.getFeatureFactory(), globalModel
        .getFeatureClass());
    try {
      return tile.enumeratePrimitives(fBounds, globalModel.getFeatureClass(), function);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    }
    return TLcdEmptyEnumeration.getInstance();
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY) {
    // Delegates with zero precision and zero minimum sizes, with points included.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, 0, 0, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY,
                                     double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {

    // The scan covers only the overlap of the query and the model bounds; working on a clone
    // leaves fBounds unchanged.
    ILcd2DEditableBounds apply_bounds = fBounds.cloneAs2DEditableBounds();
    apply_bounds.setTo2DIntersection(aBounds);

    try {
      // Only strict queries hand the clipped bounds to the function; non-strict queries pass null.
      com.luciad.internal.format.vpf.TileValueReader function = new TLcdVPFPrimitive2FeatureFunction(globalModel
          .getFeatureFactory(),
                                                                                        globalModel.getFeatureClass(),
                                                                                        featureCache,
                                                                                        aFunctionToApply,
                                                                                        aStrictInteract ? apply_bounds : null);
      // The returned count is whatever the tile scan reports; an IOException is logged and counted
      // as 0.
      return tile.countPrimitives(apply_bounds, globalModel.getFeatureClass(), function, aMinSizeX, aMinSizeY, aIncludePoints);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return 0;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Array-backed cache keyed only by primitive id: slot aPrimId - 1 holds the feature, and the
   * feature id is ignored. For example, primitive 1 uses slot 0, while an id of 0 or one above the
   * tile's primitive count throws ArrayIndexOutOfBoundsException.
   */
  private static class FeatureArrayCache implements TLcdVPFPrimitive2FeatureFunction.FeatureCache {

    private ILcdVPFFeature[] features;

    private FeatureArrayCache(int aSize) {
      features = new ILcdVPFFeature[aSize];
    }

    @Override
    public ILcdVPFFeature getFeature(int aFeatureId, int aPrimId) {
      return features[aPrimId - 1];
    }

    @Override
    public void putFeature(int aFeatureId, int aPrimId, ILcdVPFFeature aFeature) {
      features[aPrimId - 1] = aFeature;
    }
  }

  /**
   * Create a tile model decoder.
   *
   * @param aGlobalModel the global model
   * @param aTile        tile to decode
   * @param aBounds      bounds to decode
   * @return a model decoder instance for decoding feature models
   */
  static ILcdModelDecoder createDecoder(final TileModelList aGlobalModel, final TLcdVPFTile aTile, final ILcdBounds aBounds) {
    // The returned decoder ignores its source string and claims no source. Each decode call builds
    // a new model with an empty cache over the same tile and bounds.
    return new ILcdModelDecoder() {
      public String getDisplayName() {
        return null;
      }

      public boolean canDecodeSource(String aString) {
        return false;
      }

      @Override
      public ILcdModel decode(String aString) throws IOException {
        return new PrimitiveFeatureModel(aGlobalModel, aTile, aBounds);
      }
    };
  }
}

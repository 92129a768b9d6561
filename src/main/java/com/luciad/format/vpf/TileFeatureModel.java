/*
 * Caches one tile's VPF features in an array indexed by primitive id and serves them as a
 * bounds-indexed model. Loading is lazy and has two stages. The first enumeration or query builds
 * a feature for each primitive of the tile. Then, for features the feature tile index marks as
 * cross-tile, it makes the other tiles involved load their local features, so shared features
 * gather shapes from all their tiles. FeatureApplier then walks the tile's primitives and reports
 * each feature once per pass.
 */
package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.model.LazyVpfModel;
import com.luciad.internal.format.vpf.model.feature.InitializingVpfFeature;
import com.luciad.internal.format.vpf.model.feature.ShapeListFeature;
import com.luciad.internal.format.vpf.model.feature.VpfFeatureFactory;
import com.luciad.internal.format.vpf.model.primitive.VpfPrimitive;
import com.luciad.internal.format.vpf.table.EdgeTable;
import com.luciad.internal.format.vpf.table.FaceTable;
import com.luciad.internal.format.vpf.table.ShapeLineTable;
import com.luciad.internal.format.vpf.table.VpfCoordinateTable;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * <p/>
 * Special model for caching VPF features per tile. A feature may be composed of a set of VPF shapes combined in a hierarchy.
 */
class TileFeatureModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  /**
   * States only move forward in declaration order; cross-tile initialization implies local
   * initialization.
   */
  private static enum InitState {
    NOT_INITIALIZED,
    LOCAL_FEATURES_INITIALIZED,
    CROSS_TILE_FEATURES_INITIALIZED,
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TileFeatureModel.class.getName());

  private final TileModelList globalModel;
  private TLcdVPFTile tile;
  private ILcdBounds fBounds;
  /**
   * Written under this model's monitor during local loading and under the global feature lock
   * during cross-tile loading.
   */
  private InitState initState = InitState.NOT_INITIALIZED;
  /**
   * Slot primId - 1 holds the feature of that primitive; primitives of one feature share one
   * instance, so the array may hold duplicates.
   */
  private ILcdVPFFeature[] features;

  public TileFeatureModel(TileModelList aGlobalModel, TLcdVPFTile aTile, ILcdBounds aBounds) throws IOException {
    globalModel = aGlobalModel;
    tile = aTile;
    fBounds = aBounds;
    features = new ILcdVPFFeature[tile.getPrimitiveCount(globalModel.getFeatureClass())];
    ILcdModelReference modelReference = globalModel.getFeatureClass().getCoverage().getLibrary().getModelReference();
    setModelDescriptor(globalModel.getTypedModelDescriptor());
    setModelReference(modelReference);
  }

  @Override
  public Enumeration elements() {
    // Full initialization must come first because FeatureApplier only reads the features array and
    // never builds features.
    initializeTo(InitState.CROSS_TILE_FEATURES_INITIALIZED);
    // With a null function and null bounds, the applier just returns each feature the first time
    // its id is seen and null for its later primitives.
    FeatureApplier function = new FeatureApplier(null, null);
    try {
      return tile.enumeratePrimitives(fBounds, globalModel.getFeatureClass(), function);
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      return TLcdEmptyEnumeration.getInstance();
    }
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictInteract,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY) {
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

    initializeTo(InitState.CROSS_TILE_FEATURES_INITIALIZED);

    ILcd2DEditableBounds apply_bounds = fBounds.cloneAs2DEditableBounds();
    apply_bounds.setTo2DIntersection(aBounds);

    try {
      com.luciad.internal.format.vpf.TileValueReader function =
              new FeatureApplier(aFunctionToApply, aStrictInteract ? apply_bounds : null);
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
   * NOT_INITIALIZED falls to the default branch and does nothing; the other levels are idempotent,
   * so repeated calls are cheap.
   */
  public void initializeTo(InitState alevel) {
    switch (alevel) {
      case LOCAL_FEATURES_INITIALIZED:
        initLocalFeatures();
        break;
      case CROSS_TILE_FEATURES_INITIALIZED:
        initLocalFeatures();
        initCrossTileFeatures();
        break;
      default:
    }
  }

  private void initLocalFeatures() {
    // Locking on this model lets concurrent queries, or another tile's cross-tile pass, load this
    // tile at most once.
    synchronized (this) {
      if (initState == InitState.NOT_INITIALIZED) {
        try {
          com.luciad.internal.format.vpf.TileValueReader function = new FeatureAssigner();
          // Scans the full model bounds with zero minimum sizes and points included, so each
          // primitive in those bounds gets a feature slot, not just those of one query.
          tile.countPrimitives(fBounds, globalModel.getFeatureClass(), function, 0, 0, true);
        } catch (IOException e) {
          sLogger.error(e.getMessage(), e);
        }
        // The state advances even after a logged IOException, so a failed tile is not read again
        // and keeps whatever slots were filled.
        initState = InitState.LOCAL_FEATURES_INITIALIZED;
      }
    }
  }

  private void initCrossTileFeatures() {
    // The lock is shared by all tiles, so only one cross-tile pass runs at a time; inside it,
    // other tiles take only their own monitor for local loading.
    synchronized (globalModel.getFeatureLock()) {
      if (initState != InitState.CROSS_TILE_FEATURES_INITIALIZED) {
        // Ensure that shapes from other tiles contributing to cross-tile features are initialized
        FeatureTileIndex featureJoinTable = globalModel.getFeatureClass().getPrimitiveJoin();
        if (featureJoinTable != null) {
          for (ILcdVPFFeature feature : features) {
            if (feature != null) {
              int featureId = feature.getVPFFeatureClassEntry();
              if (featureJoinTable.isCrossTileFeature(featureId)) {
                for (int tileId : featureJoinTable.getCrossTileTiles(featureId)) {
                  // Other tiles are raised only to local initialization, which avoids recursing
                  // into their cross-tile passes. A feature in several slots repeats this loop,
                  // which the state check in initLocalFeatures makes harmless.
                  getTileModel(tileId).initializeTo(InitState.LOCAL_FEATURES_INITIALIZED);
                }
              }
            }
          }
        }
      }
      // Marked even without a join index, since then there is nothing shared to prepare.
      initState = InitState.CROSS_TILE_FEATURES_INITIALIZED;
    }
  }

  private TileFeatureModel getTileModel(int aTileId) {
    // Both casts require the global list to hold a LazyVpfModel wrapping a TileFeatureModel;
    // anything else throws ClassCastException.
    return (TileFeatureModel) ((LazyVpfModel) globalModel.getTileModel(aTileId)).getModel();
  }

  /**
   * Create a tile model decoder.
   *
   * @param aGlobalModel the global model
   * @param aTile        tile to decode
   * @param aBounds      bounds to decode
   * @return a model decoder instance for decoding feature models
   */
  static ILcdModelDecoder createDecoder(TileModelList aGlobalModel, TLcdVPFTile aTile, ILcdBounds aBounds) {
    return new TileModelDecoder(aGlobalModel, aTile, aBounds);
  }

  /**
   * The visited set lives per applier instance, so each enumeration or query reports a feature
   * once even when several of its primitives are scanned.
   */
  private class FeatureApplier implements com.luciad.internal.format.vpf.TileValueReader {

    private Set<Integer> visitedFeatureIds = new HashSet<Integer>();
    private ILcdFunction functionToApply;
    private ILcdBounds strictBounds;

    public FeatureApplier(ILcdFunction aFunction, ILcdBounds aStrictBounds) {
      functionToApply = aFunction;
      strictBounds = aStrictBounds;
    }

    @Override
    public Object readValue(int aFeatureId, TLcdVPFTile aTile, VpfCoordinateTable aTable, int aPrimId) {
      return applyOnce(aFeatureId, aPrimId);
    }

    @Override
    public Object readRecord(int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, int aPrimId) {
      return applyOnce(aFeatureId, aPrimId);
    }

    @Override
    public Object readIndexedValue(int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable, int aPrimId) {
      return applyOnce(aFeatureId, aPrimId);
    }

    @Override
    public Object readTableValue(int aFeatureId, TLcdVPFTile aTile, ShapeLineTable aTextTable, int aPrimId) {
      return applyOnce(aFeatureId, aPrimId);
    }

    /**
     * Example: feature 7 with primitives 3 and 5 returns the feature for primitive 3 and null for
     * 5. The id is marked visited even when the bounds test rejects the feature, and the feature
     * is returned either way.
     */
    private Object applyOnce(int aFeatureId, int aPrimId) {
      if (!visitedFeatureIds.contains(aFeatureId)) {
        ILcdVPFFeature feature = features[aPrimId - 1];
        if (feature instanceof InitializingVpfFeature) {
          ((InitializingVpfFeature) feature).ensureInitialized();
        }

        if (functionToApply != null && isWithinBounds(feature)) {
          functionToApply.applyOn(feature);
        }
        visitedFeatureIds.add(aFeatureId);
        return feature;
      }
      return null;
    }

    private boolean isWithinBounds(ILcdVPFFeature aFeature) {
      // Null strict bounds means non-strict, so everything passes; the cast requires each feature
      // to implement ILcdBounded.
      return strictBounds == null || strictBounds.interacts2D(((ILcdBounded) aFeature).getBounds());
    }
  }

  private class FeatureAssigner implements com.luciad.internal.format.vpf.TileValueReader {

    /**
     * Null when the feature class has no primitive join; resolveFeature then asks the feature
     * class for the primary primitive.
     */
    private FeatureTileIndex primaryIndex;

    private FeatureAssigner() {
      primaryIndex = globalModel.getFeatureClass().getPrimitiveJoin();
    }

    @Override
    public Object readValue(int aFeatureId, TLcdVPFTile aTile, VpfCoordinateTable aTable,
                     int aPrimId) {
      VpfPrimitive node = globalModel.getPrimitiveFactory().createNode(aTile, aTable, aPrimId);
      return resolveFeature(aFeatureId, aPrimId, node);
    }

    @Override
    public Object readRecord(int aFeatureId, TLcdVPFTile aTile, EdgeTable aTable, int aPrimId) {
      VpfPrimitive edge = globalModel.getPrimitiveFactory().createEdge(aTile, aTable, aPrimId);
      return resolveFeature(aFeatureId, aPrimId, edge);
    }

    @Override
    public Object readIndexedValue(int aFeatureId, TLcdVPFTile aTile, EdgeTable aEdgeTable, FaceTable aFaceTable,
                     int aPrimId) {
      VpfPrimitive face = globalModel.getPrimitiveFactory().createFace(aTile, aEdgeTable, aFaceTable, aPrimId);
      return resolveFeature(aFeatureId, aPrimId, face);
    }

    @Override
    public Object readTableValue(int aFeatureId, TLcdVPFTile aTile, ShapeLineTable aTextTable, int aPrimId) {
      VpfPrimitive text = globalModel.getPrimitiveFactory().createText(aTile, aTextTable, aPrimId);
      return resolveFeature(aFeatureId, aPrimId, text);
    }

    /**
     * Finds or creates the feature for a primitive and stores it at the primitive's own slot, so
     * FeatureApplier can reach it from any of its primitives. It then appends the shape.
     */
    private ILcdVPFFeature resolveFeature(int aFeatureId, int aPrimitiveId, VpfPrimitive aShape) {

      VpfFeatureFactory featureFactory = globalModel.getFeatureFactory();
      ILcdVPFFeature feature;

      if (primaryIndex != null) {

        if (primaryIndex.isCrossTileFeature(aFeatureId)) {
          // Cross-tile features are shared through the global model
          feature = globalModel.getFeature(aFeatureId, featureFactory);
        } else {
          // If this feature has several primitives within this tile, the primary one becomes the primary index
          int primaryPrimitiveId = primaryIndex.getPrimaryPrimitiveId(aFeatureId);
          // getPrimaryPrimitiveId returns -1 for a feature with one primitive in the tile, so the
          // primitive's own slot is used. If the index rows list primitives 4 then 9 for one
          // feature in one tile, the index keeps the later one, 9, so both resolve to slot 8.
          primaryPrimitiveId = primaryPrimitiveId > 0 ? primaryPrimitiveId : aPrimitiveId;
          feature = features[primaryPrimitiveId - 1];
          if (feature == null) {
            feature = featureFactory.createPerFeatureElement(globalModel.getFeatureClass(), aFeatureId);
            features[primaryPrimitiveId - 1] = feature;
          }
        }
      } else {
        // lazily create the feature
        int primaryPrimitiveId = globalModel.getFeatureClass().getPrimaryPrimitiveId(aFeatureId, aPrimitiveId);
        // Without a join index the feature class picks the primary primitive, and the feature is
        // created on first use of that slot.
        feature = features[primaryPrimitiveId - 1];
        if (feature == null) {
          feature = featureFactory.createPerFeatureElement(globalModel.getFeatureClass(), aFeatureId);
          features[primaryPrimitiveId - 1] = feature;
        }
      }

      // keep track of the feature index
      features[aPrimitiveId - 1] = feature;

      // append the shape to the feature
      if (primaryIndex != null && primaryIndex.isCrossTileFeature(aFeatureId)) {
        // A shared feature receives each tile's shapes only once, tracked by tile id, and adding
        // and marking happen together under the global cache lock. A feature not shared across
        // tiles is cast to ShapeListFeature and simply gets the shape appended.
        if (!((InitializingVpfFeature) feature).isTileLoaded(tile.getId())) {
          synchronized (globalModel.getFeatureCacheLock()) {
            ((InitializingVpfFeature) feature).addShape(aShape);
            ((InitializingVpfFeature) feature).markTileLoaded(tile.getId());
          }
        }
      } else {
        ((ShapeListFeature) feature).addShape(aShape);
      }

      return feature;
    }
  }

  /**
   * Decoder that claims no source and ignores the source string; each decode builds a new,
   * uninitialized TileFeatureModel for the same tile and bounds.
   */
  static class TileModelDecoder implements ILcdModelDecoder {

    private TileModelList globalModel;
    private TLcdVPFTile tile;
    private ILcdBounds fBounds;

    public TileModelDecoder(TileModelList aGlobalModel, TLcdVPFTile aTile, ILcdBounds aBounds) {
      globalModel = aGlobalModel;
      tile = aTile;
      fBounds = aBounds;
    }

    public boolean canDecodeSource(String aString) {
      return false;
    }

    @Override
    public ILcdModel decode(String aString) throws IOException {
      return new TileFeatureModel(globalModel, tile, fBounds);
    }

    public String getDisplayName() {
      return null;
    }
  }
}

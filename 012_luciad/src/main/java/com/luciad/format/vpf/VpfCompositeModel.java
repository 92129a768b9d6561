/*
 * A composite model over one VPFTable, restricted to a bounds and split into child models, one per
 * tile the bounds touch. The constructor picks how to build the children from the granularity and
 * mode, and locks the table in three of the four cases; dispose unlocks it under the same
 * conditions. Queries are clipped to the model's bounds. When elements are per feature and the
 * table has a feature table, elements with filtered feature codes come after all others, both from
 * elements() and from bounds queries. Child models call back in for the shared factories, locks
 * and a soft per-tile feature cache.
 */
package com.luciad.format.vpf;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.aG;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * A composite model of the VPF data of one table, with one child model per tile.
 */
class VpfCompositeModel extends com.luciad.model.G {
  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(VpfCompositeModel.class.getName());

  private VPFTable table;
  private com.luciad.shape.i bounds;
  private ModelMode mode;
  private ModelGranularity granularity;
  private ILcdModelReference modelReference;
  private com.luciad.internal.format.vpf.b.a.f featureFactory;
  private com.luciad.internal.format.vpf.b.b.o recordFactory;

  private final Object featureLock = new Object();
  private final Object cacheLock = new Object();

  // Features per tile id, only softly referenced so they can be reclaimed and recreated.
  private Map<Integer, SoftReference<com.luciad.internal.format.vpf.b.a.c>> softCache = new HashMap<Integer, SoftReference<com.luciad.internal.format.vpf.b.a.c>>();

  /**
   * Filled only in the ELEMENT_PER_FEATURE branch, so getModelForTile returns null in every other
   * mode.
   */
  private Map<Integer, com.luciad.model.c> modelsByTile = new HashMap<Integer, com.luciad.model.c>();

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public VpfCompositeModel(VPFTable aTable, com.luciad.shape.i aBounds, ModelMode aMode, ModelGranularity aGranularity, VpfModelDescriptor aDescriptor) {
    super(aDescriptor);

    table = aTable;
    // The model reference comes from the owning database, and both factories are built with it.
    modelReference = table.getOwnerDatabase().getReferenceSource().getModelReference();
    bounds = aBounds;
    mode = aMode;
    granularity = aGranularity;
    featureFactory = new com.luciad.internal.format.vpf.b.a.f(modelReference);
    recordFactory = new com.luciad.internal.format.vpf.b.b.o(modelReference);

    setModelMetadataFunction(com.luciad.internal.model.F.a("application/octet-stream", com.luciad.model.af.TKe, new com.luciad.model.ag[0]));

    // load all the tiles for the specified bounds
    VpfTile[] tiles = table.getOwnerDatabase().getTileCollection().queryTiles(aBounds);

    // Granularity is tested first, so with ELEMENT_PER_FEATURE the mode is ignored. Every branch
    // except CLIPPED locks the table, and dispose unlocks it under a matching condition; a new
    // branch must keep the two in step.
    if (granularity == ModelGranularity.ELEMENT_PER_FEATURE) {
      // FEATURES

      // build one model per tile, each of them with a ILcdModelDecoder that reads each element one by one
      table.lock();
      for (int i = 0; i < tiles.length; i++) {
        ILcdModelDecoder decoder = TLcdVPFFeatureClassTileCompositeModel.a(this, tiles[i], bounds);
        com.luciad.internal.format.vpf.b.a_2 tileFeatureModel = new com.luciad.internal.format.vpf.b.a_2("", decoder, modelReference, tiles[i].getBounds());
        tileFeatureModel.f(aDescriptor);
        addModel(tileFeatureModel);
        // Stored by tile id so getModelForTile can find the model for a tile.
        modelsByTile.put(tiles[i].getTileId(), tileFeatureModel);
      }
    } else if (mode == ModelMode.CLIPPED) {
      // FEATURE CLASSES - CLIPPED

      // one model per tile, but clipped to the configured bounds
      for (int i = 0; i < tiles.length; i++) {
        try {
          // A copy of the model bounds is narrowed to this tile's bounds, leaving the model bounds
          // unchanged.
          com.luciad.shape.shape2D.m interestArea = bounds.cloneAs2DEditableBounds();
          interestArea.setTo2DIntersection(tiles[i].getBounds());
          TileModel theTileModel = new TileModel(this, tiles[i], interestArea);
          theTileModel.setModelDescriptor(aDescriptor);
          addModel(theTileModel);
        } catch (IOException e) {
          // A tile that fails to open is logged and left out; the remaining tiles still get
          // models.
          sLogger.error("Error while setting up VPF model: ", e);
        }
      }
    } else if (mode == ModelMode.DECODED) {
      // FEATURE CLASSES - DECODED

      // one lazily decoded model per tile
      table.lock();
      for (int i = 0; i < tiles.length; i++) {
        ILcdModelDecoder decoder = TileDecoder.createDecoder(this, tiles[i], this.bounds);
        aG tileModel = new aG("", decoder, modelReference, tiles[i].getBounds());
        tileModel.f(aDescriptor);
        addModel(tileModel);
      }
    } else if (mode == ModelMode.FEATURE_MODELS) {
      // FEATURE MODELS
      table.lock();
      for (int i = 0; i < tiles.length; i++) {
        try {
          // one tile model per tile
          TileFeatureModel theTileModel = new TileFeatureModel(this, tiles[i], bounds);
          theTileModel.setModelDescriptor(aDescriptor);
          addModel(theTileModel);
        } catch (IOException e) {
          sLogger.error("Error while setting up VPF model: ", e);
        }
      }
    }
  }

  public VpfModelDescriptor getDescriptor() {
    return (VpfModelDescriptor) super.getModelDescriptor();
  }

  /**
   * When the table has a feature table, the elements with filtered feature codes are returned
   * after all other elements.
   */
  @Override
  public Enumeration elements() {
    // The feature table also acts as the FeatureCodeFilter that decides which elements go last.
    if (granularity == ModelGranularity.ELEMENT_PER_FEATURE && table.getFeatureTable() != null) {
      // reorder the elements
      return new FilteredElementEnumeration(this, super.elements(), table.getFeatureTable());
    } else {
      return super.elements();
    }
  }

  @Override
  public void dispose() {
    // check if there's a lock held on the table
    if (granularity == ModelGranularity.ELEMENT_PER_FEATURE ||
        mode == ModelMode.DECODED ||
        mode == ModelMode.FEATURE_MODELS) {
      // Releases the lock taken in the constructor; CLIPPED never took one.
      table.unlock();
    }

    super.dispose();
  }

  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.i aBounds, boolean aReturnModelElements, com.luciad.util.J aFilter, double aTimeStampMin, double aTimeStampMax) {
    // ensure we do not return objects outside of our own bounds.
    com.luciad.shape.shape2D.m interestArea = bounds.cloneAs2DEditableBounds();
    // Working on a copy keeps the model bounds unchanged across queries.
    interestArea.setTo2DIntersection(aBounds);

    // The result is the traversal's count plus the number of deferred objects flushed afterwards.
    // The flush only makes sense once the traversal has finished.
    if (granularity == ModelGranularity.ELEMENT_PER_FEATURE && table.getFeatureTable() != null) {
      // filter the objects
      FilteredInteractionVisitor v = new FilteredInteractionVisitor(this, table.getFeatureTable(), aFilter);
      // the deferred objects are applied last
      return super.applyOnInteract2DBounds(interestArea, aReturnModelElements, v, aTimeStampMin, aTimeStampMax) +
          v.flushDeferred();
    } else {
      return super.applyOnInteract2DBounds(interestArea, aReturnModelElements, aFilter, aTimeStampMin, aTimeStampMax);
    }
  }

  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.i aBounds, boolean aReturnModelElements, com.luciad.util.J aFilter, double aWorldX, double aWorldY, double aLOD, double aMaxRelativeResolutionFactor, boolean aStrict) {
    // ensure we do not return objects outside of our own bounds.
    com.luciad.shape.shape2D.m interestArea = bounds.cloneAs2DEditableBounds();
    // Unlike the overload above, a query area that misses the model bounds returns 0 without
    // visiting the children.
    if (interestArea.interacts2D(aBounds)) {
      interestArea.setTo2DIntersection(aBounds);

      if (granularity == ModelGranularity.ELEMENT_PER_FEATURE && table.getFeatureTable() != null) {
        // filter the objects
        FilteredInteractionVisitor v = new FilteredInteractionVisitor(this, table.getFeatureTable(), aFilter);
        return super.applyOnInteract2DBounds(interestArea, aReturnModelElements, v, aWorldX, aWorldY, aLOD, aMaxRelativeResolutionFactor, aStrict) +
            v.flushDeferred();
      } else {
        return super.applyOnInteract2DBounds(interestArea, aReturnModelElements, aFilter, aWorldX, aWorldY, aLOD, aMaxRelativeResolutionFactor, aStrict);
      }
    } else {
      return 0;
    }
  }

  public com.luciad.shape.i getBounds() {
    return bounds;
  }

  public VPFTable getTable() {
    return table;
  }

  /**
   * Used by the models residing in one Tile.
   */
  com.luciad.internal.format.vpf.b.a.f getFeatureFactory() {
    return featureFactory;
  }

  com.luciad.internal.format.vpf.b.b.o getRecordFactory() {
    return recordFactory;
  }

  Object getFeatureLock() {
    return featureLock;
  }

  Object getCacheLock() {
    return cacheLock;
  }

  /**
   * Returns the feature for a tile. It is built with aFactory when it was never made, or when the
   * garbage collector has cleared the soft reference. The whole lookup runs under cacheLock, so
   * two callers never build the same tile's feature at once. For example, after tile 3's entry is
   * cleared, the next call rebuilds it and stores it again.
   */
  com.luciad.internal.format.vpf.b.a.c getCachedFeature(int aTileId, com.luciad.internal.format.vpf.b.a.f aFactory, com.luciad.model.ILcdModel aContext) {
    synchronized (cacheLock) {
      com.luciad.internal.format.vpf.b.a.c theFeature = null;
      SoftReference<com.luciad.internal.format.vpf.b.a.c> f = softCache.get(aTileId);
      if (f != null) {
        theFeature = f.get();
      }
      if (theFeature == null) {
        theFeature = aFactory.b(table, aTileId, aContext);
        softCache.put(aTileId, new SoftReference<com.luciad.internal.format.vpf.b.a.c>(theFeature));
      }
      return theFeature;
    }
  }

  com.luciad.model.c getModelForTile(int aTileId) {
    return modelsByTile.get(aTileId);
  }

  @Override
  public com.luciad.model.ILcdModelDescriptor getModelDescriptor() {
    // getDescriptor reads the superclass's descriptor, so this override does not recurse.
    return this.getDescriptor();
  }

}

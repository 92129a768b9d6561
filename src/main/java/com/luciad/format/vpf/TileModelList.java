package com.luciad.format.vpf;

import com.luciad.internal.format.vpf.model.LazyVpfModel;
import com.luciad.internal.format.vpf.model.feature.InitializingVpfFeature;
import com.luciad.internal.format.vpf.model.feature.VpfFeatureFactory;
import com.luciad.internal.format.vpf.model.primitive.PrimitiveFactory;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModelList;
import com.luciad.model.TLcdSoft2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is one submodel per tile of the feature class that falls in the requested bounds. How the
 * submodels are built depends on the element mode and the model type.
 */
class TileModelList extends TLcd2DBoundsIndexedModelList {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TileModelList.class.getName());
  private TLcdVPFFeatureClass featureClass;
  private ILcdBounds modelBounds;
  private TLcdVPFModelDecoder.ModelType modelType;
  private TLcdVPFModelDecoder.ModelElementMode elementMode;
  private ILcdModelReference modelReference;
  private VpfFeatureFactory featureFactory;
  private PrimitiveFactory primitiveFactory;

  /**
   * The lock objects are exposed to the per-tile models so that they all synchronize on the same
   * monitor.
   */
  private final Object featureLock = new Object();
  private final Object featureCacheLock = new Object();
  /**
   * Features are held by soft references, so they can be reclaimed under memory pressure and are
   * rebuilt on demand by getFeature.
   */
  private Map<Integer, SoftReference<InitializingVpfFeature>> featureCache = new HashMap<Integer, SoftReference<InitializingVpfFeature>>();
  /**
   * This map is filled only in ELEMENT_PER_FEATURE mode; in the other modes getTileModel returns
   * null.
   */
  private Map<Integer, ILcd2DBoundsIndexedModel> tileModels = new HashMap<Integer, ILcd2DBoundsIndexedModel>();

  @Override
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public TileModelList(TLcdVPFFeatureClass aFeatureClass, ILcdBounds aModelBounds, TLcdVPFModelDecoder.ModelType aModelType,
                       TLcdVPFModelDecoder.ModelElementMode aElementMode, TLcdVPFModelDescriptor aDescriptor) {
    super(aDescriptor);
    this.featureClass = aFeatureClass;
    this.modelReference = featureClass.getCoverage().getLibrary().getModelReference();
    this.modelBounds = aModelBounds;
    this.modelType = aModelType;
    this.elementMode = aElementMode;
    this.featureFactory = new VpfFeatureFactory(modelReference);
    this.primitiveFactory = new PrimitiveFactory(modelReference);
    TLcdVPFTile[] tiles = featureClass.getCoverage().getTiles().getTilesIn(aModelBounds);
    // Each branch that acquires the feature table has a matching releaseTable in dispose, and the
    // condition there mirrors these branches. The on-the-fly branch acquires nothing. Keep both
    // sides in step when adding a mode.
    if (elementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE) { // Classic decoder
      featureClass.acquireTable();
      for (int i = 0; i < tiles.length; i++) {
        ILcdModelDecoder decoder = TileFeatureModel.createDecoder(this, tiles[i], aModelBounds);
        LazyVpfModel model = new LazyVpfModel("", decoder, modelReference, tiles[i].getBounds());
        model.setAnticipatedModelDescriptor(aDescriptor);
        addModel(model);
        tileModels.put(tiles[i].getId(), model);
      }
    } else if (modelType == TLcdVPFModelDecoder.ModelType.ON_THE_FLY_MODEL) { // OTF decoder
      for (int i = 0; i < tiles.length; i++) {
        try {
          // The query bounds are limited to the overlap of the model bounds and the tile bounds.
          ILcd2DEditableBounds tileBounds = modelBounds.cloneAs2DEditableBounds();
          tileBounds.setTo2DIntersection(tiles[i].getBounds());
          FeatureQueryModel model = new FeatureQueryModel(this, tiles[i], tileBounds);
          model.setModelDescriptor(aDescriptor);
          addModel(model);
        } catch (IOException e1) {
          sLogger.error("Error while setting up VPF model: ", e1);
        }
      }
    } else if (modelType == TLcdVPFModelDecoder.ModelType.HYBRID_MODEL) { // Primitive decoder
      featureClass.acquireTable();
      for (int i = 0; i < tiles.length; i++) {
        ILcdModelDecoder decoder = PrimitiveFeatureModel.createDecoder(this, tiles[i], aModelBounds);
        TLcdSoft2DBoundsIndexedModel model = new TLcdSoft2DBoundsIndexedModel("", decoder, modelReference, tiles[i].getBounds());
        model.setAnticipatedModelDescriptor(aDescriptor);
        addModel(model);
      }
    } else if (modelType == TLcdVPFModelDecoder.ModelType.IN_MEMORY_MODEL) { // InMemory decoder
      featureClass.acquireTable();
      for (int i = 0; i < tiles.length; i++) {
        try {
          FeatureCollectionModel model = new FeatureCollectionModel(this, tiles[i], aModelBounds);
          model.setModelDescriptor(aDescriptor);
          addModel(model);
        } catch (IOException e1) {
          sLogger.error("Error while setting up VPF model: ", e1);
        }
      }
    }
  }

  public TLcdVPFModelDescriptor getTypedModelDescriptor() {
    return (TLcdVPFModelDescriptor) super.getModelDescriptor();
  }

  /**
    * Returns an enumeration of all elements.
    * In contrast to the inherited behavior,
    * the returned enumeration filters out duplicate elements that occur if an object is split over several subsmodels.
    *
    * @return an enumeration of all elements managed by this list.
    */
  @Override
  public Enumeration elements() {
    // A feature split over several tiles occurs once in each tile's submodel; the filter reports
    // it only once.
    if (elementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE && featureClass.getPrimitiveJoin() != null) {
      return new JoinFilterEnumeration(super.elements(), featureClass.getPrimitiveJoin());
    } else {
      return super.elements();
    }
  }

  @Override
  public void dispose() {
    if (elementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE ||
        modelType == TLcdVPFModelDecoder.ModelType.HYBRID_MODEL ||
        modelType == TLcdVPFModelDecoder.ModelType.IN_MEMORY_MODEL) {
      featureClass.releaseTable();
    }
    super.dispose();
  }

  /**
   * Applies the specified function on all elements that optionally interact with the given bounds.
   * <p>Subclasses are recommended to use the optional argument <code>aStrictInteract</code> in case a certain iteration function can perform an elaborate (and
   * expensive) interaction test for the object. In such case the iterator can restrict the work for the iteration function to only those objects for which the
   * ILcdBounds interaction test returns valid; this enhances the overall performance for iteration, because the relatively cheap {@link
   * ILcdBounds#interacts2D(ILcdBounds)} test is typically applied on entry or exit nodes in a tree structure, whereas the expensive test is applied only on the
   * individual objects in the model. However, use of the flag comes at the expense of one additional {@link ILcdBounds#interacts2D(ILcdBounds)} test for each
   * model object.
   * @param aBounds           the bounds to interact with
   * @param aStrictInteract   flag to indicate optional pretest using {@link ILcdBounds#interacts2D(ILcdBounds)}
   * @param aFunctionToApply  the iteration function to apply on matching elements
   * @param aPrecisionX       the desired x-precision for the interact method
   * @param aPrecisionY       the desired y-precision for the interact method
   * @return the number of elements that were iterated over.
   */
  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // The query is clipped to the model bounds first, so tiles outside the decoded area are never
    // visited.
    ILcd2DEditableBounds apply_bounds = modelBounds.cloneAs2DEditableBounds();
    apply_bounds.setTo2DIntersection(aBounds);
    if (elementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE && featureClass.getPrimitiveJoin() != null) {
      JoinFilterFunction functionWrapper = new JoinFilterFunction(featureClass.getPrimitiveJoin(), aFunctionToApply);
      int total = super.applyOnInteract2DBounds(apply_bounds, aStrictInteract, functionWrapper, aPrecisionX, aPrecisionY);
      // Cross-tile features are collected into a set while the tiles are iterated, then applied
      // once each at the end. The count includes them one time.
      total += functionWrapper.applyDeferred();
      return total;
    } else {
      return super.applyOnInteract2DBounds(apply_bounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
    }
  }

  /**
   * Applies the specified function on all elements that optionally interact with the given bounds.
   * <p>Subclasses are recommended to use the optional argument <code>aStrictInteract</code> in case a certain iteration function can perform an elaborate (and
   * expensive) interaction test for the object. In such case the iterator can restrict the work for the iteration function to only those objects for which the
   * ILcdBounds interaction test returns valid; this enhances the overall performance for iteration, because the relatively cheap {@link
   * ILcdBounds#interacts2D(ILcdBounds)} test is typically applied on entry or exit nodes in a tree structure, whereas the expensive test is applied only on the
   * individual objects in the model. However, use of the flag comes at the expense of one additional {@link ILcdBounds#interacts2D(ILcdBounds)} test for each
   * model object.
   * <p>This version of the method also takes 4 values which describe a minimum allowable width and height for each ILcdBounds,
   * as well as a boolean describing whether the bounds of points should be taken into account when checking interaction of elements, which
   * otherwise is ignored.</p>
   *
   * @param aBounds           the bounds to interact with
   * @param aStrictInteract   flag to indicate optional pretest using {@link ILcdBounds#interacts2D(ILcdBounds)}
   * @param aFunctionToApply  the iteration function to apply on matching elements
   * @param aPrecisionX       the desired x-precision for the interact method
   * @param aPrecisionY       the desired y-precision for the interact method
   * @param aMinSizeX         the desired minimum width for each object's ILcdBounds.
   * @param aMinSizeY         the desired minimum height for each object's ILcdBounds.
   * @param aIncludePoints    a boolean determining whether or not interactions with bounds of Points should be taken into account
   * @return the number of elements that were iterated over.
   */
  @Override
  public int applyOnInteract2DBounds(
      ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply,
      double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints
  ) {
    ILcd2DEditableBounds apply_bounds = modelBounds.cloneAs2DEditableBounds();
    // Unlike the overload above, this one returns 0 without any iteration when the query does not
    // touch the model bounds.
    if (apply_bounds.interacts2D(aBounds)) {
      apply_bounds.setTo2DIntersection(aBounds);
      if (elementMode == TLcdVPFModelDecoder.ModelElementMode.ELEMENT_PER_FEATURE && featureClass.getPrimitiveJoin() != null) {
        JoinFilterFunction functionWrapper = new JoinFilterFunction(featureClass.getPrimitiveJoin(), aFunctionToApply);
        int total = super.applyOnInteract2DBounds(
            apply_bounds, aStrictInteract, functionWrapper,
            aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints
        );
        total += functionWrapper.applyDeferred();
        return total;
      } else {
        return super.applyOnInteract2DBounds(apply_bounds, aStrictInteract, aFunctionToApply,
                                             aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY,
                                             aIncludePoints);
      }
    }
    return 0;
  }

  /**
   * Features that are not cross-tile are passed through at once. Cross-tile features are gathered
   * in a set and returned only after the delegate is exhausted.
   */
  private class JoinFilterEnumeration implements Enumeration {

    private Enumeration<ILcdVPFFeature> delegateEnumeration;
    private ILcdVPFFeature nextFeature;
    private FeatureTileIndex featureJoinTable;

    private Set<ILcdVPFFeature> deferredFeatures = new HashSet<ILcdVPFFeature>();
    private Iterator<ILcdVPFFeature> deferredIterator;

    private JoinFilterEnumeration(Enumeration aDelegate, FeatureTileIndex aFeatureJoinTable) {
      this.delegateEnumeration = aDelegate;
      this.featureJoinTable = aFeatureJoinTable;
      // The first element is fetched eagerly so that hasMoreElements can simply test nextFeature.
      advance();
    }

    /**
     * Returns true as long as there are more elements to enumerate over.
     */
    @Override
    public boolean hasMoreElements() {
      return nextFeature != null;
    }

    /**
     * Returns the next object in the choice. Should only be called if hasMoreElements() returns true.
     */
    @Override
    public Object nextElement() {
      Object next = nextFeature;
      advance();
      return next;
    }

    private void advance() {
      if (deferredIterator == null) {
        ILcdVPFFeature feature = null;
        // Cross-tile features are consumed into the set until a feature that is not cross-tile, a
        // null, or the end is reached.
        while (delegateEnumeration.hasMoreElements() && (feature = delegateEnumeration.nextElement()) != null &&
               featureJoinTable.isCrossTileFeature(feature.getVPFFeatureClassEntry())) {
          deferredFeatures.add(feature);
        }
        // When the loop stopped on a cross-tile feature or a null, the delegate is treated as done
        // and the program switches to the deferred set. A null element ends the delegate part
        // early.
        if (feature == null || featureJoinTable.isCrossTileFeature(feature.getVPFFeatureClassEntry())) {
          deferredIterator = deferredFeatures.iterator();
        } else {
          nextFeature = feature;
        }
      }
      // Once the deferred iterator is set, the delegate is never consulted again.
      if (deferredIterator != null) {
        nextFeature = deferredIterator.hasNext() ? deferredIterator.next() : null;
      }
    }

  }

  private class JoinFilterFunction implements ILcdFunction {

    private ILcdFunction delegateFunction;
    private boolean stopped;
    private FeatureTileIndex featureJoinTable;

    private Set<ILcdVPFFeature> deferredFeatures = new HashSet<ILcdVPFFeature>();

    private JoinFilterFunction(FeatureTileIndex aFeatureJoinTable, ILcdFunction aFunction) {
      this.featureJoinTable = aFeatureJoinTable;
      this.delegateFunction = aFunction;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdVPFFeature feature = (ILcdVPFFeature) aObject;
      // A null join table sends every feature straight to the delegate.
      if (featureJoinTable == null || !featureJoinTable.isCrossTileFeature(feature.getVPFFeatureClassEntry())) {
        stopped = !delegateFunction.applyOn(feature);
      } else {
        deferredFeatures.add(feature);
      }
      // Iteration stops early once the delegate returns false.
      return !stopped;
    }

    public int applyDeferred() {
      if (stopped) {
        return 0;
      }
      int count = 0;
      for (ILcdVPFFeature feature : deferredFeatures) {
        count++;
        if (!delegateFunction.applyOn(feature)) {
          break;
        }
      }
      return count;
    }
  }


  public ILcdBounds getBounds() {
    return modelBounds;
  }

  public TLcdVPFFeatureClass getFeatureClass() {
    return featureClass;
  }

  VpfFeatureFactory getFeatureFactory() {
    return featureFactory;
  }

  PrimitiveFactory getPrimitiveFactory() {
    return primitiveFactory;
  }

  Object getFeatureLock() {
    return featureLock;
  }

  Object getFeatureCacheLock() {
    return featureCacheLock;
  }

  /**
   * Get or create a feature. This method is thread safe.
   * If no feature exists for the given ID, it is created using the given VpfFeatureFactory.
   */
  InitializingVpfFeature getFeature(int aFeatureId, VpfFeatureFactory aFeatureFactory) {
    // Lookup and creation happen under one lock, so concurrent callers get the same instance for
    // an id while it is still reachable.
    synchronized (featureCacheLock) {
      InitializingVpfFeature feature = null;
      SoftReference<InitializingVpfFeature> ref = featureCache.get(aFeatureId);
      if (ref != null) {
        // A cleared soft reference gives null, and the feature is then created again.
        feature = ref.get();
      }
      if (feature == null) {
        feature = aFeatureFactory.createFeatureElement(featureClass, aFeatureId);
        featureCache.put(aFeatureId, new SoftReference<InitializingVpfFeature>(feature));
      }
      return feature;
    }
  }

  ILcd2DBoundsIndexedModel getTileModel(int aTileId) {
    return tileModels.get(aTileId);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return getTypedModelDescriptor();
  }
}

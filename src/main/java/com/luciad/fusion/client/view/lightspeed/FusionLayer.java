package com.luciad.fusion.client.view.lightspeed;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.metadata.ELfnDataDensity;
import com.luciad.internal.fusion.tilestore.model.TLinTileStoreModel;
import com.luciad.internal.fusion.view.TLinFusionVectorLayerFilter;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.context.TLinLayerState;
import com.luciad.internal.view.lightspeed.layer.ALinPaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.layer.ILinObjectIdentification;
import com.luciad.internal.view.lightspeed.layer.ILinPaintGroupingStrategyFactory;
import com.luciad.internal.view.lightspeed.layer.TLinFilteredPaintGroupSet;
import com.luciad.internal.view.lightspeed.layer.TLinLayerFriendly;
import com.luciad.internal.view.lightspeed.layer.TLinSinglePaintGroupingStrategy;
import com.luciad.internal.view.lightspeed.painter.label.TLinThrottledSingleTaskScheduler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Layer over a TLinTileStoreModel whose painters and queries see a per-view
 * FusionObjectCollectorModel instead of the layer's own model.
 */
class FusionLayer extends TLspLayer {

  /**
   * Minimum spacing between scheduled tile selection updates.
   */
  private static final double throttleIntervalMillis = 20.0;
  //Avoid waiting too long for the final event:
  private static final long maxDelayMillis = 1000;
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspFusionVectorLayerBuilder.class);
  /**
   * Key into each view's multi-key cache for that view's ViewContext; it is also the monitor that
   * serializes context creation and lookup.
   */
  private final Object viewContextKey = new Object();
  private ELfnDataDensity dataDensity;
  private TLinFusionVectorLayerFilter vectorLayerFilter = null;

  public FusionLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
  }

  public void setDataDensity(ELfnDataDensity aDataDensity) {
    this.dataDensity = aDataDensity;
  }

  /**
   * Returns null for a view that is not registered, so getGeometry and the fusion contexts can
   * yield a null model or geometry.
   */
  FusionObjectCollectorModel findObjectCollectorModel(ILspView aView) {
    ViewContext viewContext = getViewContext(aView);
    if (viewContext == null) {
      // "aView" isn't registered -- log a debug message and return null

      sLogger.debug("View context is null for " + this);
      return null;
    }
    return viewContext.getObjectCollectorModel();
  }

  public void setVectorLayerFilter(TLinFusionVectorLayerFilter aFusionVectorLayerFilter) {
    this.vectorLayerFilter = aFusionVectorLayerFilter;
  }

  Object getGeometry(Object aObject, ILspView aView) {
    FusionObjectCollectorModel model = findObjectCollectorModel(aView);
    return model == null ? null : model.getTiledGeometry(aObject);
  }

  @Override
  public void registerView(ILspView aMainView) {
    //We keep track of the views this layer is painted in
    ILcdMultiKeyCache multiKeyCache = aMainView.getServices().getMultiKeyCache();
    // Check and put under one monitor, so concurrent registrations of the same view create a
    // single ViewContext.
    synchronized (viewContextKey) {
      ViewContext viewContext = (ViewContext) multiKeyCache.get(viewContextKey);
      if (viewContext == null) {
        viewContext = createViewContext(aMainView);
        multiKeyCache.put(viewContextKey, viewContext);
      }
    }

    // The context and the paint grouping strategy factory are set before the base class registers
    // the view.
    super.registerView(aMainView);
  }

  @Override
  public void unregisterView(ILspView aMainView) {
    ILcdMultiKeyCache multiKeyCache = aMainView.getServices().getMultiKeyCache();
    multiKeyCache.remove(viewContextKey);
    super.unregisterView(aMainView);
  }

  @Override
  public <T> T query(ALspPaintQuery<T> aQuery, TLspContext aContext) {
    return super.query(aQuery, toFusionContext(aContext));
  }


  private ViewContext createViewContext(ILspView aMainView) {
    FusionObjectCollectorModel objectCollectorModel = new FusionObjectCollectorModel(((TLinTileStoreModel) getModel()), aMainView);
    // Each new context replaces the layer's paint grouping strategy factory with one bound to this
    // view's collector model.
    TLinLayerFriendly.getLayerFriendlyAccessor().setPaintGroupingStrategyFactory(this, new PaintGroupingStrategyFactory(objectCollectorModel));
    ViewContext viewContext = new ViewContext(aMainView, objectCollectorModel);
    return viewContext;
  }

  private ViewContext getViewContext(ILspView aView) {
    ILcdMultiKeyCache multiKeyCache = aView.getServices().getMultiKeyCache();
    ViewContext viewContext = (ViewContext) multiKeyCache.get(viewContextKey);
    // Fast unsynchronized read; on a miss, re-read under the monitor so a registration still in
    // progress completes first.
    if (viewContext == null) {
      synchronized (viewContextKey) {
        viewContext = (ViewContext) multiKeyCache.get(viewContextKey);
      }
    }
    return viewContext;
  }

  private final class ViewContext implements Runnable {

    private final ILspView mainView;
    private final FusionObjectCollectorModel objectCollectorModel;
    /**
     * Starting with this object makes the first real identifier compare unequal, so the first view
     * change always counts as a change.
     */
    private Object mainViewTransformationId = this;
    private Object drapingViewTransformationId = this;

    private double featureScale = 1.0;

    private final AtomicInteger updateSequenceCounter = new AtomicInteger();
    private final AtomicInteger appliedSequence = new AtomicInteger();
    private final Object lockObject = new Object();
    private final TLinThrottledSingleTaskScheduler scheduler;
    private volatile boolean pendingChange = false;
    private volatile long changeDeadline = -1;

    public ViewContext(ILspView aMainView, FusionObjectCollectorModel aModel) {
      mainView = aMainView;
      objectCollectorModel = aModel;

      //Schedule updating of tiles on a background thread:
      scheduler = new TLinThrottledSingleTaskScheduler(this, this, aMainView, throttleIntervalMillis, "Update fusion tile selection", true);
      // Even the first schedule waits the throttle interval, so a burst of view changes leads to
      // one update.
      scheduler.setAlwaysDelayExecution(true);
    }

    public ILspView getMainView() {
      return mainView;
    }

    private FusionObjectCollectorModel getObjectCollectorModel() {
      return objectCollectorModel;
    }

    /**
     * Handles a view change event by scheduling a background task that updates the tile selection in the
     * {@link com.luciad.fusion.client.view.lightspeed.FusionObjectCollectorModel}.
     *
     * @param aMainView    The view that changed.
     * @param aDrapingView The draping view that changed.
     */
    public void onViewChanged(ILspView aMainView, ILspView aDrapingView) {
      Object mainViewTransformationId = aMainView.getViewXYZWorldTransformation().getIdentifier();
      Object drapingViewTransformationId = aDrapingView != null ? aDrapingView.getViewXYZWorldTransformation().getIdentifier() : null;
      double featureScale = aMainView.getViewXYZWorldTransformation().getFeatureScale();

      if (updateTransformation(mainViewTransformationId, drapingViewTransformationId, featureScale)) {
        // A task is already waiting, so mark the change; run then postpones instead of updating
        // with view state that is still moving.
        if (scheduler.isTaskScheduled()) {
          pendingChange = true;
        }

        // If this is the first notification in a while, record when to force an update.
        if (changeDeadline < 0) {
          // Set only at the start of a burst. For example, if changes begin at time t and keep
          // arriving, updates are postponed until t + 1000 ms and then forced.
          changeDeadline = System.currentTimeMillis() + maxDelayMillis;
        }
        //Defer actual updating on background thread:
        scheduler.schedule();
      }
    }

    @Override
    public void run() {
      // check if a schedule is pending, i.e. if the schedule was initiated by user activity and not
      // forced by a previous task
      // and the deadline hasn't passed yet
      if (pendingChange && System.currentTimeMillis() <= changeDeadline) {
        // schedule again, postpone task execution
        scheduler.schedule();
      } else {
        // We're forced to update, and start a new deadline
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Update tile selection for " + FusionLayer.this + (!pendingChange ? "" : " (deadline reached)"));
        }
        // Reset before updating so the next change starts a fresh deadline window.
        changeDeadline = -1;
        updateTileSelection();
      }
      // Cleared in both branches; only a change that finds a task already scheduled sets it again.
      pendingChange = false;
    }

    /**
     * Updates the transformations.
     *
     * @param aMainViewTransformationId    The identifier for the main view's {@link ALspViewXYZWorldTransformation}.
     * @param aDrapingViewTransformationId The identifier for the draping view's {@link ALspViewXYZWorldTransformation}.
     * @param aFeatureScale                The feature scale of the main view.
     *
     * @return true if the information was updated, false otherwise
     */
    public synchronized boolean updateTransformation(Object aMainViewTransformationId, Object aDrapingViewTransformationId, double aFeatureScale) {
      // Synchronized so the three stored values are compared and replaced together. Feature scales
      // are compared exactly.
      boolean changed = false;
      if (featureScale != aFeatureScale) {
        featureScale = aFeatureScale;
        changed = true;
      }
      if (!mainViewTransformationId.equals(aMainViewTransformationId)) {
        mainViewTransformationId = aMainViewTransformationId;
        changed = true;
      }
      // A null draping identifier never counts as a change and keeps the previously stored one.
      if (aDrapingViewTransformationId != null && !drapingViewTransformationId.equals(aDrapingViewTransformationId)) {
        drapingViewTransformationId = aDrapingViewTransformationId;
        changed = true;
      }

      return changed;
    }

    public int nextUpdateSequence() {
      return updateSequenceCounter.incrementAndGet();
    }

    /**
     * Only a strictly newer sequence is applied. For example, if updates 3 and 4 run concurrently
     * and 4 is applied first, 3 is rejected.
     */
    public synchronized boolean tryApplySequence(int aAppliedSequence) {
      if (appliedSequence.get() < aAppliedSequence) {
        appliedSequence.set(aAppliedSequence);
        return true;
      } else {
        return false;
      }
    }

    /**
     * Returns the lock guarding the update sequences.
     * Note: When also an external lock is used, acquire that first before the update sequence lock
     * to prevent deadlocks.
     *
     * @return the lock object.
     */
    public Object getLock() {
      return lockObject;
    }

    public void updateTileSelection() {
      // Compute the visible tiles and update the object collector model.

      ViewContext fViewContext = this;
      int updateSequence = 0;
      final ILspView mainView = fViewContext.getMainView();
      TLinAsynchronousContext mainViewAsynchronousContext;

      // Taking the context snapshot and the sequence number under one lock ensures a higher
      // sequence never carries an older view snapshot.
      synchronized (fViewContext.getLock()) {
        // Create an asynchronous context that will be used to transform from world to model co-ordinates later
        mainViewAsynchronousContext = TLinAsynchronousContext.get(FusionLayer.this, mainView);
        //Set view sequence number (to avoid updating with old info)
        updateSequence = fViewContext.nextUpdateSequence();

      }
      FusionObjectCollectorModel objectCollectorModel = fViewContext.getObjectCollectorModel();


      TileSelector tileSelectionAlgorithm = new TileSelector(dataDensity);
      // The costly tile computation runs outside both locks.
      Set<TLfnTileCoordinates> tileSelection = tileSelectionAlgorithm.getVisibleTiles(mainViewAsynchronousContext);

      // Now perform the update -- lock the objectCollectorModel for writing before changing the tile selection
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(objectCollectorModel)) {
        // The model write lock is taken before the sequence lock, the order getLock requires.
        synchronized (fViewContext.getLock()) {
          if (fViewContext.tryApplySequence(updateSequence)) {
            objectCollectorModel.updateTileSelection(tileSelection);
          }
        }
      }
    }
  }

  /**
   * Factory of paint grouping strategies for the {@link FusionLayer}.
   * <p/>
   * It's mainly responsible for the {@link #createSinglePaintGroupingStrategy} which returns a {@link
   * TileSelectionPaintGroupingStrategy}.
   */
  private class PaintGroupingStrategyFactory implements ILinPaintGroupingStrategyFactory {

    private final FusionObjectCollectorModel objectCollectorModel;

    public PaintGroupingStrategyFactory(FusionObjectCollectorModel aDynamicModel) {
      objectCollectorModel = aDynamicModel;
    }

    public ALinPaintGroupingStrategy createSinglePaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
      return new TileSelectionPaintGroupingStrategy(aLayer, aView, aObjectIdentification);
    }


    public ALinPaintGroupingStrategy createSingleNonCullingPaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
      // This layer only supports culling paint groups; requesting a non-culling strategy fails.
      throw new UnsupportedOperationException("Only culling is supported.");
    }

    /**
     * Paint grouping strategy that has access to the object collector model contained in the
     * {@link com.luciad.fusion.client.view.lightspeed.FusionLayer.PaintGroupingStrategyFactory}.
     */
    private class TileSelectionPaintGroupingStrategy extends TLinSinglePaintGroupingStrategy {
      public TileSelectionPaintGroupingStrategy(TLspLayer aLayer, ILspView aView, ILinObjectIdentification aObjectIdentification) {
        super(aLayer, aView, aObjectIdentification, true, false);
        // Let the paint grouping strategy respond to updates of the object collector model
        objectCollectorModel.addModelListener(this);
      }

      @Override
      protected void updatePaintGroups(TLspContext aContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aVisible, TLinFilteredPaintGroupSet.UnFilteredEdit aEdit) {
        // Tile selection is only refreshed while the layer is visible.
        if (aVisible) {
          ILspView view = aContext.getView();
          ViewContext viewContext = getViewContext(view);
          if (viewContext == null) {
            // With no context for this view, the base paint group update is skipped as well.
            return;
          }
          ILspView mainView = viewContext.getMainView();
          //Update the view info that could affect tiles
          ILspView drapingView = view.getServices().getTerrainSupport().getDrapingView();

          viewContext.onViewChanged(mainView, drapingView);
          if (vectorLayerFilter != null) {
            ALspViewXYZWorldTransformation viewXYZWorldTransformation = aContext.getViewXYZWorldTransformation();
            double mapScale = MapScaleConverter.internalScale2MapScale(viewXYZWorldTransformation.getScale(), -1, aContext.getXYZWorldReference());
            // Inverts the map scale into a denominator. For example, a map scale of 2.0E-5 gives
            // 50000.
            vectorLayerFilter.setScaleDenominator((int) Math.round(1 / mapScale));
          }
        }
        super.updatePaintGroups(aContext, aDrapingContext, aViewClip, aVisible, aEdit);
      }

      // Returns the object collector model backing this strategy.
      protected ILcdModel getObjectCollectorModel() {
        return objectCollectorModel;
      }
    }
  }

  /**
   * Rebuilds asynchronous contexts with the view's collector model as the layer model, keeping the
   * transformation and reference. The layer must be a FusionLayer, or the cast fails.
   */
  private static TLspContext toFusionContext(TLspContext aContext) {
    if (aContext instanceof TLinAsynchronousContext) {
      TLinAsynchronousContext context = (TLinAsynchronousContext) aContext;
      TLinLayerState layerState = context.getLayerState();
      FusionLayer layer = (FusionLayer) layerState.getLayer();
      TLinLayerState newLayerState = new TLinLayerState(
              layer,
              layer.findObjectCollectorModel(context.getView()),
              layerState.getModelXYZWorldTransformation(),
              layerState.getModelReference());
      //noinspection unchecked
      return TLinAsynchronousContext.fromState(context.getViewState(), newLayerState);
    }
    // If a painter retrieves the context not from the painter parameter, but via the getContext method
    // this branch might be taken.
    return new FusionLayerContext(aContext);
  }

  private static class FusionLayerContext extends TLspContext {
    private FusionLayerContext(TLspContext aContext) {
      super(aContext.getLayer(), aContext.getView());
    }

    @Override
    public ILcdModel getModel() {
      // Looked up on every call, so it returns null while the view is not registered.
      return ((FusionLayer) getLayer()).findObjectCollectorModel(getView());
    }
  }
}

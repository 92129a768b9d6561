package com.luciad.internal.view.lightspeed.context;

import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.view.lightspeed.ConsistencyChecker;
import com.luciad.internal.view.lightspeed.ViewSupportCallbacks;
import com.luciad.internal.view.lightspeed.layer.LayerAccessors;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Partial implementation of {@link TLspContext} which attempts to ensure asynchronous consistency,
 * i.e a consistency w.r.t the (potentially) concurrent execution of the EDT and asynchronous threads.
 * <p/>
 * It can be constructed in two ways:
 * <ul>
 *   <li>Using {@link #get(com.luciad.view.lightspeed.layer.ILspLayer, com.luciad.view.lightspeed.ILspView)} which will
 *   then fetch the current {@link TLinLayerState} and {@link ViewState} to create the context</li>
 *   <li>Using {@link #fromState(ViewState, TLinLayerState)}, which will reuse the given {@link TLinLayerState} and {@link ViewState} instances</li>
 * </ul>
 *
 * @see TLspContext
 */
public class TLinAsynchronousContext extends TLspContext {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinAsynchronousContext.class);
  private final ViewSupportCallbacks consistencyChecker;

  private final ViewState viewState;
  private final TLinLayerState layerState;
  private final Map<Object, Object> contextMap = new HashMap<Object, Object>(1);

  /**
   * It is only accessible locally, as it is just a fetching method.
   * It should never be kept, referenced, and updated again.
   * Clients must get up-to-date context using {@link #get}.
   */
  private TLinAsynchronousContext(TLinLayerState aLayerState, ViewState aViewState) {
    // The checker exists only when slow asserts are enabled; a null checker is passed to
    // ConsistencyChecker.check in every getter.
    consistencyChecker = TLinCheck.SLOW_ASSERTS_DISABLED ? null : new ConsistencyChecker(true);
    viewState = aViewState;
    layerState = aLayerState;
  }

  /**
   * Returns an up-to-date TLinAsynchronousContext, given the ILspLayer/ILspView pair.
   * Specifically, it will call {@link LayerAccessors#getLayerAndViewState(ALspLayer, com.luciad.view.lightspeed.ILspView)}
   * to fetch the current layer and view state.
   *
   * @param aLayer A layer.
   * @param aView  A view.
   * @return A up-to-date TLinAsynchronousContext.
   */
  public static TLinAsynchronousContext get(ILspLayer aLayer, ILspView aView) {
    //Fetch a valid view state: can fail if the previous view state has not been fully updated
    ViewState viewState = fetchViewState(aView);

    //Fetch a valid layer state: can fail if the layer state has not been updated according to the found view state
    TLinAsynchronousContext context = createContext(aLayer, viewState);

    //Create the relevant draping context if required
    if (aView instanceof DrapingViewWrapper) {
      DrapingViewWrapper drapingView = (DrapingViewWrapper) aView;
      context = createDrapingContext(drapingView, context);
    }
    return context;
  }

  /**
   * Returns a TLinAsynchronousContext given a view state and a layer state.
   *
   * @param aViewState  a view state
   * @param aLayerState a layer state
   * @return the corresponding context
   * @see #get(com.luciad.view.lightspeed.layer.ILspLayer, com.luciad.view.lightspeed.ILspView)
   */
  public static TLinAsynchronousContext fromState(ViewState aViewState, TLinLayerState aLayerState) {
    // Callers must pass a layer state whose world transformation targets the same world reference
    // as the view state.
    assert aLayerState.isConsistentWithViewState(aViewState);
    return new TLinAsynchronousContext(aLayerState, aViewState);
  }

  //Implementation

  @Override
  public void resetFor(ILspLayer aLayer, ILspView aView) {
    // A context is tied to one snapshot of layer and view state; to move to another pair, obtain a
    // new context through get.
    throw new AssertionError("TLinAsynchronousContext should not be reset");
  }

  @Override
  public ILspLayer getLayer() {
    // The layer and view getters skip the consistency check, unlike the other getters.
    return layerState == null ? null : layerState.getLayer();
  }

  @Override
  public ILspView getView() {
    return viewState == null ? null : viewState.getView();
  }

  @Override
  public ILcdModel getModel() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    return layerState == null ? null : layerState.getModel();
  }

  @Override
  public ILcdModelReference getModelReference() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    return layerState == null ? null : layerState.getModelReference();
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    return viewState == null ? null : viewState.getWorldReference();
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    return viewState == null ? null : viewState.getViewXYZWorldTransformation();
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    return layerState == null ? null : layerState.getModelXYZWorldTransformation();
  }

  /**
   * Returns the current altitude exaggeration factor
   *
   * @return returns the current altitude exaggeration factor.
   */
  public double getAltitudeExaggerationFactor() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    // Without a view state, the factor defaults to 1, meaning no exaggeration.
    return viewState == null ? 1 : viewState.getAltitudeExaggerationFactor();
  }

  /**
   * A map to store information during painting.
   *
   * @return a map
   */
  public Map<Object, Object> getContextMap() {
    ConsistencyChecker.check(consistencyChecker, this, LOGGER);
    // This map belongs to this context instance; it is not shared with other contexts for the same
    // layer.
    return contextMap;
  }

  /**
   * Returns the related view state, can be null
   *
   * @return the related view state, can be null
   */
  public ViewState getViewState() {
    return viewState;
  }

  /**
   * Returns the related layer state, can be null
   *
   * @return the related layer state, can be null
   */
  public TLinLayerState getLayerState() {
    return layerState;
  }

  /**
   * Consistently fetches a valid {@link ViewState} for this view. Thanks to {@link ViewStateUpdater#getValidState()},
   * the returned instance is guaranteed to consistently match the current view state.
   *
   * @param aView a view
   * @return a up-to-date view state for the given view
   */
  private static ViewState fetchViewState(ILspView aView) {
    if (aView == null) {
      return null;
    }
    ViewStateUpdater viewStateUpdater = TLinContextUtilities.getViewStateUpdater(aView);
    // When the view is not null, the updater must exist for it, because its result is used without
    // a null check.
    return viewStateUpdater.getValidState();
  }

  /**
   * Consistently fetches the {@link TLinLayerState} for this layer, together with an up-to-date {@link ViewState} instance.
   * <p>
   *   Thanks to {@link LayerAccessors#getLayerAndViewState(ALspLayer, com.luciad.view.lightspeed.ILspView)}, the returned instances
   *   are guaranteed to consistently match each other.
   * </p>
   *
   * @param aLayer a layer
   * @param aViewState the current view state, cached by the caller
   * @return a consistent {@link TLinLayerState} for the given layer, together with the most up-to-date {@link ViewState}
   */
  private static TLinAsynchronousContext createContext(ILspLayer aLayer, ViewState aViewState) {
    if (aLayer == null) {
      return new TLinAsynchronousContext(null, aViewState);
    }
    // The view comes from the fetched state so that the layer state is resolved against that same
    // snapshot.
    ILspView view = (aViewState == null ? null : aViewState.getView());
    if (aLayer instanceof ALspLayer) {
      // For ALspLayer, the pair is fetched together so that layer and view state match; the view
      // state passed in is replaced by the returned one.
      TLcdPair<TLinLayerState, ViewState> state = LayerAccessors.getAccessor().getLayerAndViewState((ALspLayer) aLayer, view);
      assert state != null : "Layer state should not be null";
      return new TLinAsynchronousContext(state.getKey(), state.getValue());
    } else {
      //Custom non ALspLayer instances are not required to use the ViewSupportCallback system
      ILcdModelXYZWorldTransformation modelXYZWorldTransformation = (view == null ? null : aLayer.getModelXYZWorldTransformation(view));
      ILcdModel model = aLayer.getModel();
      ILcdModelReference modelReference = (model == null ? null : model.getModelReference());
      TLinLayerState layerState = new TLinLayerState(aLayer, model, modelXYZWorldTransformation, modelReference);
      return new TLinAsynchronousContext(layerState, aViewState);
    }
  }

  private static TLinAsynchronousContext createDrapingContext(DrapingViewWrapper aDrapingView, TLinAsynchronousContext aNonDrapingContext) {
    //Compute the viewstate and check whether draping is required
    ILspTerrainSupport terrainSupport = aDrapingView.getServices().getTerrainSupport();
    assert terrainSupport instanceof ILinTerrainSupport;
    ILinTerrainSupport internalTerrainSupport = (ILinTerrainSupport) terrainSupport;

    ViewState drapingViewState = internalTerrainSupport.getDrapingViewState(aNonDrapingContext);

    // A null draping view state means draping would not change anything, so the non-draping
    // context is returned unchanged.
    if (drapingViewState == null) {
      //Draping view state is identical to standard view state => we can reuse the standard version
      return aNonDrapingContext;
    }

    //The drapingViewState contains a different WorldReference or a 3D transformation.
    //Let's build the corresponding async layer state:
    //the layerState can be reused as the model reference, XYZ transformation ,and ILcdModel cannot be modified
    TLinLayerState layerState = aNonDrapingContext.getLayerState();
    // The layer state is reused unchanged, so its world transformation must already target the
    // draping world reference.
    assert drapingViewState.requiresDraping() && layerState.isConsistentWithViewState(drapingViewState);
    return new TLinAsynchronousContext(layerState, drapingViewState);
  }

}

package com.luciad.internal.view.core.context;

import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.util.ThreadDumps;
import com.luciad.internal.view.atmosphere.Verifiable;
import com.luciad.internal.view.atmosphere.VerifiableGuard;
import com.luciad.internal.view.grouping.AccessorRegistry;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.transformation.ModelWorldTransformation;
import com.luciad.util.Pair;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ViewOrientation;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link com.luciad.view.lightspeed.TLspContext} that can be shared between different threads.
 */
public class AsyncLayerContext extends TLspContext {

  private static final Logger LOGGER = LoggerFactory.getLogger(AsyncLayerContext.class);

  private final Verifiable guard;

  // View-related state of the referred layer view.
  private final ViewState viewState;

  // Model-related state of the referred layer view.
  private final LayerState layerState;

  // User-related properties.
  private final Map<Object, Object> properties = new HashMap<Object, Object>(1);

  // Map scale of the given ILspView, determined once when the context is created
  // (in the factory methods).
  private final ViewOrientation mapScaleProvider;

  private AsyncLayerContext(LayerState aLayerState, ViewState aViewState, ViewOrientation aMapScaleProvider) {
    // With thread checks skipped no guard exists, and the guarded getters pass null to
    // checkAssertion.
    guard = ThreadDumps.SKIP_THREAD_CHECKS ? null : new VerifiableGuard(true);
    viewState = aViewState;
    layerState = aLayerState;
    mapScaleProvider = aMapScaleProvider;
  }

  /**
   * Creates a context that holds the state of the given layer and view at construction time.
   * It can safely be used further on in other threads.
   *
   * @param aLayer a layer
   * @param aView  a view
   * @return an asynchronous layer view reference
   */
  public static AsyncLayerContext forLayerView(ILspLayer aLayer, ILspView aView) {
    // Uses the last usable state of the view, which is not necessarily its current one. A null
    // view yields a null view state.
    AsyncLayerContext asyncContext = fromLayer(aLayer, viewStateOf(aView));
    // For a draping view, the view state is swapped for the terrain layer view's state, keeping
    // the layer state and the map scale.
    if (aView instanceof DrapingView) {
      asyncContext = applyAsync((DrapingView) aView, asyncContext);
    }
    return asyncContext;
  }

  /**
   * Creates an asynchronous context instance that contains the given <code>ViewState</code> and
   * <code>LayerState</code> and map scale provider.
   *
   * @param aViewState        The view state.
   * @param aLayerState       The layer state, not null.
   * @param aMapScaleProvider A provider for the map scale. Can be <code>null</code>.
   * @return A shareable context instance.
   */
  public static AsyncLayerContext create(ViewState aViewState, LayerState aLayerState, ViewOrientation aMapScaleProvider) {
    // Checked only with assertions on: the layer state's transformation must target the same world
    // reference instance as the view state.
    assert aLayerState.isCompatible(aViewState);
    return new AsyncLayerContext(aLayerState, aViewState, aMapScaleProvider);
  }

  @Override
  public void resetFor(ILspLayer aLayer, ILspView aView) {
    // A context is a fixed snapshot; rebinding it to another layer or view always fails.
    throw new AssertionError("TLinAsynchronousContext should not be reset");
  }

  @Override
  public ILspLayer getLayer() {
    // getLayer and getView skip the guard check. Both assert that their referent was not garbage
    // collected.
    return layerState == null ? null : layerState.getLayer();
  }

  @Override
  public ILspView getView() {
    return viewState == null ? null : viewState.getView();
  }

  @Override
  public ILcdModel getModel() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    return layerState == null ? null : layerState.getModel();
  }

  @Override
  public ILcdModelReference getModelReference() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    return layerState == null ? null : layerState.getModelReference();
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    return viewState == null ? null : viewState.getWorldReference();
  }

  @Override
  public ALspViewXYZWorldTransformation getViewXYZWorldTransformation() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    return viewState == null ? null : viewState.getViewTransformation();
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    return layerState == null ? null : layerState.getTransformation();
  }

  public double getAltitudeExaggeration() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    // Without a view state the exaggeration defaults to 1.
    return viewState == null ? 1d : viewState.getAltitudeExaggeration();
  }

  /**
   * {@inheritDoc}. <p>
   *
   * @throws AssertionError if the asynchronous context should not be read in another thread
   */
  @Override
  public double getScale() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    // Without a view state the scale defaults to 1.
    return viewState == null ? 1d : super.getScale();
  }

  /**
   * {@inheritDoc}. <p>
   *
   * @throws AssertionError if the asynchronous context should not be read in another thread
   */
  @Override
  public ViewOrientation getMapScale() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    return this.mapScaleProvider;
  }

  public Map<Object, Object> getProperties() {
    VerifiableGuard.checkAssertion(guard, this, LOGGER);
    // Returns the live map, not a copy. HashMap is not synchronized, so threads sharing a context
    // must coordinate writes themselves.
    return properties;
  }

  public ViewState getViewState() {
    return viewState;
  }

  public LayerState getLayerState() {
    return layerState;
  }

  /**
   * Returns the last usable {@link ViewState} of the given view.
   */
  private static ViewState viewStateOf(ILspView aView) {
    if (aView == null) {
      return null;
    }
    return ViewScaleUtils.getInternalViewServices(aView).getUsableState();
  }

  /**
   * Extracts the layer state from the given layer.
   */
  private static AsyncLayerContext fromLayer(ILspLayer aLayer, ViewState aViewState) {
    // Without a layer only the view state is kept. Layer state and map scale stay null, so the
    // layer getters return null.
    if (aLayer == null) {
      return new AsyncLayerContext(null, aViewState, null);
    }

    // Extract data from view, layer.
    ILspView view = aViewState == null ? null : aViewState.getView();

    // Abstract layers supply their own pair of states through the accessor registry, and that view
    // state replaces aViewState.
    if (aLayer instanceof ALspLayer) {

      // Get state.
      final ALspLayer layer = (ALspLayer) aLayer;
      TLcdPair<LayerState, ViewState> states = AccessorRegistry.getAccessor().getStates(layer, view);
      assert (states != null) : "Layer state should not be null";
      ViewOrientation orientation = (view == null) ? null : aLayer.getMapScaleProvider().getMapScale(view);
      return new AsyncLayerContext(states.getKey(), states.getValue(), orientation);

    } else {

      // Other layers are sampled now. Transformation and map scale need a view and stay null
      // without one.
      ILcdModelXYZWorldTransformation model2world = (view == null) ? null : aLayer.getModelXYZWorldTransformation(view);
      ILcdModel model = aLayer.getModel();
      ILcdModelReference modelReference = (model == null) ? null : model.getModelReference();
      LayerState layerState = new LayerState(aLayer, model, model2world, modelReference);
      ViewOrientation orientation = (view == null) ? null : aLayer.getMapScaleProvider().getMapScale(view);
      return new AsyncLayerContext(layerState, aViewState, orientation);

    }
  }

  /**
   * Returns aContext unchanged when the terrain layer view has no state for it.
   */
  private static AsyncLayerContext applyAsync(DrapingView aDrapingView, AsyncLayerContext aContext) {

    // Get the terrain layer view of the draping view.
    DisplayState displayState = aDrapingView.getServices().getDisplayState();
    assert (displayState instanceof TerrainLayerView);
    TerrainLayerView terrainLayerView = (TerrainLayerView) displayState;

    // Get new view state.
    ViewState viewState = terrainLayerView.getViewState(aContext);
    if (viewState == null) {
      return aContext;
    }

    // Use given layer state.
    LayerState layerState = aContext.getLayerState();

    // Checked only with assertions on: the terrain view state must require recalculation and match
    // the layer's world reference.
    assert (viewState.requiresRecalc() && layerState.isCompatible(viewState));

    // Return the asynchronous view reference.
    return new AsyncLayerContext(layerState, viewState, aContext.getMapScale());

  }
}

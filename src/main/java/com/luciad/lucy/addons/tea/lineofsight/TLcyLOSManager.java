package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.AltitudeProviderFactory;
import com.luciad.internal.lucy.addons.tea.ViewObjectMonitor;
import com.luciad.internal.lucy.addons.tea.los.support.LosProviderHolder;
import com.luciad.internal.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.util.ILcdDisposable;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The TLcyLOSManager is responsible for keeping track of LOS state. Most of the work is delegated to smaller classes
 * within this package.
 */
public class TLcyLOSManager implements ILcdDisposable {

  private static final String SETTINGS_PREFIX = "losDefaults.";
  private final ILcyLucyEnv lucyApp;
  private final TLspLOSCalculator calculator;
  private final AltitudeProviderFactory modelFactory;

  static {
    // Registered once, when this class is loaded, so internal code can ask a manager whether it
    // accepts a view.
    LosProviderHolder.setProvider((mgr, view) -> mgr.acceptView(view));
  }

  final LosAltitudeHelper helper;
  /**
   * One LosContextManager per map component. It is created lazily in getOrCreateModel, and removed
   * and disposed in onLayerRemoved.
   */
  private final Map<ILcyGenericMapComponent<ILspView, ILspLayer>, LosContextManager> layerModels = new HashMap<>();
  private final LineOfSightConfig defaults;
  /**
   * The lists are copy-on-write, so listeners can be added while an event is being dispatched. The
   * map itself is a plain HashMap.
   */
  final HashMap<ILcdView, CopyOnWriteArrayList<LosViewListener>> viewListeners = new HashMap<>();
  private final Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeFunction;

  TLcyLOSManager(ILcyLucyEnv aLucyApp, ALcyProperties aProperties, String aShortPrefix, Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> aAltitudeFunction, AltitudeProviderFactory aModelFactory) {
    lucyApp = aLucyApp;
    modelFactory = aModelFactory;
    altitudeFunction = aAltitudeFunction;
    calculator = new TLspLOSCalculator();
    // Coverage altitudes are interpreted relative to the terrain, not as absolute heights.
    calculator.setCoverageAltitudeMode(TLcdCoverageAltitudeMode.ABOVE_GROUND_LEVEL);
    helper = new LosAltitudeHelper(calculator);
    // With short prefix P, the default settings are read from keys starting with P +
    // "losDefaults.".
    defaults = LineOfSightConfig.create(aProperties, aShortPrefix + SETTINGS_PREFIX, altitudeFunction);
    lucyApp.getCombinedMapManager().addMapManagerListener(ILcyGenericMapManagerListener.<ILspView>onMapRemoved(ILspView.class, this::onLayerRemoved));
  }

  /**
   * Removing a component that never had a coverage finds no manager, so only its view listeners
   * are dropped.
   */
  private void onLayerRemoved(ILcyGenericMapComponent<? extends ILspView, ? extends ILcdLayer> layer) {
    // clean up helpers when removing the layer
    viewListeners.remove(layer.getMainView());
    LosContextManager remove = layerModels.remove(layer);
    if (remove != null) {
      remove.dispose();
    }
  }

  /**
   * Linear search over all map components. It returns null when no manager holds the state, and
   * may create that manager's model.
   */
  public ILcdModel findModel(LosState aState) {
    Preconditions.checkEventDispatchThread();
    for (ILcyGenericMapComponent<ILspView, ILspLayer> mapComponent : layerModels.keySet()) {
      LosContextManager losContextManager = layerModels.get(mapComponent);
      if (losContextManager.containsContext(aState)) {
        return losContextManager.getOrCreateModel();
      }
    }
    return null;
  }

  /**
   * Add a new line of sight based on the given shape
   *
   * @param aShapeContext the shape to perform a line-of-sight coverage on
   * @return the results of the line of sight
   * @throws IllegalArgumentException when the shape is not suitable for a line of sight coverage
   */
  public LosState addCoverage(TLcdDomainObjectContext aShapeContext) throws IllegalArgumentException {
    Preconditions.checkEventDispatchThread();
    // Any context that fails the check makes this throw, including one that is already covered.
    if (canAddLOSCoverageFor(aShapeContext)) {
      ILspView view = (ILspView) aShapeContext.getView();
      return getOrCreateModel(lucyApp.getCombinedMapManager().findMapComponent(view)).createContext(aShapeContext);
    } else {
      throw new IllegalArgumentException("Invalid domain object context");
    }
  }

  void attachModel(ILcdModel aImportedModelContext, LosState aImportedCoverage, ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent) {
    Preconditions.checkEventDispatchThread();
    getOrCreateModel(aMapComponent).addContext(aImportedModelContext, aImportedCoverage);
  }

  private LosContextManager getOrCreateModel(ILcyGenericMapComponent<ILspView, ILspLayer> composite) {
    // Because creation happens only on absence, the adapter listener is added exactly once per
    // manager.
    return layerModels.computeIfAbsent(composite, mapComponent -> {
      LosContextManager losContextManager = new LosContextManager(mapComponent, helper, calculator, defaults, lucyApp, modelFactory);
      losContextManager.addListener(new CoverageViewListenerAdapter(this));
      return losContextManager;
    });
  }

  /**
   * The coverage should be updated when the domain object changes.
   * This will remove the coverage
   *
   * @param aShapeContext the shape to re-perform the line of sight coverage on
   */
  public void updateCoverage(TLcdDomainObjectContext aShapeContext) {
    Preconditions.checkEventDispatchThread();
    ILspView view = (ILspView) aShapeContext.getView();
    ILcyGenericMapComponent mapComponent = lucyApp.getCombinedMapManager().findMapComponent(view);

    // A view that never had a coverage has no manager, and the call does nothing.
    LosContextManager ctxManager = layerModels.get(mapComponent);
    if (ctxManager != null) {
      // remove the coverage, let the user readd it
      ctxManager.removeContext(aShapeContext);
    }
  }

  /**
   * Clean up the models
   */
  void disposeModels() {
    Preconditions.checkEventDispatchThread();
    layerModels.values().forEach(ViewObjectMonitor::dispose);
    layerModels.clear();
  }

  /**
   * Returns the LOS states of all views, keyed by their domain object context
   *
   * @return a map of the domain object contexts and their LOS states, possibly empty
   */
  Map<TLcdDomainObjectContext, LosState> getCoverageStates() {
    Preconditions.checkEventDispatchThread();
    Map<TLcdDomainObjectContext, LosState> result = new HashMap<>();
    layerModels.forEach((component, ctx) -> result.putAll(ctx.getContextsByView()));
    return result;
  }

  /**
   * Return the LOS coverage models, together with the view that shows this coverage.
   *
   * @return LOS coverage models
   */
  Map<ILcdView, ILcdModel> getCoverageModels() {
    Preconditions.checkEventDispatchThread();
    Map<ILcdView, ILcdModel> coverageModels = new HashMap<>();
    // The value comes from the view of each component, not from the context manager itself.
    layerModels.forEach((component, ctx) -> coverageModels.put(component.getMainView(), LosContextManager.findLosModel(component.getMainView())));
    return coverageModels;
  }

  @Override
  public void dispose() {
    helper.dispose();
    calculator.dispose();
    layerModels.values().forEach(ViewObjectMonitor::dispose);
  }

  /**
   * Verify whether a coverage could be calculated for the given context
   */
  public boolean canAddLOSCoverageFor(TLcdDomainObjectContext aShapeContext) {
    // A null context returns false instead of throwing. The map component must exist because
    // managers are keyed by it. The altitude function is evaluated last, after the cheaper checks.
    return aShapeContext != null
        && aShapeContext.getView() instanceof ILspView
        && lucyApp.getCombinedMapManager().findMapComponent(aShapeContext.getView()) != null
        && aShapeContext.getModel() != null
        && aShapeContext.getLayer() != null
        && !isCoveredBy(aShapeContext)
        && altitudeFunction.apply(aShapeContext) != null;
  }

  boolean isCoveredBy(TLcdDomainObjectContext aShapeContext) {
    ILcdView view = aShapeContext.getView();
    ILcyGenericMapComponent mapComponent = lucyApp.getCombinedMapManager().findMapComponent(view);
    // containsKey is checked before get, so a view without coverages cannot cause a
    // NullPointerException.
    return mapComponent != null && layerModels.containsKey(mapComponent) && layerModels.get(mapComponent).hasContext(aShapeContext);
  }

  boolean acceptView(ILspView aView) {
    return helper.hasPendingFor(aView);
  }

  /**
   * The list for a view is created on its first listener. It is dropped when that view's layer is
   * removed.
   */
  void addViewListener(ILcdView aView, LosViewListener aViewListener) {
    if (!viewListeners.containsKey(aView)) {
      viewListeners.put(aView, new CopyOnWriteArrayList<>());
    }
    viewListeners.get(aView).add(aViewListener);
  }
}

/*
 * Keeps the line-of-sight states of one Lightspeed view. Each state is keyed by the domain object
 * context it is centered on and stored as an element of the view's LOS model. createContext finds
 * or adds that model, builds properties from LineOfSightConfig, computes a coverage matrix with
 * the calculator, stores the state, and then monitors both the watched object and the state.
 * Overridden ViewObjectMonitor callbacks keep this in step. Layer events replay every stored state
 * to the LosListener. A moved watched object recenters its state, and a removed one takes its
 * state out of the LOS model. Removal of a state from the LOS model disposes it. Model edits run
 * under TLcdLockUtil locks and end in fireCollectedModelChanges.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.AltitudeProviderFactory;
import com.luciad.internal.lucy.addons.tea.ViewObjectMonitor;
import com.luciad.internal.lucy.addons.tea.los.LosModels;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.tea.lightspeed.los.TLspLOSProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class LosContextManager extends ViewObjectMonitor<ILspView> {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(LosContextManager.class);

  private final TLspLOSCalculator losCalculator;
  private final LineOfSightConfig propertiesFactory;
  /**
   * Receives model, layer and per-state events; used from addContextToModel, refreshContexts,
   * onLayerShown and disposeContext.
   */
  final LosListener losListener;
  /**
   * One state per watched object context; a second add for the same key is ignored by
   * addContextToModel.
   */
  private final Map<TLcdDomainObjectContext, LosState> contextsByView = new HashMap<>();
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  /**
   * Copy-on-write, so listeners added during a notification do not disturb the loop.
   */
  private final Collection<LosViewListener> listeners = new CopyOnWriteArrayList<>();
  private final AltitudeProviderFactory altitudeProviderFactory;

  LosContextManager(ILcyGenericMapComponent<?, ?> mapComponent, LosListener losListener, TLspLOSCalculator losCalculator, LineOfSightConfig propertiesFactory, com.luciad.lucy.ILcyLucyEnv lucyEnv, AltitudeProviderFactory altitudeProviderFactory) {
    // The map component's main view must be a Lightspeed view; the cast fails otherwise.
    super((ILspView) mapComponent.getMainView(), lucyEnv);
    this.losListener = losListener;
    this.losCalculator = losCalculator;
    this.propertiesFactory = propertiesFactory;
    this.lucyEnv = lucyEnv;
    this.altitudeProviderFactory = altitudeProviderFactory;
  }

  public LosState createContext(TLcdDomainObjectContext aContext) {
    return createContextIn(aContext, getOrCreateModel());
  }

  /**
   * The state starts with a null first argument; attachLos later sets its coverage matrix. View
   * listeners are told about the context even when addContextToModel ignored it as a duplicate.
   */
  LosState createContextIn(TLcdDomainObjectContext aViewModelContext, ILcdModel aModel) {
    TLspLOSProperties aProperties = propertiesFactory.createProperties(aViewModelContext, (com.luciad.reference.ILcdGeoReference) aModel.getModelReference());
    LosState result = new LosState(null, aProperties, aViewModelContext);

    addContext(aModel, result);
    listeners.forEach(listener -> listener.onContextAdded(aViewModelContext));
    return result;
  }

  /**
   * Model first, then monitoring; addContextToView needs the LOS model's layer in the view.
   */
  void addContext(ILcdModel aModel, LosState aContext) {
    addContextToModel(aContext, aModel);
    addContextToView(aContext.getDomainContext(), aModel, aContext);
  }

  /**
   * Monitors the watched object and also a context for the state inside the LOS model. This is how
   * onObjectRemoved later sees the state being removed from that model.
   */
  private void addContextToView(TLcdDomainObjectContext aViewModelContext, ILcdModel aModel, LosState aContext) {
    ILspView view = getView();
    monitor(aViewModelContext);
    com.luciad.lucy.util.context.TLcyDomainObjectContext viewModelContext = new com.luciad.lucy.util.context.TLcyDomainObjectContext(aContext, aModel, view.layerOf(aModel), view);
    monitor(viewModelContext);
  }

  private void addContextToModel(LosState aContext, ILcdModel aModel) {
    if (!contextsByView.containsKey(aContext.getDomainContext())) {
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(aModel)) {
        // The coverage matrix is computed before the state is put in the map and model, under the
        // LOS model's write lock.
        attachLos(aContext, (com.luciad.reference.ILcdGeoReference) aModel.getModelReference(), createAltitudeProvider(aContext.getProperties(), aModel));
        contextsByView.put(aContext.getDomainContext(), aContext);
        aModel.addElement(aContext, 1);
      } finally {
        aModel.fireCollectedModelChanges();
        if (contextsByView.containsKey(aContext.getDomainContext())) {
          losListener.onContextAdded(aModel, createAltitudeProvider(aContext.getProperties(), aModel), aContext);
        }
      }
    }
  }

  /**
   * The altitude step is the radius step, unless sample distances are set. Then it is the gap
   * between the first two, for example 100 and 250 give 150, or the single distance itself when
   * only one is given.
   */
  ILcdAltitudeProvider createAltitudeProvider(TLspLOSProperties properties, ILcdModel model) {
    double altitudeStep = properties.getRadiusStep();
    List<Double> sampleDistances = properties.getRadiusSampleDistances();
    if (sampleDistances != null) {
      if (sampleDistances.size() >= 2) {
        altitudeStep = Math.abs(sampleDistances.get(1) - sampleDistances.get(0));
      } else {
        altitudeStep = sampleDistances.get(0);
      }
    }
    return altitudeProviderFactory.createAltitudeProvider(getView(), altitudeStep, (com.luciad.reference.ILcdGeoReference) model.getModelReference(), lucyEnv);
  }

  private void attachLos(LosState context, com.luciad.reference.ILcdGeoReference modelReference, ILcdAltitudeProvider provider) {
    context.setCoverageMatrix(losCalculator.calculateLOS(context.getProperties(), provider, modelReference));
    // Each state gets its own change listener that holds this manager.
    context.addPropertyChangeListener(new LosContextChangeListener(this, context));
  }

  /**
   * Only removes the element from the LOS model. The map entry is dropped by disposeContext, which
   * onObjectRemoved runs for objects of the LOS model.
   */
  public void removeContext(TLcdDomainObjectContext context) {
    ILcdModel aModel = findLosModel(getView());
    if (aModel != null) {
      LosState aContext = contextsByView.get(context);
      if (aContext != null) {
        try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(aModel)) {
          aModel.removeElement(aContext, 1);
        } finally {
          aModel.fireCollectedModelChanges();
        }
      }
    }

  }

  /**
   * Returns a copy, so callers may change it without touching the manager.
   */
  public List<TLcdDomainObjectContext> getContextViews() {
    return new ArrayList<>(contextsByView.keySet());
  }

  /**
   * Checks whether this manager holds no line of sight contexts.
   *
   * @return true if there are no line of sight contexts, false otherwise
   */
  public boolean isEmpty() {
    return contextsByView.isEmpty();
  }

  @Override
  protected void onDispose() {
    // Removes the LOS layer from the view, if any, and drops all view listeners; the map of states
    // is left as it is.
    ILspView view = getView();
    ILcdModel aModel = findLosModel(view);
    if (aModel != null) {
      view.removeLayer(view.layerOf(aModel));
    }
    listeners.clear();
  }

  /**
   * Reuses the first LOS model in the view; otherwise it creates one and lets the view add its
   * layers.
   */
  ILcdModel getOrCreateModel() {
    ILspView view = getView();
    ILcdModel aModel = findLosModel(view);
    if (aModel == null) {
      aModel = LosModels.createLosModel();
      view.addLayersFor(aModel);
    }
    return aModel;
  }

  @Override
  protected void onLayerHidden(ILcdLayer aLayer) {
    refreshContexts();
  }

  @Override
  protected void onLayerShown(ILcdLayer aLayer) {
    // A layer whose model type name is "LOSModel" only triggers onLosModelAdded; any other shown
    // layer first replays the states and then is reported itself.
    if (aLayer.getModel().getModelDescriptor().getTypeName().equals("LOSModel")) {
      losListener.onLosModelAdded();
    } else {
      refreshContexts();
      losListener.onLayerAdded(aLayer);
    }
  }

  @Override
  protected void onLayerUpdated(ILcdLayer aLayer) {
    refreshContexts();
  }

  @Override
  protected void onLayerChanged(ILcdLayer aLayer) {
    refreshContexts();
  }

  private void refreshContexts() {
    ILcdModel aModel = findLosModel(getView());
    if (aModel != null) {
      // Every element of the LOS model is cast to LosState while the read lock is held. Each one
      // is replayed to the listener with a newly made altitude provider.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel);
           Stream<LosState> losDomainObjects = aModel.query(ILcdModel.all()).map(LosState.class::cast)) {
        losDomainObjects.forEach((losContext) -> losListener.onContextAdded(aModel, createAltitudeProvider(losContext.getProperties(), aModel), losContext));
      }
    }
  }

  @Override
  protected void onObjectAdded(TLcdDomainObjectContext aContext) {
    ILcdModel aModel = aContext.getModel();
    // States inside the LOS model are ignored here; only watched objects lead to a recenter.
    if (LosModels.isLosModel(aModel)) {
      return;
    }

    ILcdModel losModel = findLosModel((com.luciad.view.ILcdLayered) aContext.getView());

    if (losModel == null) {
      return;
    }
    // Locks the LOS model for writing and the watched object's model for reading, in that order.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(losModel);
         com.luciad.util.concurrent.TLcdLockUtil.Lock lock2 = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
      if (contextsByView.containsKey(aContext)) {
        LosState aLosContext = contextsByView.get(aContext);
        // Copies the properties with the center point taken from the changed object; the state
        // itself stays the same instance.
        aLosContext.setProperties(propertiesFactory.copyWithCenterPoint(aContext, aLosContext.getProperties(), (com.luciad.reference.ILcdGeoReference) losModel.getModelReference()));
      }
    } finally {
      losModel.fireCollectedModelChanges();
    }
  }

  @Override
  protected void onObjectRemoved(TLcdDomainObjectContext aContext) {
    ILcdModel aModel = aContext.getModel();
    // A state removed from the LOS model is disposed; any other removal is a watched object going
    // away.
    if (LosModels.isLosModel(aModel)) {
      disposeContext(aContext);
      return;
    }

    ILcdModel losModel = findLosModel((com.luciad.view.ILcdLayered) aContext.getView());

    if (losModel == null) {
      return;
    }
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.writeLock(losModel);
         com.luciad.util.concurrent.TLcdLockUtil.Lock lock2 = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
      // The map entry is removed first; the state is then taken out of the LOS model, if one was
      // mapped.
      LosState aLosContext = contextsByView.remove(aContext);
      if (aLosContext != null) {
        losModel.removeElement(aLosContext, 1);
      }
    } finally {
      losModel.fireCollectedModelChanges();
    }
  }

  private void disposeContext(TLcdDomainObjectContext aContext) {
    losListener.onContextRemoved((LosState) aContext.getDomainObject());
    // Entries are collected into a set before removal, so the map is not changed while its entry
    // set is streamed. Every key mapped to this state is unmonitored and removed.
    contextsByView.entrySet().stream()
        .filter(aEntry -> Objects.equals(aEntry.getValue(), aContext.getDomainObject()))
        .collect(Collectors.toSet())
        .forEach(aMatchingEntry -> {
          TLcdDomainObjectContext matchingViewModelContext = aMatchingEntry.getKey();
          unmonitor(matchingViewModelContext);
          contextsByView.remove(matchingViewModelContext);
        });

    listeners.forEach(listener -> listener.onContextRemoved(aContext));

    // The coverage matrix is released through the calculator only when one was set.
    ILcdLOSCoverageMatrix coverageMatrix = ((LosState) aContext.getDomainObject()).getCoverageMatrix();
    if (coverageMatrix != null) {
      losCalculator.disposeLOSCalculation(coverageMatrix);
    }
  }

  boolean containsContext(LosState aContext) {
    return contextsByView.containsValue(aContext);
  }

  Map<TLcdDomainObjectContext, LosState> getContextsByView() {
    return new HashMap<>(contextsByView);
  }

  boolean hasContext(TLcdDomainObjectContext aContext) {
    return contextsByView.containsKey(aContext);
  }

  public void addListener(LosViewListener aListener) {
    listeners.add(aListener);
  }

  /**
   * Returns the model of the first layer that holds a LOS model, or null when the view has none.
   */
  static ILcdModel findLosModel(com.luciad.view.ILcdLayered view) {
    return view.getLayers().stream()
        .map(ILcdLayer::getModel)
        .filter(LosModels::isLosModel)
        .findFirst()
        .orElse(null);
  }
}

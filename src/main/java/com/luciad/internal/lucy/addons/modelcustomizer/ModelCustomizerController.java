/*
 * Tracks which map component is active and which layers are selected in it, turning those layers
 * into model contexts for subclasses. Listeners on the combined map manager attach per-component
 * listeners as components are added and detach them when components are removed. A selection or
 * activation change computes contexts and hands them to ModelCustomizerManager. Only when the
 * manager runs the callback are the contexts stored and onContextsChanged called. Layer removals
 * and map component removals are reported through their own hooks. dispose detaches the listeners
 * from the map manager and from every map component still registered.
 */
package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.internal.samples.lucy.frontend.mapcentric.modelcustomizer.ModelCustomizerManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * The <code>ModelCustomizerController</code> tracks selection/activation changes.
 * </p>
 */
public abstract class ModelCustomizerController {

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Created on the first added map component and then shared by all components. It stays null
   * until then, which removeMapComponentListeners checks for.
   */
  private SelectedLayersListener selectedLayersListener;
  private LayeredListener layeredListener;

  private final ActiveMapComponentListener activeComponentListener;
  private final MapManagerListener mapManagerListener;

  /**
   * Last contexts stored after ModelCustomizerManager applied them. The value is null before that,
   * and also when the active component is null or has no selected layers.
   */
  private TLcyModelContext[] modelContexts = null;
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> activeMapComponent = null;

  protected ModelCustomizerController(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;

    mapManagerListener = new MapManagerListener();
    // We want to receive a "fake" event indicating the current state of the Lucy env
    fLucyEnv.getCombinedMapManager().addMapManagerListener(mapManagerListener, true);

    activeComponentListener = new ActiveMapComponentListener();
    // Reacts only to the "activeMapComponent" property of the combined map manager.
    fLucyEnv.getCombinedMapManager().addPropertyChangeListener(activeComponentListener);
  }

  public void dispose() {
    TLcyCombinedMapManager combinedMapManager = fLucyEnv.getCombinedMapManager();

    // Stops further component and activation events before the per-component listeners are
    // detached below.
    combinedMapManager.removeMapManagerListener(mapManagerListener);
    combinedMapManager.removePropertyChangeListener(activeComponentListener);

    // Unregister all listeners from all registered map components.
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponentList = combinedMapManager.getMapComponents();
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponentList) {
      removeMapComponentListeners(mapComponent);
    }
  }

  /**
   * One SelectedLayersListener and one LayeredListener are shared across all components. The
   * layered listener is attached only when the main view is an ILcdLayered.
   */
  private void addMapComponentListeners(ILcyGenericMapComponent<?, ?> aMapComponent) {
    if (selectedLayersListener == null) {
      selectedLayersListener = new SelectedLayersListener();
    }
    aMapComponent.addPropertyChangeListener(selectedLayersListener);

    if (layeredListener == null) {
      layeredListener = new LayeredListener();
    }
    ILcdView view = aMapComponent.getMainView();
    if (view instanceof ILcdLayered) {
      ((ILcdLayered) view).addLayeredListener(layeredListener);
    }
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Mirrors addMapComponentListeners. The null checks cover the case where no component was ever
   * added, so the shared listeners do not exist yet.
   */
  private void removeMapComponentListeners(ILcyGenericMapComponent<?, ?> aMapComponent) {
    if (selectedLayersListener != null) {
      aMapComponent.removePropertyChangeListener(selectedLayersListener);
    }

    ILcdView view = aMapComponent.getMainView();
    if (view instanceof ILcdLayered && layeredListener != null) {
      ((ILcdLayered) view).removeLayeredListener(layeredListener);
    }
  }

  /**
   * Stored state is updated only from the callback passed to ModelCustomizerManager. Until that
   * callback runs, getModelContexts and getActiveMapComponent keep their previous values.
   */
  private void applyContexts(final TLcyModelContext[] aModelContexts, final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ModelCustomizerManager
        .getInstance(fLucyEnv)
        .applyContexts(aModelContexts, new Runnable() { // Store the contexts after applying them.
          public void run() {
            storeActiveContexts(aModelContexts, aMapComponent);
          }
        });
  }

  private void storeActiveContexts(final TLcyModelContext[] aModelContexts, final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    modelContexts = aModelContexts;
    activeMapComponent = aMapComponent;
    // Subclasses are notified after both fields are set, so they can use the getters from inside
    // onContextsChanged.
    onContextsChanged(aModelContexts);
  }


  /**
   * @return The model contexts of the layers selected wrt the active map component.
   */
  public TLcyModelContext[] getModelContexts() {
    return modelContexts;
  }

  /**
   * @return The model contexts of the layers selected wrt the given {@link ILcyGenericMapComponent}.
   */
  public TLcyModelContext[] getContextsFor(ILcyGenericMapComponent<?, ?> aGenericMapComponent) {
    // Computed fresh from the component's current selection rather than read from the stored
    // state. It returns null for a null component or an empty selection.
    return computeContexts(aGenericMapComponent);
  }

  public ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getActiveMapComponent() {
    return activeMapComponent;
  }

  /** Called after the contexts of the selected layers of the active map component have been stored. */
  protected abstract void onContextsChanged(TLcyModelContext[] aModelContexts);

  /** Called for a layer of a tracked view when that view fires a layered event with id 5. */
  protected abstract void onContextChanged(TLcyModelContext aChangedContext);

  /** Called when a map component is removed, with the contexts of all its layers. */
  protected abstract void onMapComponentChanged(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aRemovedMapComponent, TLcyModelContext[] aModelContexts);

  /**
   * A null component gets an empty list here, and createComponentContexts then returns null for it
   * in any case.
   */
  private TLcyModelContext[] computeContexts(ILcyGenericMapComponent<?, ?> aGenericMapComponent) {
    List<? extends ILcdLayer> layers;
    if (aGenericMapComponent != null) {
      layers = aGenericMapComponent.getSelectedLayersAsList();
    } else {
      layers = new ArrayList<>();
    }
    return createComponentContexts(layers, aGenericMapComponent);
  }

  private TLcyModelContext[] createComponentContexts(Collection<? extends ILcdLayer> aLayers, ILcyGenericMapComponent<?, ?> aGenericMapComponent) {
    return aGenericMapComponent != null ? createContexts(aLayers, aGenericMapComponent.getMainView()) : null;
  }

  /**
   * Builds one context per layer in iteration order, pairing each layer's model with the layer and
   * the given view. An empty collection yields null rather than an empty array. For example, two
   * layers give an array of length 2, and no layers give null.
   */
  private TLcyModelContext[] createContexts(Collection<? extends ILcdLayer> aLayers, ILcdView aView) {
    if (!aLayers.isEmpty()) {
      List<TLcyModelContext> contexts = new ArrayList<>();
      for (ILcdLayer layer : aLayers) {
        contexts.add(new TLcyModelContext(layer.getModel(), layer, aView));
      }
      return contexts.toArray(new TLcyModelContext[]{});
    } else {
      return null;
    }
  }

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();
      // map component added or removed
      if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED) {
        addMapComponentListeners(mapComponent);
      } else if (aMapManagerEvent.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_REMOVED) {
        // On removal the component's listeners are detached first. Every layer still in its view,
        // selected or not, is then passed to onMapComponentChanged. A view that is not
        // ILcdLayered, or that has no layers, gives null contexts.
        removeMapComponentListeners(mapComponent);
        ILcdView view = mapComponent.getMainView();
        List<ILcdLayer> layers = new ArrayList<>();
        if (view instanceof ILcdLayered) {
          Enumeration layerEnumeration = ((ILcdLayered) view).layers();
          while (layerEnumeration.hasMoreElements()) {
            ILcdLayer layer = (ILcdLayer) layerEnumeration.nextElement();
            layers.add(layer);
          }
        }
        onMapComponentChanged(mapComponent, createContexts(layers, view));
      }
    }
  }

  private class LayeredListener implements ILcdLayeredListener {
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      // Only layer removals are handled, and other layered events are ignored. The list holds just
      // the removed layer, so createContexts returns a one-element array and index 0 is that
      // layer's context.
      if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        List<ILcdLayer> layers = new ArrayList<>();
        layers.add(aLayeredEvent.getLayer());
        TLcyModelContext[] modelContexts = createContexts(layers, (ILcdView) aLayeredEvent.getLayered());
        onContextChanged(modelContexts[0]);
      }

    }
  }

  private class SelectedLayersListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if ("selectedLayersAsList".equals(aPropertyChangeEvent.getPropertyName())) {
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>) aPropertyChangeEvent.getSource();
        // Only monitor layer selection changes of the active map component
        if (mapComponent == fLucyEnv.getCombinedMapManager().getActiveMapComponent()) {
          // Contexts are recomputed from the component's whole current selection, not from the
          // event's new value.
          applyContexts(computeContexts(mapComponent), mapComponent);
        }
      }
    }
  }

  private class ActiveMapComponentListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if ("activeMapComponent".equals(aPropertyChangeEvent.getPropertyName())) {
        // If the new value is null, computeContexts returns null, so null is stored for both the
        // contexts and the active component.
        ILcyGenericMapComponent<?, ?> mapComponent = (ILcyGenericMapComponent<?, ?>) aPropertyChangeEvent.getNewValue();
        applyContexts(computeContexts(mapComponent), mapComponent);
      }
    }
  }
}

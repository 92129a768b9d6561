/*
 * Pushes the layers currently selected in one Lightspeed map component into four sets of
 * registered layer actions. A property listener on the map component reacts to
 * selectedLayersAsList changes, and each add method sends the current selection to all registered
 * objects at once. On a map manager event with id 1 for this map component, both listeners are
 * removed and the map component and three action sets are dropped.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.action.LayerViewAction;
import com.luciad.internal.lucy.map.action.AbstractLayerActiveSettable;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerTreeAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The {@code SelectedLayersSynchronizer} keeps a number of {@link LayerViewAction}s, {@link ActiveActionWrapper}s,
 * {@link AbstractLayerActiveSettable}s and {@link AbstractLayerTreeAction}s synchronized with the
 * selected layers in the {@link ILcyLspMapComponent}.
 */
class SelectedLayersSynchronizer implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  /**
   * Linked hash sets ignore duplicate registrations and call the actions in the order they were
   * added.
   */
  private Set<LayerViewAction> actions = new LinkedHashSet<>();
  private Set<ActiveActionWrapper> activeSettables = new LinkedHashSet<>();
  private Set<AbstractLayerActiveSettable> layerActiveSettables = new LinkedHashSet<>();
  private ILcyLspMapComponent mapComponent;

  private final Set<AbstractLayerTreeAction> treeActions = new LinkedHashSet<>();
  private final PropertyChangeListener layersListener;
  private final ILcyLucyEnv fLucyEnv;

  SelectedLayersSynchronizer(ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    this.mapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
    layersListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvt) {
        if ("selectedLayersAsList".equals(aEvt.getPropertyName())) {
          Object value = aEvt.getNewValue();
          // A null new value is treated as an empty selection.
          if (value == null) {
            updateLayers(new ArrayList<ILspLayer>());
          } else if (value instanceof List) {
            List<?> layers = (List<?>) value;
            List<ILspLayer> layerList = new ArrayList<>();
            // Non-layer entries are skipped; a new value that is not a List leaves all actions
            // untouched.
            for (Object o : layers) {
              if (o instanceof ILspLayer) {
                layerList.add((ILspLayer) o);
              }
            }
            updateLayers(layerList);
          }
        }
      }
    };
    aMapComponent.addPropertyChangeListener(layersListener);

    aLucyEnv.getCombinedMapManager().addMapManagerListener(this);
  }

  public void addAction(LayerViewAction aAction) {
    actions.add(aAction);
    // Sends the current selection at once so a newly added action starts in step with the map.
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  public void addActiveSettable(ActiveActionWrapper aActiveSettable) {
    activeSettables.add(aActiveSettable);
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  public void addLayerActiveSettable(AbstractLayerActiveSettable aActiveSettable) {
    layerActiveSettables.add(aActiveSettable);
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  public void addTreeAction(AbstractLayerTreeAction aAction) {
    treeActions.add(aAction);
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  private void updateLayers(List<ILspLayer> aLayers) {
    // Copied into an ILcdLayer list because these actions take ILcdLayer lists, not ILspLayer
    // lists.
    List<ILcdLayer> layers = new ArrayList<>();
    for (ILspLayer layer : aLayers) {
      layers.add(layer);
    }

    for (LayerViewAction action : actions) {
      action.setLayers(layers);
    }

    // The wrapper actions and tree actions share this ArrayList copy.
    ArrayList<ILcdLayer> arrayList = new ArrayList<>();
    arrayList.addAll(layers);

    for (ActiveActionWrapper activeSettable : activeSettables) {
      activeSettable.setLayers(arrayList);
    }

    for (AbstractLayerActiveSettable activeSettable : layerActiveSettables) {
      // These get the ILspLayer list as received.
      activeSettable.setLayers(aLayers);
    }

    for (AbstractLayerTreeAction treeAction : treeActions) {
      treeAction.setLayers(arrayList);
    }
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    // Events for other map components are ignored.
    if (aMapManagerEvent.getId() == 1 &&
        aMapManagerEvent.getMapComponent() == mapComponent) {

      // Make sure this class stops doing anything
      fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
      // Removed before mapComponent is set to null below, since the removal call needs it.
      this.mapComponent.removePropertyChangeListener(layersListener);

      // remove references
      mapComponent = null;
      actions = null;
      activeSettables = null;
      layerActiveSettables = null;
    }
  }
}

/*
 * Keeps four groups of registered actions and settables in step with the selected layers of one GL
 * map component. The constructor attaches a property change listener to the component and
 * registers itself with the combined map manager. Each selection change, and each new
 * registration, pushes the current selection to every registered object through updateLayers. When
 * the map manager reports that this component was removed, both listeners are detached and the
 * references are dropped.
 */
package com.luciad.lucy.map.opengl;

import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.action.LayerViewAction;
import com.luciad.internal.lucy.map.opengl.action.GLLayerPropertyAction;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerTreeAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Propagates the layer selection of a GL map component to the registered actions and settables.
 * Stops listening once the map component is removed from the combined map manager.
 */
class SelectionSynchronizer implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  private ILcyGLMapComponent mapComponent;
  /**
   * LinkedHashSet ignores a second registration of the same object and keeps registration order,
   * which is the order in which updateLayers visits them.
   */
  private Set<LayerViewAction> layerActions = new LinkedHashSet<LayerViewAction>();
  private Set<ActiveActionWrapper> layerSettables = new LinkedHashSet<ActiveActionWrapper>();
  private Set<GLLayerPropertyAction> glLayerActions = new LinkedHashSet<GLLayerPropertyAction>();
  private final Set<AbstractLayerTreeAction> treeActions = new LinkedHashSet<AbstractLayerTreeAction>();
  /**
   * Kept in a field so that mapManagerChanged can remove the same instance the constructor added.
   */
  private final PropertyChangeListener selectionListener;
  private final ILcyLucyEnv fLucyEnv;

  SelectionSynchronizer(ILcyGLMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    mapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
    selectionListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
          // Other property changes of the map component are ignored.
          if ("selectedLayersAsList".equals(evt.getPropertyName())) {
              Object value = evt.getNewValue();
              // A null new value counts as an empty selection, so every registered object is
              // cleared rather than left with the old layers.
              if (value == null) {
                  updateLayers(new ArrayList<ILcdGLLayer>());
              } else if (value instanceof List) {
                  List list = (List) value;
                  List<ILcdGLLayer> layerList = new ArrayList<ILcdGLLayer>();
                  for (Object o : list) {
                      if (o instanceof ILcdGLLayer) {
                          layerList.add((ILcdGLLayer) o);
                      }
                  }
                  updateLayers(layerList);
              }
          }
      }
    };
    aMapComponent.addPropertyChangeListener(selectionListener);
    // Both registrations are undone in mapManagerChanged.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(this);
  }

  /**
   * Registers the given action as a layer action.
   */
  public void addLayerAction(LayerViewAction aAction) {
    layerActions.add(aAction);
    // Pushes the current selection at once, so a newly registered object reflects it without
    // waiting for the next selection event.
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  /**
   * Registers the given settable as a layer settable.
   */
  public void addLayerSettable(ActiveActionWrapper aActiveSettable) {
    layerSettables.add(aActiveSettable);
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  /**
   * Registers the given settable as a GL layer action.
   */
  public void addGLLayerAction(GLLayerPropertyAction aActiveSettable) {
    glLayerActions.add(aActiveSettable);
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  /**
   * Registers the given action as a tree action.
   */
  public void addTreeAction(AbstractLayerTreeAction aAction) {
    treeActions.add(aAction);
    updateLayers(mapComponent.getSelectedLayersAsList());
  }

  /**
   * The GL layers are copied into an ILcdLayer list because a List<ILcdGLLayer> cannot be passed
   * where a List<ILcdLayer> is expected. GL property actions still receive the original typed
   * list.
   */
  private void updateLayers(List<ILcdGLLayer> glLayers) {
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
    for (ILcdGLLayer glLayer : glLayers) {
      layers.add(glLayer);
    }
    for (LayerViewAction action : layerActions) {
      action.setLayers(layers);
    }
    // Layer actions receive layers, while settables and tree actions share this separate copy
    // holding the same elements.
    ArrayList<ILcdLayer> arrayList = new ArrayList<ILcdLayer>();
    arrayList.addAll(layers);
    for (ActiveActionWrapper activeSettable : layerSettables) {
      activeSettable.setLayers(arrayList);
    }

    for (GLLayerPropertyAction activeSettable : glLayerActions) {
      activeSettable.setLayers(glLayers);
    }

    for (AbstractLayerTreeAction treeAction : treeActions) {
      treeAction.setLayers(arrayList);
    }
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    // event ID 1: a map component was removed
    if (aMapManagerEvent.getId() == 1) {
      // Only the removal of this synchronizer's own component matters; removing other maps leaves
      // it listening.
      if (aMapManagerEvent.getMapComponent() == mapComponent) {
        // Listeners are detached before the fields are set to null, because the removal calls need
        // mapComponent.
        fLucyEnv.getCombinedMapManager().removeMapManagerListener(this);
        mapComponent.removePropertyChangeListener(selectionListener);
        mapComponent = null;
        layerActions = null;
        layerSettables = null;
        glLayerActions = null;
      }
    }
  }
}

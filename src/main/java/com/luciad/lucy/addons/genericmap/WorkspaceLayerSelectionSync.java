package com.luciad.lucy.addons.genericmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.action.LayerUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class which keeps the selection of layers that share the same model synchronized over all map components.
 * For each model, the first selectable layer found is used as reference for the other selectable layers of that model.
 * Layers that do not allow selection are filtered out from the synchronization.
 * <p/>
 * Whether the synchronization is active is read from the properties, and is stored in and restored from the workspace.
 */
class WorkspaceLayerSelectionSync extends SelectionListenerActiveSettable<ILcdLayer> implements ILcyWorkspaceManagerListener {

  private final ILcyLucyEnv fLucyEnv;
  private ALcyProperties properties;
  private String propertyPrefix;

  private static final String SYNC_ACTIVE_KEY = "layerSelectionSynchronizationActive";
  /**
   * Holds the active state captured when a workspace event with ID 0 arrives; it is the fallback
   * for ID 1 when the properties have no stored value.
   */
  private boolean wasActive;

  WorkspaceLayerSelectionSync(SelectionSynchronizationListener<ILcdLayer> aListener, ILcyLucyEnv aLucyEnv,
                              ALcyProperties aProperties, String aPropertiesPrefix) {
    super(aListener);
    fLucyEnv = aLucyEnv;
    properties = aProperties;
    propertyPrefix = aPropertiesPrefix;
    // Synchronization starts active unless the properties hold false under the prefixed key.
    setActive(aProperties.getBoolean(aPropertiesPrefix + SYNC_ACTIVE_KEY, true));

    // Registered last, so no workspace event can reach this object before its fields are set.
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(this);
  }

  @Override
  protected void init(boolean aActive) {
    // Runs only when synchronization turns on; pausing leaves every current selection as it is.
    if (aActive) {
      synchronizeAllLayers(fLucyEnv);
    }
  }

  @Override
  public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
    // ID 0 pauses synchronization and remembers its state, ID 1 restores it from the properties
    // and ID 2 stores it there. Any other ID is ignored.
    if (0 == aEvent.getID()) {
      // Remember the current state and pause the synchronization.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          wasActive = isActive();
          setActive(false);
        }
      });
    } else if (1 == aEvent.getID()) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // The stored value wins; the state remembered at ID 0 is used only when no value is
          // stored.
          setActive(properties.getBoolean(propertyPrefix + SYNC_ACTIVE_KEY, wasActive));
        }
      });
    } else if (2 == aEvent.getID()) {
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          properties.putBoolean(propertyPrefix + SYNC_ACTIVE_KEY, isActive());
        }
      });
    }
  }

  /**
   * Synchronizes the two given layers: if layer is null nothing happens, otherwise the selected
   * objects of layer and toBeSelectedLayer are synchronized. This assumes that the
   * layers are operating on the same model!
   *
   * @param aLayer              layer to synchronize the selection with
   * @param aLayerToBeSelectedS layer to be selected (or deselected)
   */
  public static void synchronizeSelection(ILcdLayer aLayer, ILcdLayer aLayerToBeSelectedS) {
    // A null source layer leaves the target as it was; the two layers must also share the same
    // model instance, or nothing happens.
    if (aLayer != null) {
      if (aLayerToBeSelectedS == null) {
        return;
      }
      if (aLayer.getModel() == aLayerToBeSelectedS.getModel()) {
        if (aLayer != aLayerToBeSelectedS) {
          // The target's old selection is cleared first, so afterwards it holds exactly the
          // objects selected in aLayer.
          aLayerToBeSelectedS.clearSelection(1);
          Enumeration selectedObjects = aLayer.selectedObjects();
          while (selectedObjects.hasMoreElements()) {
            Object selectedObject = selectedObjects.nextElement();
            aLayerToBeSelectedS.selectObject(selectedObject, true, 1);
          }
          // The clear and select calls above only collect changes; this fires them together.
          aLayerToBeSelectedS.fireCollectedSelectionChanges();
        }
      }
    }
  }

  /**
   * Returns the set with all selectable layers:
   *
   * @param aLayerSet the layer set which should be filtered.
   * @return the filtered set with the selectable layers
   */
  public static Set<ILcdLayer> filterSelectable(Set<? extends ILcdLayer> aLayerSet) {
    Set<ILcdLayer> result = new LinkedHashSet<>();
    for (ILcdLayer layer : aLayerSet) {
      // A layer takes part only if it supports selection and currently allows it.
      if (layer.isSelectableSupported() && layer.isSelectable()) {
        result.add(layer);
      }
    }
    return result;
  }

  /**
   * Returns the set with all layers of the main views of all map components.
   *
   * @param aLucyEnv the lucy environment
   * @return the set of layers
   */
  static Set<ILcdLayer> collectMapLayers(ILcyLucyEnv aLucyEnv) {
    // A linked set keeps the order of the map components and their layers and drops a layer seen
    // twice.
    Set<ILcdLayer> result = new LinkedHashSet<>();
    TLcyCombinedMapManager combinedMapManager = aLucyEnv.getCombinedMapManager();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> allMapComponents = combinedMapManager.getMapComponents();

    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : allMapComponents) {
      @SuppressWarnings("unchecked")
      Enumeration<ILcdLayer> layers = LayerUtils.layersOf(mapComponent.getMainView());
      while (layers.hasMoreElements()) {
        ILcdLayer layer = layers.nextElement();
        result.add(layer);
      }
    }
    return result;
  }

  /**
   * Removes all layer from aLayerSetSFCT which operate on the model where aLayer operated on.
   * This method also returns the set with all these layers which was removed from {@code aLayerSetSFCT}.
   *
   * @param aLayerSetSFCT the set with layer which will be filtered
   * @param aLayer        the layer where the model will be checked
   * @return the set with layers which operated on the same model like {@code aLayer}
   */
  static Set<ILcdLayer> removeSameModelLayers(Set<ILcdLayer> aLayerSetSFCT, ILcdLayer aLayer) {
    Set<ILcdLayer> result = new LinkedHashSet<>();
    for (ILcdLayer layer : aLayerSetSFCT) {
      // Models are compared by identity, not equals, so a layer matches only if it uses the very
      // same model instance.
      if (layer.getModel() == aLayer.getModel()) {
        result.add(layer);
      }
    }
    // Changes the caller's set. The returned set also holds aLayer itself when aLayer was in that
    // set.
    aLayerSetSFCT.removeAll(result);

    return result;
  }


  /**
   * Synchronizes the selections of the layer separately for each model. This method collects all layers from
   * all map components but filters out the non selectable layers. After that we collect all layers which operate
   * on the same model. The first layer of this set will be selected to the other layers in the set.
   *
   * @param aLucyEnv the lucy environment
   */
  public static void synchronizeAllLayers(ILcyLucyEnv aLucyEnv) {
    Set<ILcdLayer> layers = collectMapLayers(aLucyEnv);

    Set<ILcdLayer> selectableLayers = filterSelectable(layers);

    // Each pass removes at least the reference layer from the set, so the loop ends. For example,
    // layers A1, B1, A2 on models A and B give one pass that copies A1 to A2 and one that handles
    // B1 alone.
    while (!selectableLayers.isEmpty()) {
      Iterator<ILcdLayer> iterator = selectableLayers.iterator();
      ILcdLayer referenceLayer = iterator.next();
      Set<ILcdLayer> layersToSynchronize = removeSameModelLayers(selectableLayers, referenceLayer);
      for (ILcdLayer layer : layersToSynchronize) {
        // The reference layer is also in this set; synchronizeSelection skips it because it is the
        // same layer.
        synchronizeSelection(referenceLayer, layer);
      }

    }
  }

}

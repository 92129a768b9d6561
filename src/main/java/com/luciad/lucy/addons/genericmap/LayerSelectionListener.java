package com.luciad.lucy.addons.genericmap;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdSelection;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * Listener which propagates selection changes of a layer to the other layers that share the same model.
 * If the layers do not allow selection this layer will be filtered out from the synchronization.
 * <p/>
 * If a selectable property of a layer is modified, this listener will be also updated.
 */
class LayerSelectionListener extends SelectionSynchronizationListener implements PropertyChangeListener {
  private final ILcyLucyEnv fLucyEnv;

  LayerSelectionListener(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  protected Set<? extends ILcdLayer> findSameModelLayers(ILcdLayer aChangedSelection) {
    // Removing from a freshly collected set leaves the map components untouched. The result
    // holds only selectable layers and includes the changed layer itself.
    return WorkspaceLayerSelectionSync.removeSameModelLayers(WorkspaceLayerSelectionSync.filterSelectable(WorkspaceLayerSelectionSync.collectMapLayers(fLucyEnv)), aChangedSelection);
  }

  protected void selectInLayer(ILcdLayer aSelectionSFCT, Object aObjectToSelect) {
    aSelectionSFCT.selectObject(aObjectToSelect, true, 1);
  }

  protected void deselectInLayer(ILcdLayer aSelectionSFCT, Object aObjectToDeselect) {
    aSelectionSFCT.selectObject(aObjectToDeselect, false, 1);
  }

  protected void onSelectionStart(ILcdLayer aSelectionSFCT) {

  }

  protected void fireLayerSelectionChanged(ILcdLayer aSelectionSFCT) {
    aSelectionSFCT.fireCollectedSelectionChanges();
  }

  @Override
  protected boolean isValidSelection(ILcdSelection aSelection) {
    return aSelection instanceof ILcdLayer;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    // Disable synchronization while we handle the property change of a layer
    if ("selectable".equals(evt.getPropertyName())) {
      Object source = evt.getSource();
      if (source instanceof ILcdLayer) {
        ILcdLayer layerToAdjust = (ILcdLayer) source;
        boolean active = isActive();
        setActive(false);
        syncWithSameModel(layerToAdjust, fLucyEnv);
        // Puts back the state from before the change instead of always turning synchronization on.
        setActive(active);
      }
    }
  }

  private static void syncWithSameModel(ILcdLayer aLayerToAdjust, ILcyLucyEnv aLucyEnv) {
    Set<ILcdLayer> allLayers = WorkspaceLayerSelectionSync.collectMapLayers(aLucyEnv);
    Set<ILcdLayer> selectableLayers = WorkspaceLayerSelectionSync.filterSelectable(allLayers);
    Set<ILcdLayer> layersWithSameModel = WorkspaceLayerSelectionSync.removeSameModelLayers(selectableLayers, aLayerToAdjust);

    // The layer is dropped so it cannot be its own reference; when it has just become selectable,
    // the reference is another selectable layer of its model.
    layersWithSameModel.remove(aLayerToAdjust);

    if (!layersWithSameModel.isEmpty()) {
      // With no other selectable layer for this model, the layer keeps its own selection.
      WorkspaceLayerSelectionSync.synchronizeSelection(layersWithSameModel.iterator().next(), aLayerToAdjust);
    }
  }

  public static void reattachListener(ILcdLayer aLayer, LayerSelectionListener aListener, ILcyLucyEnv aLucyEnv) {
    // Removing first keeps the listener from being added twice and keeps the alignment below from
    // being passed on to other layers.
    aLayer.removeSelectionListener(aListener);
    aLayer.removePropertyChangeListener(aListener);

    if (aListener.isActive()) {
      // Align the layer's selection with the other selectable layers of the same model
      syncWithSameModel(aLayer, aLucyEnv);
    }

    // Listeners are added only after the alignment, so it starts no further synchronization.
    aLayer.addSelectionListener(aListener);
    aLayer.addPropertyChangeListener(aListener);
  }

  public static void detachListener(ILcdLayer aLayer, LayerSelectionListener aListener) {
    aLayer.removePropertyChangeListener(aListener);
    aLayer.removeSelectionListener(aListener);
  }

  @Override
  protected void afterSynchronize(ILcdSelection aSelection) {
    fireLayerSelectionChanged((ILcdLayer) aSelection);
  }

  @Override
  protected void beforeSynchronize(ILcdSelection aSelection) {
    onSelectionStart((ILcdLayer) aSelection);
  }

  @Override
  protected void onElementDeselected(ILcdSelection aChangedSelection, Object aObject) {
    deselectInLayer((ILcdLayer) aChangedSelection, aObject);
  }

  @Override
  protected void onElementSelected(ILcdSelection aChangedSelection, Object aObject) {
    selectInLayer((ILcdLayer) aChangedSelection, aObject);
  }

  @Override
  protected Set getSynchronizedSelections(ILcdSelection aChangedSelection) {
    return findSameModelLayers((ILcdLayer) aChangedSelection);
  }
}

package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

/**
 * Listener on selection events when the selection follows the active map component. It monitors changes on the
 * active map component and its main map view, captures domain objects and supported layers for the vertical view and
 * updates the vertical view-related {@link VerticalViewModel} accordingly.
 */
class VerticalViewAutoUpdater {
  private ILcyLucyEnv fLucyEnv;

  private ActiveMapComponentListener mapManagerListener;
  /**
   * Only a weak reference is held so this updater does not keep a discarded vertical view model
   * alive; every listener checks it and detaches once it is collected.
   */
  private WeakReference<VerticalViewModel> modelRef;
  private ILcyGenericMapComponent activeMapComponent;
  private Object selectedObject;
  private ILcdLayer selectedLayer;
  private boolean fLocked = false;

  public VerticalViewAutoUpdater() {
  }

  /**
   * Start following the active map component for the given vertical view model and maintain a weak reference to it.
   * @param aVVModel the vertical view model to be updated
   */
  public void attach(VerticalViewModel aVVModel, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    modelRef = new WeakReference<VerticalViewModel>(aVVModel);
    mapManagerListener = new ActiveMapComponentListener(this, aLucyEnv);
    aLucyEnv.getCombinedMapManager().addPropertyChangeListener(mapManagerListener);
  }

  /**
   * Stop listening to the map manager and the active map component. This method does nothing if applied
   * several times or if called before {@link #attach(VerticalViewModel, ILcyLucyEnv)}
   */
  public void destroy() {
    if (mapManagerListener != null) {
      ActiveMapComponentListener listener = mapManagerListener;
      mapManagerListener = null;
      // The field is cleared before removing the listener so that a repeated or re-entrant destroy
      // call does nothing.
      fLucyEnv.getCombinedMapManager().removePropertyChangeListener(listener);
      listener.destroy();
    }
  }

  /**
   * @return true if the vertical view is currently not updated as the active object changes
   */
  public boolean isLocked() {
    return fLocked;
  }

  /**
   * Stop updating the vertical view as the active object changes. The currently selected object (as enumerated by
   * {@link #hasSelection()}, {@link #getSelectedObject()} and {@link #getSelectedLayer()}) will be retained.
   */
  public void lock() {
    fLocked = true;
  }

  /**
   * Resume updating the vertical view as the active object changes. The vertical view is updated with the current
   * active object.
   */
  public void unlock() {
    fLocked = false;
    // After unlocking, the remembered selection is pushed to the model; with no complete selection
    // the model is cleared so it no longer shows an object that was kept while locked.
    if (selectedObject != null && selectedLayer != null && activeMapComponent != null) {
      // Refresh current selection
      applySelection(selectedObject, selectedLayer, activeMapComponent);
    } else {
      // Trigger model update if the vertical view model should be updated
      applySelection(null, null, null);
    }
  }

  private boolean isModelAlive() {
    VerticalViewModel model = modelRef.get();
    // A collected model means nobody needs updates, so all listeners are detached here.
    if (model == null) {
      destroy();
      return false;
    } else {
      return true;
    }
  }

  /**
   * Set the currently active map component on which the vertical view will listen for selection changes.
   */
  private void setActiveMapComponent(ILcyGenericMapComponent aActiveMapComponent) {
    activeMapComponent = aActiveMapComponent;
  }

  /**
   * Retrieve the currently active map component on which the vertical view listens for selection changes.
   */
  private ILcyGenericMapComponent getActiveMapComponent() {
    return activeMapComponent;
  }

  /**
   * Apply the new selection.
   */
  private void applySelection(Object aObject,
                              ILcdLayer aLayer,
                              ILcyGenericMapComponent aMapComponent) {
    VerticalViewModel vvModel = modelRef.get();
    if (vvModel == null) {
      destroy();
      return;
    }

    // Remember the current active layer and object, even when the vertical view is locked
    selectedLayer = aLayer;
    selectedObject = aObject;

    if (!isLocked()) {
      vvModel.setMapComponent(aMapComponent);
      vvModel.setDomainContext((aObject == null)
                               ? null
                               : new TLcdDomainObjectContext(aObject,
                                                             (aLayer == null) ? null : aLayer.getModel(),
                                                             aLayer,
                                                             aMapComponent.getMainView()));
      vvModel.update();
    }
  }

  /**
   * Send an update notification to the tracked vertical view model.
   */
  private void refreshView() {
    VerticalViewModel vvModel = modelRef.get();
    if (vvModel == null) {
      destroy();
      return;
    }
    vvModel.update();
  }

  private boolean isEligible(TLcdDomainObjectContext aDomainContext) {
    VerticalViewModel vvModel = modelRef.get();
    if (vvModel == null) {
      destroy();
      return false;
    }
    return vvModel.isSupported(aDomainContext);
  }

  /**
   * @return true if there is a currently active object
   */
  private boolean hasSelection() {
    return selectedLayer != null && selectedObject != null;
  }

  /**
   * @return the currently active object or null
   */
  private Object getSelectedObject() {
    return selectedObject;
  }

  /**
   * @return the layer that contains the active object or null
   */
  private ILcdLayer getSelectedLayer() {
    return selectedLayer;
  }

  /**
   * Show the given object in the vertical view unless it is locked, without remembering it as the active object.
   * @return false if the vertical view model is no longer available
   */
  public boolean applyDomainObject(Object aObject,
                                   ILcdModel aModel,
                                   ILcdLayer aLayer,
                                   ILcyGenericMapComponent aMapComponent) {
    // Unlike the other model lookups, this does not detach the listeners when the model is gone;
    // it only reports false.
    VerticalViewModel vvModel = modelRef.get();
    if (vvModel == null) {
      return false;
    }
    if (!isLocked()) {
      vvModel.setMapComponent(aMapComponent);
      vvModel.setDomainContext((aObject == null)
                               ? null
                               : new TLcdDomainObjectContext(aObject, aModel, aLayer, aMapComponent.getMainView()));
      vvModel.update();
    }
    return true;
  }

  private static class ActiveMapComponentListener implements PropertyChangeListener {
    private final VerticalViewAutoUpdater autoUpdater;
    private MainViewBinding mainViewBinding;

    private ActiveMapComponentListener(VerticalViewAutoUpdater aAutoUpdater, ILcyLucyEnv aLucyEnv) {
      autoUpdater = aAutoUpdater;
      ILcyGenericMapComponent activeMapComponent = aLucyEnv.getCombinedMapManager().getActiveMapComponent();
      if (activeMapComponent != null) {
        // Bind listener to the currently active map component
        attachMapComponent(autoUpdater, activeMapComponent);
      }
    }

    private void attachMapComponent(VerticalViewAutoUpdater autoUpdater, ILcyGenericMapComponent activeMapComponent) {
      autoUpdater.setActiveMapComponent(activeMapComponent);
      if (activeMapComponent != null) {
        ILcdView mainView = activeMapComponent.getMainView();
        if (mainView != null) {
          // Listen to changes on the main view
          mainViewBinding = new MainViewBinding(autoUpdater, activeMapComponent, mainView);
        }
      }
    }

    private void destroy() {
      if (mainViewBinding != null) {
        mainViewBinding.destroy();
        mainViewBinding = null;
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (!autoUpdater.isModelAlive()) {
        return;
      }
      if ("activeMapComponent".equals(evt.getPropertyName())) {
        ILcyGenericMapComponent oldMapComponent = (ILcyGenericMapComponent) evt.getOldValue();
        ILcyGenericMapComponent newMapComponent = (ILcyGenericMapComponent) evt.getNewValue();
        // The old binding is dropped first so that listeners on the previous main view never keep
        // firing alongside the new ones.
        if (oldMapComponent != null) {
          destroy();
          autoUpdater.setActiveMapComponent(null);
        }
        if (newMapComponent != null) {
          attachMapComponent(autoUpdater, newMapComponent);
        }
      }
    }
  }

  /**
   * Listener on the main map view of the active map component
   */
  private static class MainViewBinding {
    private final VerticalViewAutoUpdater autoUpdater;
    private final ILcyGenericMapComponent mapComponent;
    private ILcdView view;
    private ILcdLayeredListener layeredListener;
    private ILcdModelListener modelListener;
    private ILcdSelectionListener selectionListener;
    private ILspEditingStateListener editingStateListener;
    private PropertyChangeListener propertyListener;

    private MainViewBinding(VerticalViewAutoUpdater aAutoUpdater,
                            ILcyGenericMapComponent aMapComponent,
                            ILcdView aView) {
      autoUpdater = aAutoUpdater;
      mapComponent = aMapComponent;
      view = aView;
      layeredListener = new LayeredViewListener(autoUpdater, this);
      selectionListener = new SelectionListener(autoUpdater, this);
      editingStateListener = new EditingStateListener(autoUpdater, this);
      modelListener = new ModelChangeListener(autoUpdater, this);
      propertyListener = new RefreshPropertyListener(autoUpdater);

      // Only layered views are tracked; for any other view no listeners are added and no selection
      // is picked.
      if (aView instanceof ILcdLayered) {
        ILcdLayered layered = (ILcdLayered) aView;
        layered.addLayeredListener(layeredListener);
        for (Enumeration layers = layered.layers(); layers.hasMoreElements(); ) {
          ILcdLayer layer = (ILcdLayer) layers.nextElement();
          addLayerListeners(layer);
        }
        pickSelection(layered);
      }
    }

    /**
     * Stop listening to the main map view and clear out-dated selection.
     */
    public void destroy() {
      if (view instanceof ILcdLayered) {
        ILcdLayered layered = (ILcdLayered) view;
        layered.removeLayeredListener(layeredListener);
        for (Enumeration layers = layered.layers(); layers.hasMoreElements(); ) {
          ILcdLayer layer = (ILcdLayer) layers.nextElement();
          removeLayerListeners(layer);
        }
      }

      view = null;
      // Clearing the selection keeps the vertical view from showing an object of a map component
      // that is no longer followed.
      autoUpdater.applySelection(null, null, null);
    }

    private void addLayerListeners(ILcdLayer aLayer) {
      aLayer.addSelectionListener(selectionListener);
      // Each layer's model gets the same listener, so a model shared by several layers receives it
      // more than once.
      aLayer.getModel().addModelListener(modelListener);
      aLayer.addPropertyChangeListener(propertyListener);
      if (aLayer instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) aLayer;
        paintableLayer.addEditingStateListener(editingStateListener);
      }
    }

    private void removeLayerListeners(ILcdLayer aLayer) {
      aLayer.removeSelectionListener(selectionListener);
      aLayer.getModel().removeModelListener(modelListener);
      aLayer.removePropertyChangeListener(propertyListener);
      if (aLayer instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) aLayer;
        paintableLayer.removeEditingStateListener(editingStateListener);
      }
    }

    private void refreshSelection() {
      if (view instanceof ILcdLayered) {
        ILcdLayered layered = (ILcdLayered) view;
        pickSelection(layered);
      }
    }

    /**
     * Update the selection based on what is available in the main map view:
     * <ol>
     *   <li>The selected layers of the map component are checked first</li>
     *   <li>Within a layer, an edited object takes precedence over a selected object</li>
     *   <li>Only objects supported by the vertical view are taken</li>
     * </ol>
     */
    private void pickSelection(ILcdLayered aLayered) {
      List<ILcdLayer> layers = new ArrayList<ILcdLayer>();
      List selectedLayers = mapComponent.getSelectedLayersAsList();
      for (Enumeration layerEnum = aLayered.layers(); layerEnum.hasMoreElements(); ) {
        ILcdLayer layer = (ILcdLayer) layerEnum.nextElement();
        // Selected layers are moved to the front; each one inserted at index 0 goes ahead of those
        // already there, so among selected layers the later ones in the view come first.
        if (selectedLayers.contains(layer)) {
          // Favor selection (or edition) on selected layers
          layers.add(0, layer);
        } else {
          layers.add(layer);
        }
      }

      for (ILcdLayer layer : layers) {
        Object object = findEditedObject(layer);
        if (object != null) {
          autoUpdater.applySelection(object, layer, autoUpdater.getActiveMapComponent());
          return;
        }
        object = findSelectedObject(layer);
        if (object != null) {
          autoUpdater.applySelection(object, layer, autoUpdater.getActiveMapComponent());
          return;
        }
      }

      // When no layer has an eligible edited or selected object, the selection is cleared.
      autoUpdater.applySelection(null, null, null);
    }

    private Object findEditedObject(ILcdLayer aLayer) {
      if (aLayer instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) aLayer;
        ILcdCollection<Object> objects = paintableLayer.getObjectsWithPaintState(TLspPaintState.EDITED);
        for (Object object : objects) {
          if (autoUpdater.isEligible(new TLcyDomainObjectContext(object, paintableLayer.getModel()))) {
            return object;
          }
        }
        return null;
      } else {
        return null;
      }
    }

    private Object findSelectedObject(ILcdLayer aLayer) {
      for (Enumeration objects = aLayer.selectedObjects(); objects.hasMoreElements(); ) {
        Object object = objects.nextElement();
        if (autoUpdater.isEligible(new TLcyDomainObjectContext(object, aLayer.getModel()))) {
          return object;
        }
      }
      return null;
    }
  }

  /**
   * Listener on layer change events captured by the layered view
   */
  private static class LayeredViewListener implements ILcdLayeredListener {
    private final VerticalViewAutoUpdater autoUpdater;
    private final MainViewBinding mainViewBinding;

    private LayeredViewListener(VerticalViewAutoUpdater aAutoUpdater, MainViewBinding aBinding) {
      autoUpdater = aAutoUpdater;
      mainViewBinding = aBinding;
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
      if (!autoUpdater.isModelAlive()) {
        return;
      }
      ILcdLayer layer = aLayeredEvent.getLayer();
      ILcdLayered layered = aLayeredEvent.getLayered();

      // layer added or layer removed
      if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        mainViewBinding.addLayerListeners(layer);

        // A new layer only supplies a selection when nothing is active yet, so an existing
        // selection is not replaced.
        if (!autoUpdater.hasSelection()) {
          mainViewBinding.pickSelection(layered);
        }
      } else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
        mainViewBinding.removeLayerListeners(layer);

        // Identity comparison: the selection is picked again only when the removed layer held the
        // active object.
        if (autoUpdater.getSelectedLayer() == layer) {
          mainViewBinding.pickSelection(layered);
        }
      }
    }
  }

  /**
   * Listener on selection changes within the main view layers.
   */
  private static class SelectionListener implements ILcdSelectionListener {
    private final VerticalViewAutoUpdater autoUpdater;
    private final MainViewBinding mainViewBinding;

    private SelectionListener(VerticalViewAutoUpdater aAutoUpdater, MainViewBinding aBinding) {
      autoUpdater = aAutoUpdater;
      mainViewBinding = aBinding;
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
      if (!autoUpdater.isModelAlive()) {
        return;
      }
      Enumeration selectedElements = aSelectionEvent.selectedElements();
      ILcdLayer sourceLayer = (ILcdLayer) aSelectionEvent.getSource();
      // The first eligible newly selected element wins; the rest of the event is ignored.
      if (selectedElements.hasMoreElements()) {
        while (selectedElements.hasMoreElements()) {
          Object selectedElement = selectedElements.nextElement();
          if (autoUpdater.isEligible(new TLcyDomainObjectContext(selectedElement, sourceLayer.getModel()))) {
            autoUpdater.applySelection(selectedElement, sourceLayer, autoUpdater.getActiveMapComponent());
            return;
          }
        }
      }

      if (autoUpdater.hasSelection()) {
        for (Enumeration deselectedElements = aSelectionEvent.deselectedElements(); deselectedElements.hasMoreElements(); ) {
          Object deselectedElement = deselectedElements.nextElement();
          Object currentObject = autoUpdater.getSelectedObject();
          ILcdLayer currentLayer = autoUpdater.getSelectedLayer();
          // Only deselecting the active object in its own layer matters; deselecting other objects
          // leaves the selection as it is.
          if (currentObject == deselectedElement && currentLayer == sourceLayer) {
            if (isSelectedOrEdited(currentObject, currentLayer)) {
              // Keep the current object while it is still selected or edited
              return;
            }
            mainViewBinding.refreshSelection();
            return;
          }
        }
      }
    }
  }

  private static boolean isSelectedOrEdited(Object aObject, ILcdLayer aLayer) {
    return isSelected(aObject, aLayer) || isEdited(aObject, aLayer);
  }

  private static boolean isSelected(Object aObject, ILcdLayer aLayer) {
    return aLayer.isSelected(aObject);
  }

  private static boolean isEdited(Object aObject, ILcdLayer aLayer) {
    if (aLayer instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer paintableLayer = (ILspInteractivePaintableLayer) aLayer;
      return paintableLayer.getObjectsWithPaintState(TLspPaintState.EDITED).contains(aObject);
    }
    return false;
  }

  /**
   * Listener on edition changes. When edition starts, the main selection will be updated with the edited object.
   * <p/>
   * When edition ends, the selection will be updated again:
   * <ol>
   *   <li>If the edited object is still selected or edited, the selection will be kept</li>
   *   <li>Otherwise, the selection is picked again from the main view</li>
   * </ol>
   */
  private static class EditingStateListener implements ILspEditingStateListener {
    private final VerticalViewAutoUpdater autoUpdater;
    private final MainViewBinding mainViewBinding;

    private EditingStateListener(VerticalViewAutoUpdater aAutoUpdater, MainViewBinding aBinding) {
      autoUpdater = aAutoUpdater;
      mainViewBinding = aBinding;
    }

    public void editingStateChanged(TLspEditingStateEvent aEvent) {
      if (!autoUpdater.isModelAlive()) {
        return;
      }
      ILcdLayer sourceLayer = (ILcdLayer) aEvent.getSource();
      Collection<Object> objects = aEvent.getObjects();
      for (Object object : objects) {
        // Each newly edited eligible object is applied in turn, so the last eligible one in the
        // collection ends up active.
        if (aEvent.getChangeType() == TLspEditingStateEvent.ChangeType.BEGIN_EDITING) {
          if (autoUpdater.isEligible(new TLcyDomainObjectContext(object, sourceLayer.getModel()))) {
            autoUpdater.applySelection(object, sourceLayer, autoUpdater.getActiveMapComponent());
          }
        } else if (aEvent.getChangeType() == TLspEditingStateEvent.ChangeType.END_EDITING) {
          Object currentObject = autoUpdater.getSelectedObject();
          ILcdLayer currentLayer = autoUpdater.getSelectedLayer();
          if (object == currentObject && sourceLayer == currentLayer) {
            if (isSelectedOrEdited(currentObject, currentLayer)) {
              // Keep the current object while it is still selected or edited
              return;
            }
            mainViewBinding.refreshSelection();
          }
        }
      }
    }
  }

  /**
   * Listener on model changes which will tell when the selected object is removed or its layer.
   */
  private static class ModelChangeListener implements ILcdModelListener {
    private final VerticalViewAutoUpdater autoUpdater;
    private final MainViewBinding mainViewBinding;

    private ModelChangeListener(VerticalViewAutoUpdater aAutoUpdater, MainViewBinding aBinding) {
      autoUpdater = aAutoUpdater;
      mainViewBinding = aBinding;
    }

    @Override
    public void modelChanged(TLcdModelChangedEvent aEvent) {
      if (!autoUpdater.isModelAlive()) {
        return;
      }
      // The bit test takes priority: when it matches, the selection is picked again without
      // checking the per-object change below.
      if ((aEvent.getCode() & 8) != 0) {
        mainViewBinding.refreshSelection();
      } else if ((aEvent.getCode() & 4) != 0) {
        Object currentObject = autoUpdater.getSelectedObject();
        // The selection is only picked again when the active object itself has this change code in
        // the event; changes to other objects are ignored.
        if (currentObject != null && aEvent.retrieveChange(currentObject) == 3) {
          mainViewBinding.refreshSelection();
        }
      }
    }
  }

  /**
   * Listener on any change of a (supported) layer property.
   */
  private static class RefreshPropertyListener implements PropertyChangeListener {
    private final VerticalViewAutoUpdater autoUpdater;

    public RefreshPropertyListener(VerticalViewAutoUpdater aAutoUpdater) {
      autoUpdater = aAutoUpdater;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      if (!autoUpdater.isModelAlive()) {
        return;
      }
      // Update the vertical view model.
      autoUpdater.refreshView();
    }
  }

}

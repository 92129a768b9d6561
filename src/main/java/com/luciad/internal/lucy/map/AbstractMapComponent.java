package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.format.LayerStyleIconCustomizer;
import com.luciad.internal.lucy.map.dnd.MapComponentTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Support class for <code>ILcyGenericMapComponent</code> implementations.
 *
 * This class stores references to the following Swing components:
 * <ul>
 *   <li>NorthPanel</li>
 *   <li>SouthPanel</li>
 *   <li>EastPanel</li>
 *   <li>WestPanel</li>
 *   <li>LayerControlComponent</li>
 *   <li>ToolBarComponent</li>
 *   <li>The main view</li>
 * </ul>
 * It also keeps track of the layers that are selected in the main view.
 *
 */
public abstract class AbstractMapComponent<T extends ILcdLayer, S extends ILcdView & ILcdTreeLayered> {

  /**
   * Logger named after the class of the supported map component, not after this class.
   */
  private ILcdLogger sLogger;

  private String mapName;
  /**
   * Keeps insertion order and holds each layer once, so duplicates in a new selection collapse.
   */
  private Set<T> selectedLayers = new LinkedHashSet<T>();
  private S mainView;
  private Container northContentPane;
  private Container southContentPane;
  private Container westContentPane;
  private Container eastContentPane;
  private Container centerContentPane;
  private Container mapOverlayPanel;
  private ILcyToolBar toolBar;
  private ILcyMenuBar menuBar;
  private ILcyToolBar statusBar;
  private ILcyMapLayerControl layerControl;
  private ILcyPopupMenu popupMenu;
  private Component toolBarComponent;
  private Component menuBarComponent;
  private Component layerControlComponent;
  private Component statusBarComponent;
  private ILcdDisposable acceleratorMediator;
  private MapComponentTransferHandler<S, T> transferHandler;
  private ALcdBalloonManager balloonManager;
  private ILcyLucyEnv lucyEnv;
  private String type;
  private boolean transferHandlerInstalled = false;

  public AbstractMapComponent(ILcyGenericMapComponent<S, T> aMapComponentToSupport) {
    sLogger = TLcdLoggerFactory.getLogger((aMapComponentToSupport).getClass().getName());
  }

  public MapComponentTransferHandler<S, T> getTransferHandler() {
    return transferHandler;
  }

  public void setTransferHandler(MapComponentTransferHandler<S, T> aMapComponentTransferHandler) {
    transferHandler = aMapComponentTransferHandler;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
  }

  public String getMapName() {
    return mapName;
  }

  public void setMapName(String aMapName) {
    String old_value = getMapName();
    mapName = aMapName;
    firePropertyChange("mapName", old_value, aMapName);
  }

  /**
   * Specifies the list of layers that are selected in this map component.
   *
   * @param aSelectedLayers the layers that should be selected. Should not be <code>null</code>. In order to
   *                        de-select all layers, specify an empty list.
   */
  public void setSelectedLayersAsList(List<? extends T> aSelectedLayers) {
    // Every layer is validated before anything changes, so a rejected call leaves the selection
    // untouched. Any non-empty list needs the main view to be set first.
    if (aSelectedLayers == null) {
      throw new NullPointerException("The selected layers must not be null. Use an empty list instead");
    }
    for (T aSelectedLayer : aSelectedLayers) {
      if (!mainView.containsLayer(aSelectedLayer)) {
        throw new IllegalArgumentException("The layer [" + aSelectedLayer.getLabel() + "] is not contained " +
                                           "in the view and can therefore not be selected");
      }
    }

    // Only membership counts: [A, B] and [B, A] count as the same selection and fire no event.
    if (isSelectionDifferent(aSelectedLayers)) {
      // Copied before clearing, because the event's old value would otherwise be the emptied set.
      List<T> oldSelection = new ArrayList<T>();
      oldSelection.addAll(selectedLayers);
      selectedLayers.clear();
      selectedLayers.addAll(aSelectedLayers);

      // The new value in the event is the caller's list, which may still contain duplicates the
      // stored set dropped.
      firePropertyChange("selectedLayersAsList", oldSelection, aSelectedLayers);
    }
  }

  private boolean isSelectionDifferent(List<? extends T> aSelectedLayersToCheck) {
    // Compares the contents in both directions, regardless of the collection types.
    return !selectedLayers.containsAll(aSelectedLayersToCheck) || !aSelectedLayersToCheck.containsAll(selectedLayers);
  }

  /**
   * Returns the list of layers that are currently selected in this map component.
   *
   * @return the list of layers that are currently selected in this map component.
   *         This method never returns <code>null</code>.
   */
  public List<T> getSelectedLayersAsList() {
    // Returns a fresh copy in selection order. Changing it does not change the selection.
    ArrayList<T> result = new ArrayList<T>();
    result.addAll(selectedLayers);
    return result;
  }

  /**
   * Returns the main view used for rendering the map.
   *
   * @return the main view used for rendering the map. This method can return <code>null</code>.
   */
  public S getMainView() {
    return mainView;
  }

  /**
   * Set the primary view contained in this map component. This can only be done once.
   *
   * @param aMainView the new main view.
   */
  public void setMainView(S aMainView) {
    // Only a non-null view locks the main view. Passing null while none is set does not throw and
    // allows a later call.
    if (mainView != null) {
      throw new IllegalStateException("setMainGXYView can only be called once");
    }
    S oldView = mainView;
    mainView = aMainView;
    if (mainView != null) {
      // The listeners stay on the view. This class never removes them.
      mainView.addLayeredListener(new LayerIconListener());
      mainView.addLayeredListener(new ILcdLayeredListener() {
        @Override
        public void layeredStateChanged(TLcdLayeredEvent e) {
          ILcdLayer layer = e.getLayer();
          // Only LAYER_REMOVED events for a selected layer touch the selection.
          if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
            if (selectedLayers.contains(layer)) {
              // We will end up removing the layer from the list, thanks to setSelectedLayersAsList
              List<T> newSelection = new ArrayList<T>();
              // A new list is built rather than removing from selectedLayers while iterating it.
              // Matching is by identity.
              for (T next : selectedLayers) {
                if (next != layer) {
                  newSelection.add(next);
                }
              }
              // Goes through the public setter, so listeners get the usual property change event.
              setSelectedLayersAsList(newSelection);
            }
          }
        }

      });
    }
    firePropertyChange("mainView", oldView, mainView);
  }

  /**
   * Returns the north panel.
   *
   * @return the north panel. This method can return <code>null</code>.
   */
  public Container getNorthContentPane() {
    return northContentPane;
  }

  /**
   * Returns the south panel.
   *
   * @return the south panel. This method can return <code>null</code>.
   */
  public Container getSouthContentPane() {
    return southContentPane;
  }

  /**
   * Returns the west panel.
   *
   * @return the west panel. This method can return <code>null</code>.
   */
  public Container getWestContentPane() {
    return westContentPane;
  }

  /**
   * Returns the east panel.
   *
   * @return the east panel. This method can return <code>null</code>.
   */
  public Container getEastContentPane() {
    return eastContentPane;
  }

  /**
   * Returns true if this map component can handle a <code>PopupMenu</code>.
   * If so, you can get the <code>PopupMenu</code> by calling <code>getPopupMenu</code>.
   *
   * @return true if this map component can handle a <code>PopupMenu</code>
   */
  public boolean isPopupMenuCapable() {
    return popupMenu != null;
  }

  /**
   * Returns true if this map component can handle a <code>MenuBar</code>.
   * If so, you can get the <code>MenuBar</code> by calling <code>getMenuBar</code>.
   *
   * @return true if this map component can handle a <code>MenuBar</code>
   */
  public boolean isMenuBarCapable() {
    return menuBar != null;
  }

  /**
   * Returns true if this map component can handle a <code>ToolBar</code>.
   * If so, you can get the <code>ToolBar</code> by calling <code>getToolBar</code>.
   *
   * @return true if this map component can handle a <code>ToolBar</code>
   */
  public boolean isToolBarCapable() {
    return toolBar != null;
  }

  /**
   * Returns true if this map component has a status bar component.
   * If so, you can get the <code>StatusBar</code> by calling <code>getStatusBar</code>.
   *
   * @return true if this map component has a status bar component
   */
  public boolean isStatusBarCapable() {
    // Capability is tied to the status bar component, unlike the other checks, which test the bar
    // objects themselves.
    return statusBarComponent != null;
  }

  /**
   * Returns the toolbar, as an ILcyToolBar instance
   * @return the toolbar, as an ILcyToolBar instance, or null if there's none.
   */
  public ILcyToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Returns true if this map component can handle a <code>MapLayerControl</code>.
   * If so, you can get the <code>MapLayerControl</code> by calling <code>getLayerControl</code>.
   *
   * @return true if this map component can handle a <code>MapLayerControl</code>
   */
  public boolean isLayerControlCapable() {
    return layerControl != null;
  }

  /**
   * Returns the layercontrol component contained in this map component, as a Component instance
   * @return the layercontrol component contained in this map component, as a Component instance, or null if there's none
   */
  public Component getLayerControlComponent() {
    return layerControlComponent;
  }

  /**
   * Returns the layercontrol contained in this map component, as an ILcyMapLayerControl instance
   * @return the layercontrol contained in this map component, as an ILcyMapLayerControl instance, or null if there's none
   */
  public ILcyMapLayerControl getLayerControl() {
    return layerControl;
  }

  /**
   * Returns the toolbar component
   * @return the toolbar component, or null if there's none
   */
  public Component getToolBarComponent() {
    return toolBarComponent;
  }

  /**
   * Sets the toolbar component
   */
  public void setToolBarComponent(Component aToolBarComponent) {
    this.toolBarComponent = aToolBarComponent;
  }

  /**
   * Returns the menubar component
   * @return the menubar component, or null if there's none
   */
  public Component getMenuBarComponent() {
    return menuBarComponent;
  }

  /**
   * Sets the menubar component
   */
  public void setMenuBarComponent(Component aMenuBarComponent) {
    this.menuBarComponent = aMenuBarComponent;
  }

  /**
   * Sets the layercontrol component
   */
  public void setLayerControlComponent(Component aMapLayerControlComponent) {
    this.layerControlComponent = aMapLayerControlComponent;
  }

  /**
   * Returns the statusbar component contained in this map component.
   * @return the statusbar component contained in this map component, or null if there's none
   */
  public Component getStatusBarComponent() {
    return statusBarComponent;
  }

  /**
   * Sets the statusbar component
   */
  public void setStatusBarComponent(Component aStatusBarComponent) {
    this.statusBarComponent = aStatusBarComponent;
  }

  /**
   * Show or hide the toolbar in this map component.
   *
   * @param aToolBarVisible true if the toolbar will be visible.
   */
  public void setToolBarVisible(boolean aToolBarVisible) {
    // Without a toolbar component this is a no-op and fires nothing. The event carries the
    // visibility before the call.
    if (toolBarComponent != null) {
      boolean old_value = toolBarComponent.isVisible();
      toolBarComponent.setVisible(aToolBarVisible);
      firePropertyChange("toolBarVisible", old_value, aToolBarVisible);
    }
  }

  /**
   * Returns <code>true</code> if the toolbar is visible.
   *
   * @return <code>true</code> if the toolbar is visible.
   */
  public boolean isToolBarVisible() {
    return toolBarComponent != null && toolBarComponent.isVisible();
  }

  /**
   * Show or hide the menubar in this map component.
   *
   * @param aMenuBarVisible true if the menubar will be visible.
   */
  public void setMenuBarVisible(boolean aMenuBarVisible) {
    if (menuBarComponent != null) {
      boolean old_value = menuBarComponent.isVisible();
      menuBarComponent.setVisible(aMenuBarVisible);
      firePropertyChange("menuBarVisible", old_value, aMenuBarVisible);
    }
  }

  /**
   * Returns <code>true</code> if the menubar is visible.
   *
   * @return <code>true</code> if the menubar is visible.
   */
  public boolean isMenuBarVisible() {
    return menuBarComponent != null && menuBarComponent.isVisible();
  }

  /**
   * Show or hide the statusbar in this map component.
   *
   * @param aStatusBarVisible true if the statusbar will be visible.
   */
  public void setStatusBarVisible(boolean aStatusBarVisible) {
    if (statusBarComponent != null) {
      boolean old_value = statusBarComponent.isVisible();
      statusBarComponent.setVisible(aStatusBarVisible);

      // Re-apply the auto-hide setting of an auto-hiding statusbar.
      if (statusBar instanceof TLcyToolBar && ((TLcyToolBar) statusBar).isAutoHide()) {
        ((TLcyToolBar)statusBar).setAutoHide(true);
      }

      // Only fire an event if the visibility actually changed
      boolean new_value = statusBarComponent.isVisible();
      // The event compares the visibility before the call with the visibility after auto-hide, not
      // with the requested value.
      if (old_value != new_value) {
        firePropertyChange("statusBarVisible", old_value, new_value);
      }

    }
  }

  /**
   * Returns <code>true</code> if the statusbar is visible.
   *
   * @return <code>true</code> if the statusbar is visible.
   */
  public boolean isStatusBarVisible() {
    return statusBarComponent != null && statusBarComponent.isVisible();
  }

  /**
   * Show or hide the layer control in this map component.
   *
   * @param aLayerControlVisible true if the layer control will be visible.
   */
  public void setLayerControlVisible(boolean aLayerControlVisible) {
    if (layerControlComponent != null) {
      boolean old_value = layerControlComponent.isVisible();
      layerControlComponent.setVisible(aLayerControlVisible);
      firePropertyChange("layerControlVisible", old_value, aLayerControlVisible);
    }
  }

  /**
   * Returns <code>true</code> if the layer control is visible.
   *
   * @return <code>true</code> if the layer control is visible.
   */
  public boolean isLayerControlVisible() {
    return layerControlComponent != null && layerControlComponent.isVisible();
  }

  public void setNorthContentPane(Container aNorthContentPane) {
    northContentPane = aNorthContentPane;
  }

  public void setSouthContentPane(Container aSouthContentPane) {
    southContentPane = aSouthContentPane;
  }

  public void setWestContentPane(Container aWestContentPane) {
    westContentPane = aWestContentPane;
  }

  public void setEastContentPane(Container aEastContentPane) {
    eastContentPane = aEastContentPane;
  }

  public void setMenuBar(ILcyMenuBar aMenuBar) {
    menuBar = aMenuBar;
  }

  public void setToolBar(ILcyToolBar aToolBar) {
    toolBar = aToolBar;
  }

  public void setLayerControl(ILcyMapLayerControl aLayerControl) {
    layerControl = aLayerControl;
  }

  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Mediates the accelerator keys in a popupmenu with an owner component, so that the accelerators
   * can be used without requiring the popupmenu to be open.
   * @param aPopupMenu the popupmenu
   * @param aComponent the owner
   */
  public void setPopupMenu(ILcyPopupMenu aPopupMenu, JComponent aComponent) {
    // The old mediator is disposed first, so the previous popup's accelerators no longer act on
    // its owner. A null popup leaves no mediator at all.
    if (acceleratorMediator != null) {
      acceleratorMediator.dispose();
      acceleratorMediator = null;
    }
    popupMenu = aPopupMenu;
    if (popupMenu != null) {
      acceleratorMediator = TLcyActionBarUtil.mediateAcceleratorKeys(popupMenu, aComponent);
    }
  }

  public Container getCenterContentPane() {
    return centerContentPane;
  }

  public void setCenterContentPane(Container aCenterContentPane) {
    centerContentPane = aCenterContentPane;
  }

  public Container getMapOverlayPanel() {
    return mapOverlayPanel;
  }

  public void setMapOverlayPanel(Container aMapOverlayPanel) {
    mapOverlayPanel = aMapOverlayPanel;
  }

  public ILcyMenuBar getMenuBar() {
    return menuBar;
  }

  public Component getMapLayerControlComponent() {
    return layerControlComponent;
  }

  public ILcyToolBar getStatusBar() {
    return statusBar;
  }

  public void setStatusBar(ILcyToolBar aStatusBar) {
    statusBar = aStatusBar;
  }

  public String getType() {
    return type;
  }

  public void setType(String aType) {
    String oldType = getType();
    type = aType;
    // Null-safe comparison: an event is fired only when the type really changes, including to or
    // from null.
    if (((oldType == null) && (type != null)) ||
        ((type == null) && (oldType != null)) ||
        ((type != null) && (!type.equals(oldType)))) {
      firePropertyChange("type", oldType, type);
    }
  }

  /**
   * Remove all visual components and layers of this map component.
   * This is the same as calling <code>clear(aSwingContainer, true)</code>.
   *
   * @param aSwingContainer the Swing container from which all components of this map
   *                        component, including its map, are removed.
   */
  public void clear(Container aSwingContainer) {
    clear(aSwingContainer, true);
  }

  /**
   * Remove all visual components from this map component and clear the selection of all layers,
   * optionally also removing the layers.
   *
   * @param aSwingContainer the Swing container from which all components
   *                        of this map component, including its map, are removed.
   * @param aRemoveLayers   whether the layers must also be removed from the MapComponent
   */
  public void clear(Container aSwingContainer, boolean aRemoveLayers) {
    // Requires a main view. Auto update is switched off before the layers are touched, so each
    // removal does not trigger its own view update.
    mainView.setAutoUpdate(false);
    removeAllComponents(aSwingContainer);

    // remove all layers and selections in this map.
    Enumeration layers = mainView.layers();
    // The layers are copied first, because removing them while walking the view's own enumeration
    // would change what is being iterated.
    List<ILcdLayer> layerList = new ArrayList<ILcdLayer>();
    while (layers.hasMoreElements()) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      layerList.add(layer);
    }
    for (ILcdLayer layer : layerList) {
      layer.clearSelection(0);
      if (aRemoveLayers) {
        mainView.removeLayer(layer);
      }
    }
    // Reset the name
    mapName = null;
    selectedLayers.clear();
    // Remove all references to swing components.
    northContentPane = null;
    southContentPane = null;
    westContentPane = null;
    eastContentPane = null;
    centerContentPane = null;
    toolBar = null;
    menuBar = null;
    statusBar = null;
    layerControl = null;
    popupMenu = null;
    toolBarComponent = null;
    menuBarComponent = null;
    layerControlComponent = null;
    statusBarComponent = null;
  }

  /**
   * Remove all components of the given container.
   *
   * @param aSwingContainer The swing container
   */
  protected void removeAllComponents(Container aSwingContainer) {
    // Hook for subclasses that lay out their components differently.
    aSwingContainer.removeAll();
  }

  public void installTransferHandler(JComponent aComponent) {
    // Installs once only, and only after the transfer handler, Lucy environment and main view are
    // all set. An earlier call does nothing and can be repeated later.
    if (!transferHandlerInstalled && getTransferHandler() != null && getLucyEnv() != null && mainView != null) {
      transferHandlerInstalled = true;
      aComponent.setTransferHandler(getTransferHandler());
      installUndoableActions(aComponent, getLucyEnv());
      if (mainView instanceof JComponent) {
        JComponent component = (JComponent) mainView;
        // The main view gets its own undoable actions when it is a Swing component, so copy, cut
        // and paste also register undo steps when it has focus.
        installUndoableActions(component, getLucyEnv());
      }
    }
  }

  private void installUndoableActions(JComponent aComponent, ILcyLucyEnv aLucyEnv) {
    // Each component gets fresh action instances, all reporting to the environment's undo manager.
    UndoableTransferAction undoable_copy = new UndoableTransferAction(TransferHandler.getCopyAction());
    UndoableTransferAction undoable_cut = new UndoableTransferAction(TransferHandler.getCutAction());
    UndoableTransferAction undoable_paste = new UndoableTransferAction(TransferHandler.getPasteAction());
    undoable_copy.addUndoableListener(aLucyEnv.getUndoManager());
    undoable_cut.addUndoableListener(aLucyEnv.getUndoManager());
    undoable_paste.addUndoableListener(aLucyEnv.getUndoManager());
    // Stored under the standard copy, cut and paste action names, so existing key bindings for
    // those names now run the undoable wrappers.
    aComponent.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME), undoable_copy);
    aComponent.getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME), undoable_cut);
    aComponent.getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), undoable_paste);
  }

  public ALcdBalloonManager getBalloonManager() {
    return balloonManager;
  }

  public void setBalloonManager(ALcdBalloonManager aBalloonManager) {
    balloonManager = aBalloonManager;
  }

  /**
   * Fires a property change event.
   */
  public abstract void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue);

  /*
  * Attaches a Lucy Style Icon to a layer that doesn't have an icon.
  */
  private class LayerIconListener implements ILcdLayeredListener {

    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      ILcdLayer layer = aEvent.getLayer();
      // Only LAYER_ADDED events lead to an icon being installed.
      if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
        updateIcon(layer);
      }
    }

    private void updateIcon(ILcdLayer aLayer) {
      // A layer that already has an icon, or a Lightspeed layer, is left alone. Nothing happens
      // before the Lucy environment is set.
      if (aLayer.getIcon() == null && getLucyEnv() != null && !(aLayer instanceof ILspLayer)) {
        LayerStyleIconCustomizer.install(aLayer, getLucyEnv());
      }
    }
  }
}

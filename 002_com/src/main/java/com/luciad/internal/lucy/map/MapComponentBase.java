/*
 * Holds the state shared by map component implementations: the main view, the selected layers, the
 * Lucy environment, map name and type, and the Swing containers, bars and panels that make up the
 * component. Subclasses supply firePropertyChange, which the setters for name, selection, main
 * view, type and bar visibility call after they change a value. setMainView may succeed only once
 * and hooks two layer listeners onto the view: one installs default icons on new layers, the other
 * prunes removed layers from the selection. setSelectedLayers and clearMap need the main view set,
 * and installTransferHandler does nothing until the binding, environment and view are all present.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.map.transfer.LucyTransferHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ActionBarCallbacks;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.MenuView;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapComponentContainer;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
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
 * Template class implementing generic {@link ILcyGenericMapComponent} functionality.
 * <p/>
 */
public abstract class MapComponentBase<T extends ILcdLayer, S extends ILcdView & ILcdTreeLayered> {
  private Logger logger;

  /**
   * Guards installTransferHandler so the transfer handler and clipboard actions are installed at
   * most once per instance.
   */
  private boolean transferHandlerInstalled = false;

  public abstract void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue);

  public MapComponentBase(ILcyGenericMapComponent<S, T> aMapComponent) {
    // The logger is named after the concrete map component's class, not after this base class.
    logger = LoggerFactory.getLogger(aMapComponent.getClass().getName());
  }

  private LucyTransferHandler<S, T> viewBinding;

  private ILcyLucyEnv lucyEnv;

  private String mapName;
  /**
   * Package-visible so LayerRemovalListener can read it. The LinkedHashSet keeps selection order
   * and drops duplicates. setSelectedLayers replaces the set, while clearMap empties it in place.
   */
  Set<T> selectedLayers = new LinkedHashSet<T>();
  private S mainView;

  private Container mainContainer;
  private Container layerContainer;
  private Container toolContainer;
  private Container menuContainer;
  private Container leftPanel;
  private Container rightPanel;

  private ActionBarCallbacks optionsPanel;
  private ComponentHost mapTools;
  private ActionBarCallbacks auxPanel;

  private MapComponentContainer mapOverlay;
  private MenuView popupMenu;

  private Component toolBar;
  private Component menuBar;
  private Component layerControl;
  private Component statusBar;

  /**
   * Handle returned by ActionBarUtil.bindComponent for the current popup menu; setPopupMenu
   * disposes it before binding a new menu.
   */
  private Disposable popupBinding;

  private ALcdBalloonManager balloonManager;

  private String type;

  public LucyTransferHandler<S, T> getViewBinding() {
    return viewBinding;
  }

  public void setViewBinding(LucyTransferHandler<S, T> aViewBinding) {
    viewBinding = aViewBinding;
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
    String oldValue = getMapName();
    mapName = aMapName;
    // The event fires even when the name does not change.
    firePropertyChange("mapName", oldValue, aMapName);
  }

  /**
   * Rejects a null list. Each layer must be in the main view, so a non-empty list with no main
   * view set throws NullPointerException. All checks run before anything changes, so a rejected
   * call leaves the old selection in place.
   */
  public void setSelectedLayers(List<? extends T> aLayers) {
    if (aLayers == null) {
      throw new NullPointerException("The selected layers must not be null. Use an empty list instead");
    }

    // check if all layers are in view
    for (final ILcdLayer layer : aLayers) {
      if (!mainView.containsLayer(layer)) {
        throw new IllegalArgumentException("The layer [" + layer.getLabel() + "] is not contained in the view and can therefore not be selected");
      }
    }

    // if the selection has changed
    if (isSelectionDifferent(aLayers)) {
      // The old selection is copied into a list before the set is replaced, so the event carries a
      // snapshot of the previous state.
      List<T> oldSelection = new ArrayList<T>(selectedLayers);
      selectedLayers = new LinkedHashSet<T>(aLayers);
      // The event's new value is the caller's list as given, while the stored set is a copy with
      // duplicates removed.
      firePropertyChange("selectedLayersAsList", oldSelection, aLayers);
    }
  }

  /**
   * Compares as sets, so order and duplicates are ignored. For example, old {A, B} and new [B, A,
   * A] pass containsAll both ways, so this returns false and no event fires.
   */
  private boolean isSelectionDifferent(List<? extends T> aLayers) {
    final boolean oldSelectionContainsNewSelection = selectedLayers.containsAll(aLayers);
    final boolean newSelectionContainsOldSelection = aLayers.containsAll(selectedLayers);

    // if both are true the selection is the same
    return !oldSelectionContainsNewSelection || !newSelectionContainsOldSelection;
  }

  public List<T> getSelectedLayers() {
    // Returns a fresh copy in selection order, so callers can change it without touching the
    // selection.
    return new ArrayList<T>(selectedLayers);
  }

  public S getMainView() {
    return mainView;
  }

  public void setMainView(S aMainView) {
    // Once a non-null view is stored, later calls throw. Passing null leaves the field null, so a
    // later call still succeeds; the null call itself fires an event with null old and new values.
    if (mainView != null) {
      throw new IllegalStateException("setMainGXYView can only be called once");
    }
    ILcdView oldValue = mainView;
    mainView = aMainView;

    if (mainView != null) {
      // Both listeners read back through this object: the icon listener uses getLucyEnv, and the
      // removal listener calls setSelectedLayers.
      mainView.addLayerListener(new LayerIconListener(this));
      mainView.addLayerListener(new LayerRemovalListener(this));
    }

    firePropertyChange("mainView", oldValue, mainView);
  }

  public Container getMainContainer() {
    return mainContainer;
  }

  public Container getLayerContainer() {
    return layerContainer;
  }

  public Container getToolContainer() {
    return toolContainer;
  }

  public Container getMenuContainer() {
    return menuContainer;
  }

  public boolean hasPopupMenu() {
    return popupMenu != null;
  }

  public boolean hasMapTools() {
    return mapTools != null;
  }

  public boolean hasOptionsPanel() {
    return optionsPanel != null;
  }

  public boolean hasStatusBar() {
    return statusBar != null;
  }

  public boolean hasMapOverlay() {
    return mapOverlay != null;
  }

  public ActionBarCallbacks getOptionsPanel() {
    return optionsPanel;
  }

  public Component getLayerControl() {
    return layerControl;
  }

  public MapComponentContainer getMapOverlay() {
    return mapOverlay;
  }

  public Component getToolBar() {
    return toolBar;
  }

  public void setToolBar(Component aToolBar) {
    toolBar = aToolBar;
  }

  public Component getMenuBar() {
    return menuBar;
  }

  public void setMenuBar(Component aMenuBar) {
    menuBar = aMenuBar;
  }

  public void setLayerControl(Component aLayerControl) {
    layerControl = aLayerControl;
  }

  public Component getStatusBar() {
    return statusBar;
  }

  public void setStatusBar(Component aStatusBar) {
    statusBar = aStatusBar;
  }

  public void setToolBarVisible(boolean aVisible) {
    if (toolBar != null) {
      boolean oldValue = toolBar.isVisible();
      toolBar.setVisible(aVisible);
      // The event fires with the old visibility even if it already matched aVisible. With no tool
      // bar set, the call does nothing.
      firePropertyChange("toolBarVisible", oldValue, aVisible);
    }
  }

  public boolean isToolBarVisible() {
    return toolBar != null && toolBar.isVisible();
  }

  public void setMenuBarVisible(boolean aVisible) {
    if (menuBar != null) {
      boolean oldValue = menuBar.isVisible();
      menuBar.setVisible(aVisible);
      firePropertyChange("menuBarVisible", oldValue, aVisible);
    }
  }

  public boolean isMenuBarVisible() {
    return menuBar != null && menuBar.isVisible();
  }

  public void setStatusBarVisible(boolean aVisible) {
    if (statusBar != null) {
      boolean oldValue = statusBar.isVisible();
      statusBar.setVisible(aVisible);
      if (auxPanel instanceof ToolBarHost) {
        if (((ToolBarHost) auxPanel).isAutoHide()) {
          ((ToolBarHost) auxPanel).setAutoHide(true); // Re-apply the auto-hide setting.
        }
      }
      // Visibility is read back from the component instead of trusting aVisible, and the event
      // fires only when it actually changed.
      boolean newValue = statusBar.isVisible();
      if (oldValue != newValue) {
        firePropertyChange("statusBarVisible", oldValue, newValue);
      }
    }
  }

  public boolean isStatusBarVisible() {
    return statusBar != null && statusBar.isVisible();
  }

  public void setLayerControlVisible(boolean aVisible) {
    if (layerControl != null) {
      boolean oldValue = layerControl.isVisible();
      layerControl.setVisible(aVisible);
      firePropertyChange("layerControlVisible", oldValue, aVisible);
    }
  }

  public boolean isLayerControlVisible() {
    return layerControl != null && layerControl.isVisible();
  }

  public void setMainContainer(Container aMainContainer) {
    mainContainer = aMainContainer;
  }

  public void setLayerContainer(Container aLayerContainer) {
    layerContainer = aLayerContainer;
  }

  public void setToolContainer(Container aToolContainer) {
    toolContainer = aToolContainer;
  }

  public void setMenuContainer(Container aMenuContainer) {
    menuContainer = aMenuContainer;
  }

  public void setMapTools(ComponentHost aMapTools) {
    mapTools = aMapTools;
  }

  public void setOptionsPanel(ActionBarCallbacks aOptionsPanel) {
    optionsPanel = aOptionsPanel;
  }

  public void setMapOverlay(MapComponentContainer aMapOverlay) {
    mapOverlay = aMapOverlay;
  }

  public MenuView getPopupMenu() {
    return popupMenu;
  }

  public void setPopupMenu(MenuView aPopupMenu, JComponent aComponent) {
    // The previous binding is disposed first so the old menu no longer stays tied to a component.
    // Passing a null menu just removes it, and aComponent is then unused.
    if (popupBinding != null) {
      popupBinding.dispose();
      popupBinding = null;
    }

    popupMenu = aPopupMenu;

    if (popupMenu != null) {
      popupBinding = ActionBarUtil.bindComponent(popupMenu, aComponent);
    }
  }

  public Container getLeftPanel() {
    return leftPanel;
  }

  public void setLeftPanel(Container aLeftPanel) {
    leftPanel = aLeftPanel;
  }

  public Container getRightPanel() {
    return rightPanel;
  }

  public void setRightPanel(Container aRightPanel) {
    rightPanel = aRightPanel;
  }

  public ComponentHost getMapTools() {
    return mapTools;
  }

  public Component getLayerControlComponent() {
    return layerControl;
  }

  public ActionBarCallbacks getAuxPanel() {
    return auxPanel;
  }

  public void setAuxPanel(ActionBarCallbacks aAuxPanel) {
    auxPanel = aAuxPanel;
  }

  public String getType() {
    return type;
  }

  public void setType(String aType) {
    String currentType = getType();
    type = aType;

    // The comparison handles null. Going from null to "x", "x" to null, or "x" to "y" fires an
    // event, while null to null or two equal strings do not.
    boolean typeChanged = currentType == null && type != null
        || type == null && currentType != null
        || type != null && !type.equals(currentType);

    if (typeChanged) {
      firePropertyChange("type", currentType, type);
    }
  }

  public void clear(Container aMainContainerChild) {
    // Same as clearMap with layer removal turned on.
    clearMap(aMainContainerChild, true);
  }

  public void clearMap(Container aMainContainerChild, boolean aRemoveLayers) {
    // Needs mainView and aMainContainerChild to be non-null. View auto update is switched off
    // before the container and layers are changed.
    mainView.setAutoUpdate(false);

    removeAllChildren(aMainContainerChild);

    // clear the selection of each layer and optionally remove it from the view.
    Enumeration layerEnum = mainView.layers();
    List<ILcdLayer> layers = new ArrayList<ILcdLayer>();

    // enumerations are not allowed to be changed
    while (layerEnum.hasMoreElements()) {
      layers.add((ILcdLayer) layerEnum.nextElement());
    }

    // Every layer has its selection cleared, including layers that stay in the view when
    // aRemoveLayers is false.
    for (ILcdLayer layer : layers) {
      layer.clearSelection(0);

      if (aRemoveLayers) {
        mainView.removeLayer(layer);
      }
    }

    // Resets the name, selection and UI references without firing property events. rightPanel,
    // mainView, lucyEnv, viewBinding, type, balloonManager and popupBinding keep their values.
    mapName = null;
    selectedLayers.clear();
    mainContainer = null;
    layerContainer = null;
    toolContainer = null;
    menuContainer = null;
    leftPanel = null;
    optionsPanel = null;
    auxPanel = null;
    mapTools = null;
    mapOverlay = null;
    popupMenu = null;

    toolBar = null;
    menuBar = null;
    layerControl = null;
    statusBar = null;
  }

  /**
   * Protected so subclasses can override how the main container child is emptied.
   */
  protected void removeAllChildren(Container aContainer) {
    aContainer.removeAll();
  }

  public void installTransferHandler(JComponent aComponent) {
    // This takes effect once only, after the view binding, ILcyLucyEnv and main view are all set.
    // Earlier calls are no-ops and can be repeated.
    if (!transferHandlerInstalled && getViewBinding() != null && getLucyEnv() != null && mainView != null) {
      transferHandlerInstalled = true;
      // The view binding becomes the component's Swing transfer handler, so drag-and-drop and
      // clipboard transfers go through it.
      aComponent.setTransferHandler(getViewBinding());
      installClipboardActions(aComponent, getLucyEnv());
      // The wrapped clipboard actions are also installed on the main view when that view is itself
      // a Swing component.
      if (mainView instanceof JComponent) {
        installClipboardActions((JComponent) mainView, getLucyEnv());
      }
    }
  }

  /**
   * This method makes sure that cut/copy/paste actions are executed as a UndoableAction. The aComponent map is used to play the action.
   *
   * @param aComponent the component for which we take the action map to play the action.
   * @param aLucyEnv the Lucy environment whose undo manager listens to the cut/copy/paste actions.
   */
  private void installClipboardActions(JComponent aComponent, ILcyLucyEnv aLucyEnv) {
    // Each standard TransferHandler action is wrapped, so running it goes through
    // UndoableTransferAction.
    UndoableTransferAction copyAction = new UndoableTransferAction(TransferHandler.getCopyAction());
    UndoableTransferAction cutAction = new UndoableTransferAction(TransferHandler.getCutAction());
    UndoableTransferAction pasteAction = new UndoableTransferAction(TransferHandler.getPasteAction());

    // The environment's undo manager listens to each wrapper.
    copyAction.addUndoableListener(aLucyEnv.getUndoManager());
    cutAction.addUndoableListener(aLucyEnv.getUndoManager());
    pasteAction.addUndoableListener(aLucyEnv.getUndoManager());

    // Each wrapper is stored under the standard action's own name, replacing that entry in the
    // component's action map, so key bindings that look up the name reach the wrapper.
    aComponent.getActionMap().put(TransferHandler.getCopyAction().getValue(Action.NAME), copyAction);
    aComponent.getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME), cutAction);
    aComponent.getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), pasteAction);
  }

  public ALcdBalloonManager getBalloonManager() {
    return balloonManager;
  }

  public void setBalloonManager(ALcdBalloonManager aBalloonManager) {
    balloonManager = aBalloonManager;
  }
}

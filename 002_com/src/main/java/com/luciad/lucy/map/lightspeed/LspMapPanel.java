/*
 * A Swing panel that acts as a map component by forwarding almost all of its state to a
 * PanelPropertyModel delegate made in the constructor: title, layer selection, containers, bars,
 * menus, balloon manager and type. The delegate's property change events are fired again from this
 * panel. The panel holds one Lightspeed view, set at most once, and setting it installs a transfer
 * handler for imports. Alongside, it keeps an ordered list of controllers with a parallel list of
 * integer ids, where -1 marks a controller added without an id. dispose detaches the overlay
 * container, clears the map, drops the controller lists and destroys the view if it is hosted.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.transfer.lightspeed.LightspeedImportHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.map.MapComponentContainer;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.LspController;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Map component based on Lightspeed, exposing its functionality through the map component interface.
 */
public class LspMapPanel extends JPanel implements MapComponent {

  private static Logger sLogger = LoggerFactory.getLogger(LspMapPanel.class.getName());

  private com.luciad.internal.lucy.map.MapComponentBase<TLspLayer, ILspView> mapDelegate;
  /**
   * controllers and controllerIds stay in step: the id at index i belongs to the controller at
   * index i, and every add or remove changes both lists.
   */
  private Vector<LspController> controllers = new Vector<LspController>();
  private Vector<Integer> controllerIds = new Vector<Integer>();
  private final TLcyStringProperties propertyStore = new TLcyStringProperties();

  /**
   * Create a new {@code LspMapPanel} without any attached view.
   *
   * @param env the Lucy env.
   */
  public LspMapPanel(ILcyLucyEnv env) {
    // The delegate must exist before anything else, because every accessor and setView read it.
    this.initDelegate(env);
  }

  private void initDelegate(ILcyLucyEnv env) {
    // The panel is passed twice: once as the panel whose firePropertyChange receives the
    // delegate's events, and once as the generic map component the delegate serves.
    mapDelegate = new PanelPropertyModel(this, this);
    mapDelegate.setLucyEnv(env);
  }

  /**
   * Create a new {@code LspMapPanel} with a single attached view.
   *
   * @param mainView the view to add
   * @param env      the Lucy env.
   */
  public LspMapPanel(ILspView mainView, ILcyLucyEnv env) {
    initDelegate(env);
    // On a fresh delegate this call cannot throw; a null view leaves the panel without a view, and
    // the view can still be set later.
    this.setView(mainView);
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public void dispose() {
    // Only an overlay that is a MapComponentPanel is unhooked; its bars, popup menu and map
    // component reference are cleared so that it no longer points at this panel.
    if (getViewSettings() instanceof MapComponentPanel) {
      MapComponentPanel onOffContainer = (MapComponentPanel) getViewSettings();
      onOffContainer.setActionBar(null);
      onOffContainer.setPopupMenu((com.luciad.lucy.gui.MenuView) null);
      onOffContainer.setOrderActionBar(null);
      onOffContainer.setMapComponent(null);
    }

    mapDelegate.clearMap(this, false);

    // After this, every controller accessor throws NullPointerException, so dispose must be the
    // last call made on the panel.
    controllerIds = null;
    controllers = null;

    // The view is destroyed only when it has a host component; a view that was never set or never
    // hosted is left alone.
    LspView mainView = mapDelegate.getMainView();
    if (mainView != null) {
      if (mainView.getHostComponent() != null) {
        mainView.destroy();
      }
    }
  }

  private void attachTransferHandler() {
    // A handler is built only when an env and a main view exist and no view binding is set.
    if (mapDelegate.getLucyEnv() != null && mapDelegate.getViewBinding() == null && mapDelegate.getMainView() != null) {
      LightspeedImportHandler transferHandler = new LightspeedImportHandler(this, mapDelegate.getLucyEnv());
      mapDelegate.setTransferHandler(transferHandler);

      // For an AWT view the same handler also goes on the overlay component; if that overlay is
      // not a JComponent, only a warning is logged and the overlay gets no handler.
      if (mapDelegate.getMainView() instanceof LspAWTView) {
        LspAWTView aView = (LspAWTView) mapDelegate.getMainView();
        Object overlayComponent = aView.getOverlayComponent();
        if (overlayComponent instanceof JComponent) {
          ((JComponent) overlayComponent).setTransferHandler(transferHandler);
        } else {
          sLogger.warn("No transfer handler will be installed on the map component" +
                       "as the overlay component of the view is not a JComponent." +
                       "Consider using a regular TLspAWTView or TLspSwingView");
        }
      }
    }
    // Installation on the panel runs in every case, even when no new handler was built above.
    mapDelegate.installTransferHandler(this);
  }

  public int getControllerCount() {
    return controllers.size();
  }

  public LspController getController(int index) {
    return controllers.get(index);
  }

  public int getControllerId(int number) {
    return controllerIds.get(number);
  }

  /**
   * The controller is stored with id -1, and getControllerById refuses that id, so such a
   * controller can be reached only by index.
   */
  public void addController(LspController controller) {
    storeController(controller, -1);
  }

  public void addControllerWithId(LspController controller, int controllerId) {
    // Ids must be unique, and a duplicate throws before anything is stored, leaving both lists
    // unchanged. Passing -1 here clashes with any controller that was added without an id.
    checkIdUnused(controllerId);
    storeController(controller, controllerId);
  }

  private void checkIdUnused(Integer controllerId) {
    final int indexOfId = controllerIds.indexOf(controllerId);
    if (indexOfId != -1) {
      throw new IllegalArgumentException("ID[" + controllerId + "] is already in use by controller[" + getController(indexOfId) + "] at index[" + indexOfId + "]");
    }
  }

  private void storeController(LspController controller, Integer controllerId) {
    controllers.add(controller);
    controllerIds.add(controllerId);
  }

  public void removeController(LspController controller) {
    // index is an int, so Vector.remove(int) removes by position in both lists rather than by
    // Integer value; an unknown controller is ignored.
    int index = controllers.indexOf(controller);
    if (index != -1) {
      controllers.remove(index);
      controllerIds.remove(index);
    }
  }

  public LspController getControllerById(int toFind) {
    // Negative ids are refused, which also keeps the -1 entries of controllers without an id from
    // matching.
    if (toFind < 0) {
      throw new IllegalArgumentException("ID must be greater than or equal to 0");
    }

    // Example: after addControllerWithId(c, 7) and then addController(d), the ids are [7, -1];
    // looking up 7 returns c, and looking up 3 returns null.
    int index = controllerIds.indexOf(toFind);
    if (index != -1) {
      return getController(index);
    } else {
      return null;
    }
  }

  @Override
  public String toString() {
    String title = getTitle();
    // Falls back to the JPanel string when no map name is set.
    return title != null ? title : super.toString();
  }

  public void setView(ILspView newView) {
    // The view can be set only once: a second call with a view already present throws, while a
    // null argument before that does nothing and keeps the slot open.
    if (mapDelegate.getMainView() == null) {
      if (newView != null) {
        mapDelegate.setMainView(newView);
        attachTransferHandler();
      }
      return;
    }
    throw new UnsupportedOperationException("The view may only be set once on a map component");
  }

  @Override
  public String getTitle() {
    return mapDelegate.getMapName();
  }

  @Override
  public void setTitle(String mapName) {
    mapDelegate.setMapName(mapName);
  }

  @Override
  public void setLayers(List<? extends TLspLayer> lspLayers) {
    mapDelegate.setSelectedLayers(lspLayers);
  }

  @Override
  public List<TLspLayer> getLayers() {
    return mapDelegate.getSelectedLayers();
  }

  /* Properties */

  public ILspView getMainView() {
    return mapDelegate.getMainView();
  }

  @Override
  public Container getNorthContainer() {
    return mapDelegate.getMainContainer();
  }

  @Override
  public Container getSouthContainer() {
    return mapDelegate.getLayerContainer();
  }

  @Override
  public Container getEastContainer() {
    return mapDelegate.getToolContainer();
  }

  @Override
  public Container getWestContainer() {
    return mapDelegate.getMenuContainer();
  }

  @Override
  public boolean isSelectionEnabled() {
    return mapDelegate.hasPopupMenu();
  }

  @Override
  public boolean isToolBarVisible() {
    return mapDelegate.hasMapTools();
  }

  @Override
  public boolean isStatusBarVisible() {
    return mapDelegate.hasOptionsPanel();
  }

  @Override
  public com.luciad.lucy.gui.ActionBarCallbacks getStatusBarModel() {
    return mapDelegate.getOptionsPanel();
  }

  @Override
  public boolean isMenuBarVisible() {
    return mapDelegate.hasMapOverlay();
  }

  @Override
  public Component getMenuBar() {
    return mapDelegate.getLayerControl();
  }

  @Override
  public MapComponentContainer getViewSettings() {
    return mapDelegate.getMapOverlay();
  }

  @Override
  public Component getNorthPanel() {
    return mapDelegate.getToolBar();
  }

  public void setToolBar(Component toolBar) {
    mapDelegate.setToolBar(toolBar);
  }

  @Override
  public Component getSouthPanel() {
    return mapDelegate.getMenuBar();
  }

  public void setMenuBar(Component menuBar) {
    mapDelegate.setMenuBar(menuBar);
  }

  public void setLayerControl(Component layerControl) {
    mapDelegate.setLayerControl(layerControl);
  }

  @Override
  public Component getEastPanel() {
    return mapDelegate.getStatusBar();
  }

  public void setStatusBar(Component statusBar) {
    mapDelegate.setStatusBar(statusBar);
  }

  public void setToolBarVisible(boolean toolBarVisible) {
    mapDelegate.setToolBarVisible(toolBarVisible);
  }

  @Override
  public boolean isNavigationEnabled() {
    return mapDelegate.isToolBarVisible();
  }

  public void setMenuBarVisible(boolean menuBarVisible) {
    mapDelegate.setMenuBarVisible(menuBarVisible);
  }

  @Override
  public boolean isZoomEnabled() {
    return mapDelegate.isMenuBarVisible();
  }

  public void setStatusBarVisible(boolean statusBarVisible) {
    mapDelegate.setStatusBarVisible(statusBarVisible);
  }

  @Override
  public boolean isPanEnabled() {
    return mapDelegate.isStatusBarVisible();
  }

  public void setLayerControlVisible(boolean layerControlVisible) {
    mapDelegate.setLayerControlVisible(layerControlVisible);
  }

  @Override
  public boolean isRotateEnabled() {
    return mapDelegate.isLayerControlVisible();
  }

  @Override
  public boolean isSideBarVisible() {
    return mapDelegate.hasStatusBar();
  }

  public void setMainContainer(Container host) {
    mapDelegate.setMainContainer(host);
  }

  public void setLayerContainer(Container layerContainer) {
    mapDelegate.setLayerContainer(layerContainer);
  }

  public void setToolContainer(Container toolContainer) {
    mapDelegate.setToolContainer(toolContainer);
  }

  public void setMenuContainer(Container menuContainer) {
    mapDelegate.setMenuContainer(menuContainer);
  }

  public void setLeftPanel(Container leftPanel) {
    mapDelegate.setLeftPanel(leftPanel);
  }

  public void setRightPanel(Container rightPanel) {
    mapDelegate.setRightPanel(rightPanel);
  }

  public void setMapTools(ComponentHost mapTools) {
    mapDelegate.setMapTools(mapTools);
  }

  public void setOptionsPanel(com.luciad.lucy.gui.ActionBarCallbacks optionsPanel) {
    mapDelegate.setOptionsPanel(optionsPanel);
  }

  public void setMapOverlay(MapComponentContainer mapOverlay) {
    mapDelegate.setMapOverlay(mapOverlay);
  }

  /**
   * @return the context menu for this view.
   */
  @Override
  public com.luciad.lucy.gui.MenuView getPopupMenu() {
    return mapDelegate.getPopupMenu();
  }

  public void setPopupMenu(com.luciad.lucy.gui.MenuView popupMenu) {
    mapDelegate.setPopupMenu(popupMenu, this);
  }

  @Override
  public Container getCenterContainer() {
    return mapDelegate.getLeftPanel();
  }

  @Override
  public Container getOverlayContainer() {
    return mapDelegate.getRightPanel();
  }

  @Override
  public ComponentHost getToolBarModel() {
    return mapDelegate.getMapTools();
  }

  @Override
  public com.luciad.lucy.gui.ActionBarCallbacks getSideBarModel() {
    return mapDelegate.getAuxPanel();
  }

  /**
   * Sets the type for this map component.
   *
   * @param type The type of the map component.
   */
  public void setType(String type) {
    mapDelegate.setType(type);
  }

  /**
   * @return The type of the map component.
   */
  @Override
  public String getType() {
    return mapDelegate.getType();
  }

  public void setAuxPanel(com.luciad.lucy.gui.ActionBarCallbacks auxBar) {
    mapDelegate.setAuxPanel(auxBar);
  }

  @Override
  public ALcdBalloonManager getBalloonManager() {
    return mapDelegate.getBalloonManager();
  }

  @Override
  public void setBalloonManager(ALcdBalloonManager balloonManager) {
    mapDelegate.setBalloonManager(balloonManager);
  }

  @Override
  public TLcyStringProperties getPropertyStore() {
    // The property store belongs to the panel itself rather than to the delegate, and one store is
    // created per panel.
    return propertyStore;
  }

  @Override
  public com.luciad.view.ILcdView getView() {
    // Returns the same view as getMainView, typed as ILcdView.
    return getMainView();
  }
}

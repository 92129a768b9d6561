/*
 * Wraps a Lightspeed view in a Swing panel and forwards nearly every map-component query and
 * setting to an AbstractMapComponent state object, whose property-change events are re-fired from
 * this panel. The view comes either from the constructor or from one later call to setMainview,
 * and setting it installs a drop transfer handler on the view's overlay component. Next to that
 * state the panel keeps two parallel vectors pairing controllers with integer IDs, and its own
 * string property bag. dispose unhooks the layer control, clears the state, drops the controller
 * lists and destroys the view.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.AbstractMapComponent;
import com.luciad.internal.lucy.map.dnd.lightspeed.LspMapDropTarget;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * LightSpeed implementation of the {@link com.luciad.lucy.map.ILcyMapComponent}. Instances of this class defer most
 * of the actual functionality to an internal {@link AbstractMapComponent}.
 * <p/>
 * In addition, this class installs a transfer handler on the view, so that data can be dropped onto the map.
 */
public class TLcyLspMapComponent extends JPanel implements ILcyLspMapComponent {

  /**
   * Used only to warn when the transfer handler cannot be attached to the view's overlay
   * component.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyLspMapComponent.class.getName());

  /**
   * Holds the view, layer selection, bars, panes, balloon manager and similar state; almost every
   * public getter and setter here delegates to it.
   */
  private AbstractMapComponent<ILspLayer, ILspView> mapState;
  /**
   * This vector and availableControllerIds are parallel: index i of each describes the same entry,
   * so every add and remove must change both, and an entry added without an ID gets -1.
   */
  private Vector<ILspController> availableControllers = new Vector<ILspController>();
  private Vector<Integer> availableControllerIds = new Vector<Integer>();
  private final TLcyStringProperties properties = new TLcyStringProperties();

  /**
   * Creates a new map component that provides the {@link ILcyLucyEnv} for this map component. It's lacking a
   * {@link #setMainview(com.luciad.view.lightspeed.ILspView) view}, which has to be set after creation.
   *
   * @param aLucyEnv a {@link ILcyLucyEnv} instance
   */
  public TLcyLspMapComponent(ILcyLucyEnv aLucyEnv) {
    super();
    // The state object must exist before any view is set, because setMainview stores the view in
    // it.
    initMapState(aLucyEnv);
  }

  private void initMapState(ILcyLucyEnv aLucyEnv) {
    // The anonymous subclass redirects the state object's property-change events to this JPanel's
    // firePropertyChange, so listeners registered on the component receive them with the component
    // as source.
    mapState = new AbstractMapComponent<ILspLayer, ILspView>(this) {
      @Override
      public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
        TLcyLspMapComponent.this.firePropertyChange(aPropertyName, aOldValue, aNewValue);
      }
    };
    mapState.setLucyEnv(aLucyEnv);
  }

  /**
   * Creates a new map component that wraps the given {@link ILspView} instance.
   *
   * @param aMainView a {@link ILspView} instance that is wrapped by this component
   * @param aLucyEnv a {@link ILcyLucyEnv} instance
   */
  public TLcyLspMapComponent(ILspView aMainView, ILcyLucyEnv aLucyEnv) {
    initMapState(aLucyEnv);
    // A null view leaves the component without a view, since setMainview ignores null while none
    // is set; a later setMainview can still supply one.
    setMainview(aMainView);
  }

  @Override
  public Component getComponent() {
    // The panel itself is the Swing component that callers place in the user interface.
    return this;
  }

  @Override
  public void dispose() {
    // Only a TLcyLspMapLayerControl is unhooked: its action bars, popup menu and back-reference to
    // this component are cleared before the map state is.
    if (getLayerControl() instanceof TLcyLspMapLayerControl) {
      TLcyLspMapLayerControl lspMapLayerControl = (TLcyLspMapLayerControl) getLayerControl();
      lspMapLayerControl.setActionBar(null);
      lspMapLayerControl.setPopupMenu(null);
      lspMapLayerControl.setOrderActionBar(null);
      lspMapLayerControl.setMapComponent(null);
    }
    mapState.clear(this, false);

    // After these assignments, any controller count, lookup, add or remove call throws
    // NullPointerException, so the component must not be used once disposed.
    availableControllerIds = null;
    availableControllers = null;
    ILspView view = mapState.getMainView();
    // The view is destroyed only when it exists and still returns services.
    if (view != null) {
      TLspViewServices services = view.getServices();
      if (services != null) {
        view.destroy();
      }
    }
  }

  /**
   * Installs a transfer handler on the overlay component of the main view, if none has been installed yet.
   */
  private void installTransferHandler() {
    // Runs only when a Lucy environment, a view and no existing handler are all present; the
    // handler check keeps a second call from creating another drop target. Both constructors set
    // the environment before the view, so the first setMainview meets these conditions.
    if (mapState.getLucyEnv() != null && mapState.getTransferHandler() == null && mapState.getMainView() != null) {
      LspMapDropTarget mapComponentTransferHandler = new LspMapDropTarget(this, mapState.getLucyEnv());
      mapState.setTransferHandler(mapComponentTransferHandler);

      // The handler is attached only when the view is an AWT view whose overlay is a JComponent,
      // because setTransferHandler is a JComponent method; other overlays get a warning, and
      // non-AWT views are skipped without one.
      if (mapState.getMainView() instanceof ILspAWTView) {
        ILspAWTView mainView = (ILspAWTView) mapState.getMainView();
        if (mainView.getOverlayComponent() instanceof JComponent) {
          JComponent overlayComponent = (JComponent) mainView.getOverlayComponent();
          overlayComponent.setTransferHandler(mapComponentTransferHandler);
        } else {
          sLogger.warn("No transfer handler will be installed on the map component" +
              "as the overlay component of the view is not a JComponent." +
              "Consider using a regular TLspAWTView or TLspSwingView");
        }
      }
    }

    // Called even when the block above was skipped, for example when a handler was already set;
    // what it does with this component is decided by the state object.
    mapState.installTransferHandler(this);
  }

  public int getAvailableControllerCount() {
    return availableControllers.size();
  }

  public ILspController getAvailableController(int aIndex) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus 1; the same
    // holds for getAvailableControllerID.
    return availableControllers.get(aIndex);
  }

  public int getAvailableControllerID(int aIndex) {
    // Entries added without an explicit ID return -1 here.
    return availableControllerIds.get(aIndex);
  }

  public void addAvailableController(ILspController aController) {
    // No uniqueness check is made for -1, so any number of controllers can share this unassigned
    // ID.
    this.addControllerEntry(aController, -1);
  }

  public void addAvailableController(ILspController aController, int aID) {
    // The check runs before the add, so a rejected ID leaves both vectors unchanged. Example:
    // after addAvailableController(c1), a call addAvailableController(c2, -1) throws, because c1
    // already holds -1.
    this.checkIdAvailable(aID);
    this.addControllerEntry(aController, aID);
  }

  private void checkIdAvailable(Integer aID) {
    // Taking an Integer means indexOf compares by value through equals.
    int existing_index = availableControllerIds.indexOf(aID);
    if (existing_index != -1) {
      throw new IllegalArgumentException("ID[" + aID + "] is already in use by controller[" + getAvailableController(existing_index) + "] at index[" + existing_index + "]");
    }
  }

  private void addControllerEntry(ILspController aController, Integer aID) {
    availableControllers.add(aController);
    availableControllerIds.add(aID);
  }

  public void removeAvailableController(ILspController aController) {
    // Only the first occurrence is removed, together with the ID at the same index; a controller
    // added twice keeps its later entry, and an absent controller changes nothing.
    int index = availableControllers.indexOf(aController);
    if (index != -1) {
      availableControllers.remove(index);
      // Passing the int index selects Vector.remove(int), which removes by position and keeps the
      // two vectors aligned, instead of remove(Object), which would search for an equal Integer
      // value.
      availableControllerIds.remove(index);
    }
  }

  public ILspController retrieveAvailableController(int aID) {
    // Negative IDs are refused, so entries registered with -1 can never be looked up by ID.
    if (aID < 0) {
      throw new IllegalArgumentException("ID must be greater than or equal to 0");
    }
    // Returns the first controller with a matching ID. Example: after addAvailableController(c,
    // 3), retrieving ID 3 gives c and retrieving ID 4 gives null.
    int index = availableControllerIds.indexOf(aID);
    if (index != -1) {
      return getAvailableController(index);
    }
    return null;
  }

  /**
   * Returns the map name, if available. If not it falls back to the default implementation.
   */
  @Override
  public String toString() {
    String mapName = getMapName();
    // Falls back to JPanel's own toString when no map name is set.
    return mapName != null ? mapName : super.toString();
  }

  public void setMainview(ILspView aView) {
    // The view is write-once: once a view exists, every call throws, even with null or the same
    // view; a null argument while no view is set is ignored.
    if (mapState.getMainView() == null) {
      if (aView != null) {
        mapState.setMainView(aView);
        installTransferHandler();
      }
    } else {
      throw new UnsupportedOperationException("The view may only be set once on a map component");
    }
  }

  @Override
  public String getMapName() {
    return mapState.getMapName();
  }

  @Override
  public void setMapName(String aMapName) {
    mapState.setMapName(aMapName);
  }

  @Override
  public void setSelectedLayersAsList(List<? extends ILspLayer> aSelectedLayers) {
    mapState.setSelectedLayersAsList(aSelectedLayers);
  }

  @Override
  public List<ILspLayer> getSelectedLayersAsList() {
    return mapState.getSelectedLayersAsList();
  }

  @Override
  public ILspView getMainView() {
    return mapState.getMainView();
  }

  @Override
  public Container getNorthPanel() {
    return mapState.getNorthContentPane();
  }

  @Override
  public Container getSouthPanel() {
    return mapState.getSouthContentPane();
  }

  @Override
  public Container getWestPanel() {
    return mapState.getWestContentPane();
  }

  @Override
  public Container getEastPanel() {
    return mapState.getEastContentPane();
  }

  @Override
  public boolean isPopupMenuCapable() {
    return mapState.isPopupMenuCapable();
  }

  @Override
  public boolean isMenuBarCapable() {
    return mapState.isMenuBarCapable();
  }

  @Override
  public boolean isToolBarCapable() {
    return mapState.isToolBarCapable();
  }

  @Override
  public ILcyToolBar getToolBar() {
    return mapState.getToolBar();
  }

  @Override
  public boolean isLayerControlCapable() {
    return mapState.isLayerControlCapable();
  }

  @Override
  public Component getLayerControlComponent() {
    return mapState.getLayerControlComponent();
  }

  @Override
  public ILcyMapLayerControl getLayerControl() {
    return mapState.getLayerControl();
  }

  @Override
  public Component getToolBarComponent() {
    return mapState.getToolBarComponent();
  }

  public void setToolBarComponent(Component aToolBarComponent) {
    mapState.setToolBarComponent(aToolBarComponent);
  }

  @Override
  public Component getMenuBarComponent() {
    return mapState.getMenuBarComponent();
  }

  public void setMenuBarComponent(Component aMenuBarComponent) {
    mapState.setMenuBarComponent(aMenuBarComponent);
  }

  public void setLayerControlComponent(Component aMapLayerControlComponent) {
    mapState.setLayerControlComponent(aMapLayerControlComponent);
  }

  @Override
  public Component getStatusBarComponent() {
    return mapState.getStatusBarComponent();
  }

  public void setStatusBarComponent(Component aStatusBarComponent) {
    mapState.setStatusBarComponent(aStatusBarComponent);
  }

  public void setToolBarVisible(boolean aToolBarVisible) {
    mapState.setToolBarVisible(aToolBarVisible);
  }

  @Override
  public boolean isToolBarVisible() {
    return mapState.isToolBarVisible();
  }

  public void setMenuBarVisible(boolean aMenuBarVisible) {
    mapState.setMenuBarVisible(aMenuBarVisible);
  }

  @Override
  public boolean isMenuBarVisible() {
    return mapState.isMenuBarVisible();
  }

  public void setStatusBarVisible(boolean aStatusBarVisible) {
    mapState.setStatusBarVisible(aStatusBarVisible);
  }

  @Override
  public boolean isStatusBarVisible() {
    return mapState.isStatusBarVisible();
  }

  public void setLayerControlVisible(boolean aLayerControlVisible) {
    mapState.setLayerControlVisible(aLayerControlVisible);
  }

  @Override
  public boolean isLayerControlVisible() {
    return mapState.isLayerControlVisible();
  }

  @Override
  public boolean isStatusBarCapable() {
    return mapState.isStatusBarCapable();
  }

  public void setNorthContentPane(Container aNorthContentPane) {
    mapState.setNorthContentPane(aNorthContentPane);
  }

  public void setSouthContentPane(Container aSouthContentPane) {
    mapState.setSouthContentPane(aSouthContentPane);
  }

  public void setWestContentPane(Container aWestContentPane) {
    mapState.setWestContentPane(aWestContentPane);
  }

  public void setEastContentPane(Container aEastContentPane) {
    mapState.setEastContentPane(aEastContentPane);
  }

  public void setCenterContentPane(Container aCenterContentPane) {
    mapState.setCenterContentPane(aCenterContentPane);
  }

  public void setMapOverlayPanel(Container aMapOverlayPanel) {
    mapState.setMapOverlayPanel(aMapOverlayPanel);
  }

  public void setMenuBar(ILcyMenuBar aMenuBar) {
    mapState.setMenuBar(aMenuBar);
  }

  public void setToolBar(ILcyToolBar aToolBar) {
    mapState.setToolBar(aToolBar);
  }

  public void setLayerControl(ILcyMapLayerControl aLayerControl) {
    mapState.setLayerControl(aLayerControl);
  }

  @Override
  public ILcyPopupMenu getPopupMenu() {
    return mapState.getPopupMenu();
  }

  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    // Unlike the other setters, this one also passes the component itself to the state object.
    mapState.setPopupMenu(aPopupMenu, this);
  }

  @Override
  public Container getCenterPanel() {
    return mapState.getCenterContentPane();
  }

  @Override
  public Container getMapOverlayPanel() {
    return mapState.getMapOverlayPanel();
  }

  @Override
  public ILcyMenuBar getMenuBar() {
    return mapState.getMenuBar();
  }

  @Override
  public ILcyToolBar getStatusBar() {
    return mapState.getStatusBar();
  }

  public void setType(String aType) {
    mapState.setType(aType);
  }

  @Override
  public String getType() {
    return mapState.getType();
  }

  public void setStatusBar(ILcyToolBar aStatusBar) {
    mapState.setStatusBar(aStatusBar);
  }

  @Override
  public ALcdBalloonManager getBalloonManager() {
    return mapState.getBalloonManager();
  }

  @Override
  public void setBalloonManager(ALcdBalloonManager aBalloonManager) {
    mapState.setBalloonManager(aBalloonManager);
  }

  @Override
  public TLcyStringProperties getProperties() {
    // The properties live in this class, not in the state object, and the same instance is always
    // returned, so callers change them in place.
    return properties;
  }
}

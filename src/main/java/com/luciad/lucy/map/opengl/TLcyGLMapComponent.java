package com.luciad.lucy.map.opengl;

import com.luciad.internal.lucy.map.AbstractMapComponent;
import com.luciad.internal.lucy.map.dnd.MapDropTargetListener;
import com.luciad.internal.lucy.map.dnd.opengl.GLMapDropHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.map.ILcyMapLayerControl;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.ILcdGLController;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Implementation of a map component capable of showing map <code>ILcdGLView</code>s.
 * <p/>
 * A map component consists of a central map panel and optional panels (north, south, east and west)
 * that contain for instance a toolbar, a menu bar or other components.
 * <p/>
 * The programmer can use the following methods to customize a map component:
 * ({@link #setNorthContentPane(java.awt.Container)}), ({@link #addAvailableController(com.luciad.view.opengl.controller.ILcdGLController)} ), ({@link #setMainView(ILcdGLView)}),
 * ({@link #setLayerControlComponent(java.awt.Component)}), ({@link #setMenuBarComponent(java.awt.Component)})  and
 * ({@link #setWestContentPane(java.awt.Container)}).
 */
public class TLcyGLMapComponent extends JPanel implements ILcyGLMapComponent {

  /**
   * The delegate to which most of the map component logic of this class is forwarded.
   */
  private AbstractMapComponent<ILcdGLLayer, ILcdGLView> delegate;

  /**
   * Parallel to availableControllerIds: index i in both lists describes the same controller, so
   * every add and remove must touch both lists together.
   */
  private Vector<ILcdGLController> availableControllers = new Vector<ILcdGLController>();
  /**
   * Holds -1 for controllers added without an ID, so -1 may appear many times while explicit IDs
   * are unique.
   */
  private Vector<Integer> availableControllerIds = new Vector<Integer>();

  /**
   * Creates a map component without a main view.
   * @param aLucyEnv the Lucy environment that needs to interact with this map component.
   */
  public TLcyGLMapComponent(ILcyLucyEnv aLucyEnv) {
      initialize(aLucyEnv);
  }

  private void initialize(ILcyLucyEnv aLucyEnv) {
    // The anonymous delegate routes property changes back through this component, so listeners
    // registered on the map component receive the delegate's events.
    delegate = new AbstractMapComponent<ILcdGLLayer, ILcdGLView>(this) {
      @Override
      public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
        TLcyGLMapComponent.this.firePropertyChange(aPropertyName, aOldValue, aNewValue);
      }
    };
    // Set after the delegate exists; installTransferHandler later needs the environment to create
    // the drop handler.
    delegate.setLucyEnv(aLucyEnv);
  }

  /**
   * Constructor of the component.
   * @param aMainGLView the main GL view of this component (can be <code>null</code> if set later).
   * @param aLucyEnv the Lucy environment that needs to interact with this map component.
   */
  public TLcyGLMapComponent(ILcdGLView aMainGLView, ILcyLucyEnv aLucyEnv) {
    initialize(aLucyEnv);
    // A null view is ignored here, so the view can still be set once later through setMainView.
    setMainView(aMainGLView);
  }

  // Map component capabilities

  /**
   * Returns the visual component for this map component.
   * @return this component
   */
  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Disposes this map component and all its sub-components.
   */
  @Override
  public void dispose() {
    // Only the GL layer control holds back references to bars, menu and this component; they are
    // cleared so it no longer keeps them alive.
    if (getLayerControl() instanceof TLcyGLMapLayerControl) {
      TLcyGLMapLayerControl layer_control = ((TLcyGLMapLayerControl) getLayerControl());
      layer_control.setActionBar(null);             
      layer_control.setMapComponent(null);
      layer_control.setOrderActionBar(null);
      layer_control.setPopupMenu(null);
    }
    // The controller lists are nulled after this, so any controller method called after dispose
    // throws a NullPointerException.
    delegate.clear(this);
    availableControllers = null;
    availableControllerIds = null;

    // OpenGL specific stuff: destroy the GL view's drawable
    getMainView().getGLDrawable().destroy();
  }

  private void installTransferHandler() {
    // The drop handler is installed at most once, and only when both the environment and the main
    // view are known.
    if(delegate.getLucyEnv() != null && delegate.getTransferHandler() == null && delegate.getMainView() != null) {
      GLMapDropHandler mapComponentTransferHandler = new GLMapDropHandler(this, delegate.getLucyEnv());
      delegate.setTransferHandler(mapComponentTransferHandler);
      if (delegate.getMainView() instanceof Component) {
        // Drag and drop only works if the view is itself an AWT component; other views get the
        // handler but no drop listener.
        new MapDropTargetListener((Component) delegate.getMainView(), mapComponentTransferHandler, this);
      }
    }
    // Runs even when no drop handler was installed, because it also initializes the component
    // layout around the view.
    delegate.installTransferHandler(this);
  }

  /**
   *  Returns the number of GUI-independent controllers. See also
   *  <code>addAvailableController(ILcdGLController aController)</code>.
   * @return the number of GUI-independent controllers available for this component
   */
  public int getAvailableControllerCount() {
    return availableControllers.size();
  }

  /**
   *  Returns a GUI-independent controller.
   * @param aIndex the controller index
   * @return the GUI-independent controller at <code>aIndex</code>
   */
  public ILcdGLController getAvailableController(int aIndex) {
    return availableControllers.get(aIndex);
  }

  /**
   * Returns the ID of a GUI-independent controller.
   * @param aIndex the controller index
   * @return the ID of the GUI-independent controller at <code>aIndex</code>
   */
  public int getAvailableControllerID(int aIndex) {
    return availableControllerIds.get(aIndex);
  }

  /**
   * Adds a GUI-independent controller to this component.
   * @param aController the GUI-independent controller that needs to be added
   */
  public void addAvailableController(ILcdGLController aController) {
    // -1 marks "no ID"; it bypasses the uniqueness check and retrieveAvailableController never
    // matches it, because negative IDs are rejected there.
    registerController(aController, -1);
  }

  /**
   * Adds a separate, GUI-independent controller to this component. That
   * controller is referenced with the ID passed to this method.
   * @param aController the GUI-independent controller that needs to be added
   * @param aID the ID that the controller is referenced with
   * @throws IllegalArgumentException if the ID is already used for a controller in this component
   */
  public void addAvailableController(ILcdGLController aController, int aID) {
    // Checked before registering so a duplicate ID leaves both lists unchanged.
    ensureIdUnused(aID);
    registerController(aController, aID);
  }

  /**
   * Takes an Integer so indexOf compares by value against the boxed IDs.
   */
  private void ensureIdUnused(Integer aID) {
    int existing_index = availableControllerIds.indexOf(aID);
    if (existing_index != -1) {
      throw new IllegalArgumentException("ID[" + aID + "] is already in use by controller["
                                         + getAvailableController(existing_index) + "]"
                                         + " at index[" + existing_index + "]");
    }
  }

  private void registerController(ILcdGLController aGLController, Integer aID) {
    availableControllers.add(aGLController);
    availableControllerIds.add(aID);
  }

  /**
   * Removes a GUI-independent controller from this component.
   * @param aController a GUI-independent controller that is no longer needed
   */
  public void removeAvailableController(ILcdGLController aController) {
    int index = availableControllers.indexOf(aController);
    if (index != -1) {
      // Removes by int index, not by object, so the same position is dropped from the ID list;
      // only the first occurrence of the controller is removed.
      availableControllers.remove(index);
      availableControllerIds.remove(index);
    }
  }

  /**
   * Returns the GUI-independent controller with the given ID, or
   * <code>null</code> if no such controller exists in this component.
   * @param aID an ID for a possible controller
   * @return a controller with this ID, or <code>null</code> if no such controller exists
   * @throws IllegalArgumentException if the argument is less than 0
   */
  public ILcdGLController retrieveAvailableController(int aID) {
    // Negative IDs are rejected so the -1 "no ID" marker can never be looked up.
    if (aID < 0) {
      throw new IllegalArgumentException("ID must be greater than or equal to 0");
    }
    // Returns the first controller with this ID; explicit IDs are unique, so at most one matches.
    int index = availableControllerIds.indexOf(aID);
    if (index != -1) {
      return getAvailableController(index);
    } else {
      return null;
    }
  }

  /**
   * Returns the name of this map component, or the default string representation if no name is
   * set.
   *
   * @return either the name or the default string representation of this component
   */
  @Override
  public String toString() {
    String mapName = getMapName();
    return (mapName != null ? mapName : super.toString());
  }


  // Own interface
  
  public void setMainView(ILcdGLView aMainView) {
    // The main view can be set only once; a null argument while unset is a no-op and leaves it
    // settable.
    if (delegate.getMainView() == null) {
      if (aMainView != null) {
        delegate.setMainView(aMainView);
        installTransferHandler();
      }
    } else {
      throw new UnsupportedOperationException("The view may only be set once on a map component");
    }
  }

  // Delegate implementation of ILcyMapComponent.

  /**
   * Returns the map name of this map component.
   *
   * @return the map name
   */
  @Override
  public String getMapName() {
    return delegate.getMapName();
  }

  /**
   * Set the map name of this map component.
   * @param aMapName The mapName to set.
   */
  @Override
  public void setMapName(String aMapName) {
    delegate.setMapName(aMapName);
  }

  @Override
  public void setSelectedLayersAsList(List<? extends ILcdGLLayer> aSelectedLayers) {
    delegate.setSelectedLayersAsList(aSelectedLayers);
  }

  @Override
  public List<ILcdGLLayer> getSelectedLayersAsList() {
    return delegate.getSelectedLayersAsList();
  }

  /**
   * Returns the map view of this map component.
   *
   * @return the map view
   */
  @Override
  public ILcdGLView getMainView() {
    return delegate.getMainView();
  }

  @Override
  public Container getNorthPanel() {
    return delegate.getNorthContentPane();
  }

  /**
   * Returns the south panel of the map component.
   *
   * @return the south panel
   */
  @Override
  public Container getSouthPanel() {
    return delegate.getSouthContentPane();
  }

  @Override
  public Container getWestPanel() {
    return delegate.getWestContentPane();
  }

  @Override
  public Container getEastPanel() {
    return delegate.getEastContentPane();
  }

  @Override
  public boolean isPopupMenuCapable() {
    return delegate.isPopupMenuCapable();
  }

  @Override
  public boolean isMenuBarCapable() {
    return delegate.isMenuBarCapable();
  }

  @Override
  public boolean isToolBarCapable() {
    return delegate.isToolBarCapable();
  }

  @Override
  public ILcyToolBar getToolBar() {
    return delegate.getToolBar();
  }

  @Override
  public boolean isLayerControlCapable() {
    return delegate.isLayerControlCapable();
  }

  @Override
  public Component getLayerControlComponent() {
    return delegate.getLayerControlComponent();
  }

  @Override
  public ILcyMapLayerControl getLayerControl() {
    return delegate.getLayerControl();
  }

  @Override
  public Component getToolBarComponent() {
    return delegate.getToolBarComponent();
  }

  public void setToolBarComponent(Component aToolBarComponent) {
    delegate.setToolBarComponent(aToolBarComponent);
  }

  @Override
  public Component getMenuBarComponent() {
    return delegate.getMenuBarComponent();
  }

  public void setMenuBarComponent(Component aMenuBarComponent) {
    delegate.setMenuBarComponent(aMenuBarComponent);
  }

  public void setLayerControlComponent(Component aMapLayerControlComponent) {
    delegate.setLayerControlComponent(aMapLayerControlComponent);
  }

  @Override
  public Component getStatusBarComponent() {
    return delegate.getStatusBarComponent();
  }

  public void setStatusBarComponent(Component aStatusBarComponent) {
    delegate.setStatusBarComponent(aStatusBarComponent);
  }

  public void setToolBarVisible(boolean aToolBarVisible) {
    delegate.setToolBarVisible(aToolBarVisible);
  }

  @Override
  public boolean isToolBarVisible() {
    return delegate.isToolBarVisible();
  }

  public void setMenuBarVisible(boolean aMenuBarVisible) {
    delegate.setMenuBarVisible(aMenuBarVisible);
  }

  @Override
  public boolean isMenuBarVisible() {
    return delegate.isMenuBarVisible();
  }

  public void setStatusBarVisible(boolean aStatusBarVisible) {
    delegate.setStatusBarVisible(aStatusBarVisible);
  }

  @Override
  public boolean isStatusBarVisible() {
    return delegate.isStatusBarVisible();
  }

  public void setLayerControlVisible(boolean aLayerControlVisible) {
    delegate.setLayerControlVisible(aLayerControlVisible);
  }

  @Override
  public boolean isLayerControlVisible() {
    return delegate.isLayerControlVisible();
  }

  @Override
  public boolean isStatusBarCapable() {
    return delegate.isStatusBarCapable();
  }

  public void setNorthContentPane (Container aNorthContentPane) {
    delegate.setNorthContentPane(aNorthContentPane);
  }

  public void setSouthContentPane(Container aSouthContentPane) {
    delegate.setSouthContentPane(aSouthContentPane);
  }

  public void setWestContentPane (Container aWestContentPane) {
    delegate.setWestContentPane(aWestContentPane);
  }

  public void setEastContentPane (Container aEastContentPane) {
    delegate.setEastContentPane(aEastContentPane);
  }

  public void setCenterContentPane(Container aCenterContentPane) {
    delegate.setCenterContentPane(aCenterContentPane);
  }

  public void setMapOverlayPanel(Container aMapOverlayPanel) {
    delegate.setMapOverlayPanel(aMapOverlayPanel);
  }

  public void setMenuBar(ILcyMenuBar aMenuBar) {
    delegate.setMenuBar(aMenuBar);
  }

  public void setToolBar(ILcyToolBar aToolBar) {
    delegate.setToolBar(aToolBar);
  }
   
  public void setLayerControl(ILcyMapLayerControl aLayerControl) {
    delegate.setLayerControl(aLayerControl);
  }

  @Override
  public ILcyPopupMenu getPopupMenu() {
    return delegate.getPopupMenu();
  }

  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    // Installs the popup menu on this component through the delegate rather than only storing it.
    delegate.setPopupMenu(aPopupMenu, this);
  }

  @Override
  public Container getCenterPanel() {
    return delegate.getCenterContentPane();
  }

  @Override
  public Container getMapOverlayPanel() {
    return delegate.getMapOverlayPanel();
  }

  @Override
  public ILcyMenuBar getMenuBar() {
    return delegate.getMenuBar();
  }

  /**
   * Returns the status bar of this component.
   * @return the current status bar for the map
   */
  @Override
  public ILcyToolBar getStatusBar() {
    return delegate.getStatusBar();
  }

  /**
   * Sets the status bar of this component.
   * @param aStatusBar the new status bar.
   */
  public void setStatusBar(ILcyToolBar aStatusBar) {
    delegate.setStatusBar(aStatusBar);
  }

  @Override
  public ALcdBalloonManager getBalloonManager() {
    return delegate.getBalloonManager();
  }

  @Override
  public void setBalloonManager(ALcdBalloonManager aBalloonManager) {
    delegate.setBalloonManager(aBalloonManager);
  }
}

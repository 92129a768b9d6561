package com.luciad.lucy.map;

import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

/**
 * <p>
 * Defines the basic functionality of a map component in the Lucy application framework.
 *
 * <p>
 * A map component contains a layer control and a main view. The layers shown in the layer
 * control form the model of the main view.
 *
 * <p>
 * Additional components can be placed around the main view in the north, east, south and west
 * panels, or on top of it in the center and overlay panels.
 * <p>
 * The map component can also provide additional Swing components like a tool bar (see {@link ILcyToolBar}),
 * menu bar (see {@link ILcyMenuBar}), status bar (see {@link ILcyToolBar}), and a popup menu (see {@link ILcyPopupMenu}).
 */
public interface ILcyGenericMapComponent<S extends ILcdView,
                                         T extends ILcdLayer>
    extends ILcdDisposable, ILcdPropertyChangeSource {

  /**
   * Returns the name of the map component.
   * @return the name of the map component.
   * @see #setMapName(String)
   */
  String getMapName();

  /**
   * Changes the name of the map component.
   * @param aMapName the new name.
   */
  void setMapName(String aMapName);

  /**
   * Returns the layers that are selected in the current layer control.
   * @return a list with the selected layers or an empty list if no layers are selected.
   * @see #setSelectedLayersAsList(List)
   */
  List<T> getSelectedLayersAsList();

  /**
   * Selects/deselects a list of given layers in the current layer control.
   * @param aLayers a list containing all the layers to be selected, or an empty list to deselect all layers.
   */
  void setSelectedLayersAsList(List<? extends T> aLayers);

  /**
   * Returns the currently active main view.
   * @return the currently active main view.
   */
  S getMainView();

  /**
   * Returns the north parent panel for this map component. This panel is typically above the main view,
   * and can be used to add toolbars or other components that take up vertical space.
   * @return the north parent panel.
   */
  Container getNorthPanel();

  /**
   * Returns the south parent panel for this map component. This panel is typically below the main view, and can be used
   * to add toolbars or other components that take up vertical space.
   * @return the south parent panel.
   */
  Container getSouthPanel();

  /**
   * Returns the west parent panel for this map component. This panel is typically to the left of the main view,
   * and can be used to add components that take up horizontal space.
   * @return the west parent panel.
   */
  Container getWestPanel();

  /**
   * Returns the east parent panel for this map component. This panel is typically to the right of the main view,
   * and can be used to add components that take up horizontal space.
   * @return the east parent panel.
   */
  Container getEastPanel();

  /**
   * Returns the center parent panel for this map component.
   * @return the center parent panel.
   */
  Container getCenterPanel();

  /**
   * Returns the panel that is set on top of the center panel. Components added to this panel can be
   * transparent/non-opaque.
   * @return the panel for overlay components to be added in.
   */
  Container getMapOverlayPanel();

  /**
   * Returns the Swing component for this map component.
   * @return the Swing component for this map component.
   */
  Component getComponent();

  /**
   * Returns whether the map component contains a tool bar.
   * @return <code>true</code> if the map component contains a tool bar.
   * @deprecated Use {@link #isToolBarVisible()} instead.
   */
  @Deprecated
  boolean isToolBarCapable();

  /**
   * Returns whether the map component contains a menu bar.
   * @return <code>true</code> if the map component contains a menu bar.
   * @deprecated Use {@link #isMenuBarVisible()} instead.
   */
  @Deprecated
  boolean isMenuBarCapable();

  /**
   * Returns whether the map component contains a status bar.
   * @return <code>true</code> if the map component contains a status bar.
   * @deprecated Use {@link #isStatusBarVisible()} instead.
   */
  @Deprecated
  boolean isStatusBarCapable();

  /**
   * Returns whether the map component contains a layer control.
   * @return <code>true</code> if the map component contains a layer control.
   */
  boolean isLayerControlCapable();

  /**
   * Returns the Swing component used to display the layer control.
   * @return the Swing component used to display the layer control.
   */
  Component getLayerControlComponent();

  /**
   * Returns the map component's layer control.
   * @return the map component's layer control.
   */
  ILcyMapLayerControl getLayerControl();

  /**
   * Returns the tool bar associated with this component.
   * This method should only be called if {@link #isToolBarCapable()} returns <code>true</code>.
   * @return the tool bar associated with this component.
   * @see #isToolBarCapable()
   * @deprecated Use {@link #getToolBarComponent()} instead.
   */
  @Deprecated
  ILcyToolBar getToolBar();

  /**
   * Returns the menu bar associated with this component.
   * This method should only be called if {@link #isMenuBarCapable()} returns <code>true</code>.
   * @return the menu bar associated with this component.
   * @see #isMenuBarCapable()
   * @deprecated Use {@link #getMenuBarComponent()} instead.
   */
  @Deprecated
  ILcyMenuBar getMenuBar();

  /**
   * Returns the status bar associated with this component.
   * This method should only be called if {@link #isStatusBarCapable()} returns <code>true</code>.
   * @return the status bar associated with this component.
   * @see #isStatusBarCapable()
   * @deprecated Use {@link #getStatusBarComponent()} instead.
   */
  @Deprecated
  ILcyToolBar getStatusBar();

  /**
   * Disposes this map component. Use this method to clean up any external resources the component may hold.
   */
  @Override
  void dispose();

  /**
   * Returns the Swing component for the tool bar as added to the encapsulating application frame,
   * or <code>null</code> for no tool bar.
   * @return the Swing component for the tool bar as added to the encapsulating application frame,
   * or <code>null</code> for no tool bar.
   */
  Component getToolBarComponent();

  /**
   * See {@link #getToolBarComponent()}. Same but then for menu bar.
   * @return the Swing component for the menu bar.
   */
  Component getMenuBarComponent();

  /**
   * See {@link #getToolBarComponent()}. Same but then for status bar.
   * @return the Swing component for the status bar.
   */
  Component getStatusBarComponent();

  /**
   * Returns whether the tool bar is visible or hidden. A map component might not have a tool bar.
   * @return whether the tool bar is visible.
   */
  boolean isToolBarVisible();

  /**
   * Returns whether the menu bar is visible or hidden. A map component might not have a menu bar.
   * @return whether the menu bar is visible.
   */
  boolean isMenuBarVisible();

  /**
   * Returns whether the status bar is visible or hidden. A map component might not have a status bar.
   * @return whether the status bar is visible.
   */
  boolean isStatusBarVisible();

  /**
   * Returns whether the layer control is visible or hidden.
   * @return whether the layer control is visible.
   */
  boolean isLayerControlVisible();

  /**
   * Returns whether this map component is capable of showing a popup menu triggered by (typically)
   * a right mouse click. If <code>true</code>, {@link #getPopupMenu()} should
   * return a non-null popup menu.
   * @return <code>true</code> when this map component allows to show a popup menu on the main view.
   */
  boolean isPopupMenuCapable();

  /**
   * Returns the popup menu of this map component or {@code null} when {@linkplain #isPopupMenuCapable()
   * no popup menu is supported}.
   * @return the popup menu of this map component.
   */
  ILcyPopupMenu getPopupMenu();

  /**
   * Sets the balloon manager associated with this map component.
   *
   * @param aBalloonManager the new balloon manager
   */
  void setBalloonManager(ALcdBalloonManager aBalloonManager);

  /**
   * Returns the balloon manager associated with this map component.
   *
   * @return the balloon manager associated with this map component
   */
  ALcdBalloonManager getBalloonManager();

}

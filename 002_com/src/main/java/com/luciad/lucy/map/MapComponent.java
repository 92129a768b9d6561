package com.luciad.lucy.map;

import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.MenuView;
import com.luciad.util.Disposable;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

/**
 * Interface for components that hold a {@link ILcdView} and a list of corresponding
 * {@link Layer layers}.
 * <p/>
 * Data is rendered by layers within a view.
 * This interface abstracts both the view and the layers,
 * so that it can work with any type of view and layer.
 *
 * @see ILcyMapComponent
 */
public interface MapComponent<S extends ILcdView, T extends ILcdLayer> extends ILcdPropertyChangeSource, Disposable {

  /**
   * @return the title of this component.
   */
  String getTitle();

  /**
   * Sets the title of this component
   */
  void setTitle(String title);

  /**
   * Sets the layers of this component.
   *
   * @param layers the layers
   * @see #getLayers()
   */
  void setLayers(List<? extends T> layers);

  /**
   * Counterpart of setLayers.
   */
  List<T> getLayers();

  /**
   * Typed by S, so implementations return their own ILcdView type.
   */
  S getView();

  /**
   * The four side containers and the center container surround the map. The deprecated tool bar,
   * status bar and side bar accessors point to them.
   */
  Container getNorthContainer();

  Container getSouthContainer();

  Container getEastContainer();

  Container getWestContainer();

  Container getCenterContainer();

  Container getOverlayContainer();

  /**
   * Returns the outer component that decorates the map component with other components like
   * a toolbar, menubar, statusbar, ...
   */
  Component getComponent();

  /**
   * Is the tool bar visible for this controllable?
   *
   * @deprecated Instead call:
   * <pre>
   *    getNorthContainer().isVisible();
   * </pre>
   */
  @Deprecated
  boolean isToolBarVisible();

  /**
   * Returns the model of the tool bar.
   *
   * @deprecated Instead call:
   * <pre>
   *    getNorthContainer();
   * </pre>
   */
  @Deprecated
  ComponentHost getToolBarModel();

  /**
   * Is the status bar visible for this controllable?
   *
   * @deprecated Instead call:
   * <pre>
   *    getSouthContainer().isVisible();
   * </pre>
   */
  @Deprecated
  boolean isStatusBarVisible();

  /**
   * Returns the model of the status bar.
   *
   * @deprecated Instead call:
   * <pre>
   *    getSouthContainer();
   * </pre>
   */
  @Deprecated
  com.luciad.lucy.gui.ActionBarCallbacks getStatusBarModel();

  /**
   * Returns the model of the side bar.
   *
   * @deprecated Instead call:
   * <pre>
   *    getEastContainer();
   *    getWestContainer();
   * </pre>
   */
  @Deprecated
  com.luciad.lucy.gui.ActionBarCallbacks getSideBarModel();

  /**
   * Is the sidebar visible for this Controllable?
   *
   * @deprecated Instead call:
   * <pre>
   *    getEastContainer().isVisible();
   *    getWestContainer().isVisible();
   * </pre>
   */
  @Deprecated
  boolean isSideBarVisible();

  /**
   * Is the menu bar visible for this Controllable?
   */
  boolean isMenuBarVisible();

  /**
   * The component that paints the menu bar.
   */
  Component getMenuBar();

  /**
   * Returns the view settings of this component.
   */
  MapComponentContainer getViewSettings();

  /**
   * Disposes all resources allocated for use by this MapComponent.
   */
  @Override
  void dispose();

  /**
   * Returns the panel on the north of the map.
   */
  Component getNorthPanel();

  /**
   * Returns the panel on the south of the map.
   */
  Component getSouthPanel();

  /**
   * Returns the panel on the east of the map.
   */
  Component getEastPanel();

  /**
   * Each flag reports whether that interaction is enabled. This interface offers no setters for
   * them.
   */
  boolean isNavigationEnabled();

  boolean isZoomEnabled();

  boolean isPanEnabled();

  boolean isRotateEnabled();

  boolean isSelectionEnabled();

  /**
   * @return the popup menu of the component
   */
  MenuView getPopupMenu();

  /**
   * Sets the balloon manager.
   *
   * @param aManager the balloon manager
   */
  void setBalloonManager(ALcdBalloonManager aManager);

  /**
   * Retrieves the balloonManager set using {@link #setBalloonManager}.
   */
  ALcdBalloonManager getBalloonManager();

}

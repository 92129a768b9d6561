/*
 * Swing panel that holds the map component together with an action bar, a popup menu and an order
 * action bar. Each of these can be replaced through a setter that fires a bound property change
 * named after the field. The panel returns itself as the container's component.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.gui.MenuView;
import com.luciad.lucy.map.MapComponentContainer;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * This panel wraps the LuciadLightspeed map component, action bar and popup menu in such a way that the action bar and
 * properties can be replaced easily later.
 */
public class MapComponentPanel extends JPanel implements MapComponentContainer {

  private MapComponent mapComponent;
  private ActionBar actionBar;
  private MenuView popupMenu;
  private ActionBar orderActionBar;

  public MapComponentPanel(MapComponent mapComponent) {
    this.mapComponent = mapComponent;
    MenuUtils.configurePanel(this);
  }

  public void setMapComponent(MapComponent mapComponent) {
    MapComponent old = this.mapComponent;
    this.mapComponent = mapComponent;
    // Component.firePropertyChange sends no event when the old and new values are equal and
    // non-null, so setting the same component again notifies no listener.
    firePropertyChange("mapComponent", old, this.mapComponent);
  }

  public MapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the panel itself rather than the map component, so a caller that embeds the container
   * gets the whole wrapper.
   */
  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public ActionBar getActionBar() {
    return actionBar;
  }

  public void setActionBar(ActionBar actionBar) {
    ActionBar old = this.actionBar;
    this.actionBar = actionBar;
    firePropertyChange("actionBar", old, this.actionBar);
  }

  public MenuView getPopupMenu() {
    return popupMenu;
  }

  public void setPopupMenu(MenuView popupMenu) {
    MenuView old = this.popupMenu;
    this.popupMenu = popupMenu;
    firePropertyChange("popupMenu", old, this.popupMenu);
  }

  public ActionBar getOrderActionBar() {
    return orderActionBar;
  }

  public void setOrderActionBar(ActionBar orderActionBar) {
    ActionBar old = this.orderActionBar;
    this.orderActionBar = orderActionBar;
    firePropertyChange("orderActionBar", old, this.orderActionBar);
  }
}

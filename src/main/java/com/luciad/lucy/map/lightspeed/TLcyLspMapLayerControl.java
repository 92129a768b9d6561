package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.map.ILcyMapLayerControl;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * TLcyLspMapLayerControl is a Lucy-component that allows to interact with {@link com.luciad.lucy.map.lightspeed.ILcyLspMapComponent}s.
 *
 */
public class TLcyLspMapLayerControl extends JPanel implements ILcyMapLayerControl {

  private ILcyLspMapComponent mapComponent;
  /**
   * The action bars and the popup menu are set only through their setters. Each setter fires a
   * property change named after its field.
   */
  private ILcyActionBar actionBar;
  private ILcyPopupMenu popupMenu;
  private ILcyActionBar orderActionBar;

  /**
   * The map component is assigned before MenuUtils.install runs, so getMapComponent
   * already returns it while the installer works on this panel.
   */
  public TLcyLspMapLayerControl(ILcyLspMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    MenuUtils.install(this);
  }

  /**
   * Sets the {@link ILcyLspMapComponent} that this layer control will interact with. Only layers that are included in the
   * {@link ILcyLspMapComponent} can be accessed via this layer control.
   *
   * @param aMapComponent the {@link ILcyLspMapComponent}
   */
  public void setMapComponent(ILcyLspMapComponent aMapComponent) {
    // Component.firePropertyChange skips the event when the old and new values are equal and
    // non-null, so setting the same component again notifies no one.
    ILcyLspMapComponent old_value = mapComponent;
    mapComponent = aMapComponent;
    firePropertyChange("mapComponent", old_value, mapComponent);
  }

  /**
   * Returns the {@link ILcyLspMapComponent} that this layer control interacts with. Only layers that are included in the
   * {@link ILcyLspMapComponent} can be accessed via this layer control.
   */
  public ILcyLspMapComponent getMapComponent() {
    return mapComponent;
  }

  @Override
  public Component getComponent() {
    // The panel is its own Swing component. The layer control and its view are the same object.
    return this;
  }

  @Override
  public ILcyActionBar getActionBar() {
    return actionBar;
  }

  /**
   * The action bar associated with this layer control. It typically contains action for layer related operations like removing a layer, changing visibility
   * state of a layer ...
   *
   * @param aActionBar the action bar associated with this layer control.
   */
  public void setActionBar(ILcyActionBar aActionBar) {
    // Listeners that react to "actionBar" see the old bar and the new one, and either may be null.
    ILcyActionBar old_value = actionBar;
    actionBar = aActionBar;
    firePropertyChange("actionBar", old_value, actionBar);
  }

  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * The tree popup menu associated with this control. It is typically shown when right clicking inside the tree. It includes different layer operations.
   * @param aPopupMenu the popup menu for this layer control.
   */
  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    ILcyPopupMenu old = popupMenu;
    popupMenu = aPopupMenu;
    firePropertyChange("popupMenu", old, popupMenu);
  }

  /**
   * Action bar for layer ordering.
   *
   * @return the action bar for layer ordering. It allows to select, bring to front, send to back ...
   */
  public ILcyActionBar getOrderActionBar() {
    return orderActionBar;
  }

  /**
   * The action bar that contains actions for layer ordering.
   * @param aOrderActionBar The action bar that contains actions for layer ordering.
   */
  public void setOrderActionBar(ILcyActionBar aOrderActionBar) {
    // The event name "orderActionBar" must match what listeners expect. Renaming it silently
    // breaks them.
    ILcyActionBar old = orderActionBar;
    orderActionBar = aOrderActionBar;
    firePropertyChange("orderActionBar", old, orderActionBar);
  }
}

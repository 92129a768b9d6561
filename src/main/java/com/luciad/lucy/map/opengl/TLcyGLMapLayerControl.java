package com.luciad.lucy.map.opengl;

import com.luciad.internal.lucy.gui.MenuUtils;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.map.ILcyMapLayerControl;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * An extended {@link ILcyMapLayerControl} for use in a GL map component.
 */
public class TLcyGLMapLayerControl extends JPanel implements ILcyMapLayerControl {
  private ILcyGLMapComponent mapComponent;
  private ILcyActionBar actionBar;
  private ILcyPopupMenu popupMenu;
  private ILcyActionBar orderActionBar;

  public TLcyGLMapLayerControl(ILcyGLMapComponent aMapComponent) {
    mapComponent = aMapComponent;

    // Called after mapComponent is assigned so the installer can already see the bound map
    // component.
    MenuUtils.install(this);
  }

  public void setMapComponent(ILcyGLMapComponent aMapComponent) {
    ILcyGLMapComponent old_value = mapComponent;
    mapComponent = aMapComponent;
    // Fires a bound property change; dispose sets this to null so listeners learn the control is
    // detached.
    firePropertyChange("mapComponent", old_value, mapComponent);
  }

  /**
   * Return the map component bound to this layer control.
   * @return The map component corresponding to this layer control.
   */
  public ILcyGLMapComponent getGLMapComponent(){
    return mapComponent;
  }

  /** 
   * Return this layer control as a <code>Component</code> so it can be used
   * as a Swing component. A <code>ILcyMapLayerControl</code> is
   * itself only an interface and does not inherit from <code>Component</code>.
   *
   * @return this object cast as a <code>Component</code>.
   */
  @Override
  public Component getComponent(){
    return this;
  }

  /**
   * Returns the <code>ILcyActionBar</code> that is associated with the map layer control.
   * This action bar can contain actions that are supposed to act on the map
   * layer control.
   *
   * @return the <code>ILcyActionBar</code>, or <code>null</code> if none is set.
   */
  @Override
  public ILcyActionBar getActionBar(){
    return actionBar;
  }

  /**
   * Sets the <code>ILcyActionBar</code> that is associated with the map layer control.
   * The action bar can contain actions that are supposed to act on the layer control.
   *
   * @param aActionBar an <code>ILcyActionBar</code> or <code>null</code>.
   */
  public void setActionBar(ILcyActionBar aActionBar){
    ILcyActionBar old_value = actionBar;
    actionBar = aActionBar;
    // Listeners are notified with old and new values; Swing does not fire when both are equal,
    // including two nulls.
    firePropertyChange("actionBar", old_value, actionBar);
  }

  /**
   * Returns the <code>ILcyPopupMenu</code> that is associated with the map layer control.
   *
   * @return the <code>ILcyPopupMenu</code>, or <code>null</code> if none is set.
   */
  public ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Sets the <code>ILcyPopupMenu</code> that is associated with the map layer control.
   *
   * @param aPopupMenu an <code>ILcyPopupMenu</code> or <code>null</code>.
   */
  public void setPopupMenu(ILcyPopupMenu aPopupMenu) {
    ILcyPopupMenu old = popupMenu;
    popupMenu = aPopupMenu;
    // The property name "popupMenu" is what listeners use to react to menu changes.
    firePropertyChange("popupMenu", old, popupMenu); 
  }

  /**
   * Returns the <code>ILcyActionBar</code> that is associated with the map layer control and which contains the
   * actions that can be used to change the order of the layers.
   *
   * @return the <code>ILcyActionBar</code>, or <code>null</code> if none is set.
   */
  public ILcyActionBar getOrderActionBar(){
    return orderActionBar;
  }

  /**
   * Sets the <code>ILcyActionBar</code> that is associated with the map layer control. It contains
   * the actions for changing the order of the layers.
   *
   * @param aOrderActionBar an <code>ILcyActionBar</code> or <code>null</code>.
   */
  public void setOrderActionBar(ILcyActionBar aOrderActionBar){
    ILcyActionBar old = orderActionBar;
    orderActionBar = aOrderActionBar;
    // Fired under its own name so it stays separate from the main "actionBar" property.
    firePropertyChange("orderActionBar", old, orderActionBar);
  }
}

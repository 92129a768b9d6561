/*
 * Switches a scale icon on a map component on and off as an active setting. setActive calls
 * IconInsertRegistry with the icon when turned on and with null when turned off, then fires an
 * "active" property change.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapComponentFactory;

public class MapComponentActivator
    extends ALcyActiveSettable{

  private final TLcyMapComponent mapComponent;
  private final ILcdIcon scaleIcon;
  /**
   * Starts false, so a new activator is inactive, and a first setActive(false) does nothing.
   */
  private boolean active;
  private TLcyMapComponentFactory mapComponentFactory;

  public MapComponentActivator( TLcyMapComponentFactory aMapComponentFactory, TLcyMapComponent aMapComponent, ILcdIcon aScaleIcon ) {
    mapComponentFactory = aMapComponentFactory;
    mapComponent = aMapComponent;
    scaleIcon= aScaleIcon;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive( boolean aActive ) {
    // The old value is kept so it can be compared and reported in the event.
    boolean old_active = active;
    active = aActive;
    // Nothing happens and no event is fired when the state does not change.
    if ( active != old_active ) {
      if ( aActive ) {
        // Activating sets the scale icon; deactivating removes it by passing null.
        IconInsertRegistry.insertIcon(10+30, scaleIcon, mapComponent, mapComponentFactory);
      } else {
        // Passes the same first argument, 10+30, as the activation branch.
        IconInsertRegistry.insertIcon(10+30, null, mapComponent, mapComponentFactory);
      }
    // Listeners are told only after insertIcon has returned.
    firePropertyChange("active",old_active, active);
    }
  }
}

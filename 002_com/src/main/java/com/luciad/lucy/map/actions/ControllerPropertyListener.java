/*
 * Turns "GXYController" property changes on a view into "active" changes of the owning action,
 * comparing old and new values with its controller by identity.
 */
package com.luciad.lucy.map.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ControllerPropertyListener implements PropertyChangeListener{
  final GXYControllerAction owner;

  ControllerPropertyListener(GXYControllerAction aOwner){
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent){
    // A switch between two other controllers gives false and false, and fireActiveChange then
    // fires nothing.
    if(aEvent.getPropertyName().equalsIgnoreCase("GXYController")){
      owner.fireActiveChange(aEvent.getOldValue() == owner.controller, aEvent.getNewValue() == owner.controller);
    }
  }
}

/*
 * Turns every property change of the style it watches into a style change event from the owning
 * group, without touching any style.
 */
package com.luciad.lucy.map.lightspeed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class NodeStyleChangeListener implements PropertyChangeListener {

  final LightspeedStyleGroup owner;

  NodeStyleChangeListener(LightspeedStyleGroup aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.fireStyleChangeEvent();
  }
}

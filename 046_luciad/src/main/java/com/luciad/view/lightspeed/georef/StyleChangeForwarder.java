/*
 * Turns every property change, whatever its name, into a style change event fired by the owner.
 */
package com.luciad.view.lightspeed.georef;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StyleChangeForwarder implements PropertyChangeListener {
  final StyleChangeSource owner;

  StyleChangeForwarder(StyleChangeSource pOwner) {
    owner = pOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    owner.fireStyleChangeEvent();
  }
}

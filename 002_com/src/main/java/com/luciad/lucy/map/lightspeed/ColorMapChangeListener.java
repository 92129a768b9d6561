/*
 * On any property change, whatever its name, makes the owning style group refresh its elevation
 * style from the color map style, then fire a style change event.
 */
package com.luciad.lucy.map.lightspeed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorMapChangeListener implements PropertyChangeListener {

  final LightspeedStyleGroup owner;

  ColorMapChangeListener(LightspeedStyleGroup aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.updateColorMapStyle();
    owner.fireStyleChangeEvent();
  }
}

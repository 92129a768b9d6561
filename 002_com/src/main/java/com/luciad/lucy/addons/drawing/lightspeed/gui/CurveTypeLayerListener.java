/*
 * Forwards changes of a layer selection's "layer" property to a curve type settable, so its
 * enabled state follows the newly selected layer; other properties are ignored.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CurveTypeLayerListener implements PropertyChangeListener {
  final CurveTypeSettable settable;

  CurveTypeLayerListener(CurveTypeSettable settable) {
    this.settable = settable;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("layer".equals(evt.getPropertyName())) {
      settable.updateEnabled((ILcdLayer) evt.getNewValue());
    }
  }
}

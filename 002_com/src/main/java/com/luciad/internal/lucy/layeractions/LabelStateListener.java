/*
 * Mirrors a watched layer's label state on the toggle button whenever that layer fires any
 * property change.
 */
package com.luciad.internal.lucy.layeractions;

import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LabelStateListener implements PropertyChangeListener {
  final LabelToggleButton button;

  LabelStateListener(LabelToggleButton aButton) {
    button = aButton;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // The cast relies on this listener being attached only to GXY layers, as
    // LabelToggleStateListener does.
    ILcdGXYLayer source = (ILcdGXYLayer) aEvt.getSource();
    button.setSelected(source.isLabeled());
    button.setEnabled(source.isLabeledSupported());
  }
}

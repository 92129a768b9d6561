/*
 * Turns a transparency slider move into the color map's master opacity, set to 255 minus the
 * slider value, so 55 gives opacity 200. Nothing happens while the holder has no map.
 */
package com.luciad.gui.swing;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
  final TransparencyPanel panel;

  SliderChangeListener(TransparencyPanel panel) {
    this.panel = panel;
  }

  public void stateChanged(ChangeEvent evt) {
    JSlider slider = ((JSlider) evt.getSource());
    if (panel.editor.getColorMap() != null) {
      panel.editor.getColorMap().setMasterOpacity(255 - slider.getValue());
    }
  }
}

package com.luciad.internal.lucy.map.contextmenu.action;

import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A JPanel which can be enabled and disabled. It also contains the label for the slider, next to just the slider itself
 */
class SliderPanel extends JPanel {
  private final JLabel label;
  final JSlider slider;

  SliderPanel(LayoutManager layout, JLabel label, JSlider slider) {
    super(layout);
    this.label = label;
    this.slider = slider;
  }

  SliderPanel(JLabel label, JSlider slider) {
    this.label = label;
    this.slider = slider;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (label != null) {
      label.setEnabled(enabled);
    }
    slider.setEnabled(enabled);
  }
}

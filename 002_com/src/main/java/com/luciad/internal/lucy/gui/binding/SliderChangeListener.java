/*
 * Pushes every slider state change into the bound properties, including the intermediate values
 * fired while the knob is dragged.
 */
package com.luciad.internal.lucy.gui.binding;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener
  implements ChangeListener
{
  final PropertySlider slider;

  SliderChangeListener(PropertySlider slider)
  {
    this.slider = slider;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    slider.pushValueToProperties();
  }
}

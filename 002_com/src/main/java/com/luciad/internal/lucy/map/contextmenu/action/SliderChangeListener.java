package com.luciad.internal.lucy.map.contextmenu.action;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A listener which listens to the state change of the slider in the SliderControl
 */
class SliderChangeListener implements ChangeListener {
  private boolean updating;
  final SliderControl owner;

  SliderChangeListener(SliderControl owner) {
    this.owner = owner;
    this.updating = false;
  }

  /**
   * This guard only stops re-entry through this one listener. Echoes from updateSliders are
   * filtered by SliderControl itself.
   */
  public void stateChanged(ChangeEvent e) {
    JSlider source = (JSlider) e.getSource();

    if (updating) {
      return;
    }
    updating = true;
    try {
      owner.onSliderChanged(source.getValue());
    } finally {
      updating = false;
    }
  }
}

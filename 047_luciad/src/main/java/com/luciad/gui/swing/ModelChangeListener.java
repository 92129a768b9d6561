/*
 * Forwards every change event it receives to the slider by calling the slider's fireStateChanged,
 * without inspecting the event.
 */
package com.luciad.gui.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModelChangeListener implements ChangeListener {
  final TLcdRangeSlider slider;

  ModelChangeListener( TLcdRangeSlider slider ) {
    this.slider = slider;
  }

  public void stateChanged( ChangeEvent e ) {
    slider.fireStateChanged();
  }
}

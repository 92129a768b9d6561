/*
 * Refreshes the OrientationCustomizer's radio buttons from the print object's properties whenever
 * that object reports a change.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Updates the orientation controls when the print object changes.
 */
class OrientationChangeListener implements ILcdChangeListener {
  final OrientationCustomizer owner;

  OrientationChangeListener(OrientationCustomizer owner) {
    this.owner = owner;
  }

  public void stateChanged(TLcdChangeEvent pEvent) {
    // The event source must be a PrintViewBase; any other source fails the cast.
    owner.updateControlsFromFormat(((PrintViewBase) pEvent.getSource()).getProperties());
  }
}

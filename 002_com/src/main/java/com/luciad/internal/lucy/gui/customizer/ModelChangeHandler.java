/*
 * Model listener that asks its host to refresh the customizer panel when a change touches any
 * shown object, unless setActive turned it off.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Handles model changes.
 */
class ModelChangeHandler implements ILcdModelListener {

  final CustomizerHost host;
  private boolean active;

  ModelChangeHandler(CustomizerHost host) {
    this.host = host;
    active = true;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent evt) {
    if (!active) {
      return;
    }
    Object[] objects = host.getObjects();
    for (Object object : objects) {
      int state = evt.retrieveChange(object);
      // A refresh happens if the code has bit 0x10, if the object's state is 2 and the code has
      // bit 8, or if the state is 1. The break limits this to one refresh per event.
      if (((evt.getCode() & 0x10) != 0) ||
          ((state == 2) && ((evt.getCode() & 8) != 0)) ||
          (state == 1)) {
        host.updateCustomizerPanelFromObject();
        break;
      }
    }
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}

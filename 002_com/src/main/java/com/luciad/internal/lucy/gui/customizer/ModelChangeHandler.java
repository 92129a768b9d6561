package com.luciad.internal.lucy.gui.customizer;

import com.luciad.model.ModelChangeEvent;
import com.luciad.model.ModelChangeListener;

/**
 * Handles model changes.
 */
class ModelChangeHandler implements ModelChangeListener {

  final CustomizerHost host;
  private boolean active;

  ModelChangeHandler(CustomizerHost host) {
    this.host = host;
    active = true;
  }

  @Override
  public void modelChanged(ModelChangeEvent evt) {
    // While inactive, model changes are ignored and the panel is not refreshed.
    if (!active) {
      return;
    }
    Object[] objects = host.getObjects();
    for (Object object : objects) {
      int state = evt.getChangeType(object);
      // The panel is refreshed at most once per event, on the first host object that matches these
      // code and state tests.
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

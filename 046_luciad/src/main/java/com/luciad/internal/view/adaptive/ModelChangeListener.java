/*
 * Marks the owning styler's models as changed on any view-model state change, so the next view
 * update refreshes without camera motion.
 */
package com.luciad.internal.view.adaptive;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

class ModelChangeListener implements StateChangeListener {
  final AdaptiveStyler owner;

  ModelChangeListener(AdaptiveStyler aStyler) {
    owner = aStyler;
  }

  @Override
  public void stateChanged(StateChangeEvent aChange) {
    owner.modelChanged.set(true);
  }
}

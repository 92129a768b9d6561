package com.luciad.internal.lucy.layeractions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FitViewStateListener implements PropertyChangeListener {
  final FitViewButton button;

  FitViewStateListener(FitViewButton aButton) {
    button = aButton;
  }

  /**
   * Enables the button only while the layer panel has a layer selected.
   * @param aEvt the event
   */
  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // Runs on every panel property change, whatever its name, so the button follows the current
    // selection.
    button.setEnabled(button.viewSelection.getSelectedLayer() != null);
  }
}

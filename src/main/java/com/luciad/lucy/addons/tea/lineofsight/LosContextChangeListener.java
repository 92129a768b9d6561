/*
 * Ties one LosState to its LosContextManager. On any property change, whatever its name, it looks
 * up the line-of-sight model of the manager's view. If one is found, it hands the state to the
 * manager's LosListener as added again, with a fresh altitude provider built from the state's
 * properties.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Has the coverage of a line-of-sight state computed again when its properties change, for
 * instance when it is edited or its domain object moves.
 */
class LosContextChangeListener implements PropertyChangeListener {

  private final LosContextManager fManager;
  private final LosState fState;

  LosContextChangeListener(LosContextManager aManager, LosState aState) {
    fManager = aManager;
    fState = aState;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    ILcdModel model = LosContextManager.findLosModel(fManager.getView());
    if (model != null) {
      fManager.losListener.onContextAdded(model, fManager.createAltitudeProvider(fState.getProperties(), model), fState);
    }
  }
}

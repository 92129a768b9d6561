package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Refreshes the date range of a SimulatorModel when its model changes.
 */
class ModelChangeListener implements ILcdModelListener {

  final SimulatorModel simulatorModel;

  ModelChangeListener(SimulatorModel simulatorModel) {
    this.simulatorModel = simulatorModel;
  }

  /**
   * Deferred with invokeLater, so updateRange and its property events run on the event thread
   * instead of the thread that changed the model.
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent changeEvent) {
    // schedule an update of the time range in the SimulatorModel.
    TLcdAWTUtil.invokeLater(new RefreshDatesTask(this));
  }
}

package com.luciad.internal.lucy.addons.tea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is used as a delay on model update after consecutive
 * property changes.
 */
class RefreshTimerListener implements ActionListener {

  final AbstractTeaLayer layer;

  RefreshTimerListener(AbstractTeaLayer layer) {
    this.layer = layer;
  }

  public void actionPerformed(ActionEvent e) {
    layer.cancelWorker();
    // A null worker leaves the current elements in place. Otherwise the model is emptied before
    // the new worker starts adding elements.
    layer.worker = layer.createWorker();
    if (layer.worker != null) {
      layer.removeAllElements();
      layer.worker.start();
    }
  }
}

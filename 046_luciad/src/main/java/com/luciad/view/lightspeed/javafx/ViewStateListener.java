package com.luciad.view.lightspeed.javafx;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import javafx.application.Platform;

/**
 * Listens to changes of the balloon manager's target and refreshes the balloon
 * on the JavaFX application thread.
 */
class ViewStateListener implements ILcdChangeListener {
  final BalloonManagerBase manager;

  ViewStateListener(BalloonManagerBase aManager) {
    this.manager = aManager;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aState) {
    if (manager.target != null) {
      // Defers to the JavaFX thread, which owns the scene graph; the target is read again when
      // that runs.
      Platform.runLater(() -> manager.setTarget(manager.target));
    }
  }
}

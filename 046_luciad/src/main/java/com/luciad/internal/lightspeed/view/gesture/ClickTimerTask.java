/*
 * Runs the delayed single-click check for JavaFX clicks: on the FX application thread it clears
 * the detector's pending flag and runs its single-click action unless a double click suppressed
 * it, then cancels its one-shot Timer.
 */
package com.luciad.internal.lightspeed.view.gesture;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;

class ClickTimerTask extends TimerTask {

  final Timer timer;
  final MouseGestureDetector owner;

  ClickTimerTask(MouseGestureDetector owner, Timer timer) {
    this.owner = owner;
    this.timer = timer;
  }

  @Override
  public void run() {
    Platform.runLater(() -> {
      owner.singleClickPending = false;
      if (owner.suppressNextClick) {
        owner.suppressNextClick = false;
      } else if (owner.singleClickAction != null) {
        owner.singleClickAction.run();
      }
    });

    timer.cancel();
  }
}

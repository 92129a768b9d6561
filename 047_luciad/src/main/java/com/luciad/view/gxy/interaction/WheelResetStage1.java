/*
 * First of two chained steps; running it hands a WheelResetStage2 to PaintQueueUtil.runLater,
 * which clears the wheel steps.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.view.PaintQueueUtil;

class WheelResetStage1 implements java.lang.Runnable {
  final WheelTimerListener outer;

  WheelResetStage1(WheelTimerListener outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    PaintQueueUtil.runLater(
        new WheelResetStage2(this)
    );
  }
}

/*
 * Final step of the chain: it zeroes the controller's wheel steps, reached through the first
 * step's listener.
 */
package com.luciad.view.gxy.interaction;

class WheelResetStage2 implements java.lang.Runnable {
  final WheelResetStage1 previous;

  WheelResetStage2(WheelResetStage1 previous) {
    this.previous = previous;
  }

  @Override
  public void run() {
    previous.outer.controller.wheelSteps = 0;
  }
}

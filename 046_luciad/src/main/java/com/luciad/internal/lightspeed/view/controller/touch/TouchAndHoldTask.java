/*
 * Fires when the hold delay ends and hands the timeout to the view's invokeLater, so the owner's
 * state changes, the indication and the listener callback happen there instead of on the timer
 * thread.
 */
package com.luciad.internal.lightspeed.view.controller.touch;

import com.luciad.input.touch.TLcdTouchPoint;

import java.util.TimerTask;

class TouchAndHoldTask extends TimerTask {
  final TouchAndHold owner;

  TouchAndHoldTask(TouchAndHold owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.view.invokeLater(() -> {
      owner.timedOut = true;
      TLcdTouchPoint lTouchPoint = owner.touchPoint;
      // A touch that ended before the task ran leaves touchPoint null, so no indication or
      // callback follows.
      if (lTouchPoint != null) {
        owner.setIndicationShown(true);
        owner.listener.onTouchAndHold(owner.touchDown, lTouchPoint);
      }
    });
  }
}

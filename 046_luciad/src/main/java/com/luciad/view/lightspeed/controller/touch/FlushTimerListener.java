/*
 * Runs when the delay timer fires and flushes a held move by passing the held touch points through
 * the owning controller's dispatch, restarting the timer and clearing them. If no move was held,
 * it ends the delaying state.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.touch.TLcdTouchPoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class FlushTimerListener implements ActionListener {
  final DelayedTouchController delayer;

  FlushTimerListener(DelayedTouchController controller) {
    this.delayer = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (delayer.delayedEvent != null) {
      if (DelayedTouchController.LOG.isTraceEnabled()) {
        DelayedTouchController.LOG.trace("Timer flushing delayed move " + delayer.delayedEvent);
      }

      delayer.dispatch(delayer.delayedEvents,
          new ArrayList<TLcdTouchPoint>(), new ArrayList<TLcdTouchPoint>());

      // Restarting keeps the delaying state on for one more period, so moves that follow the
      // flushed one are still held back.
      delayer.flushTimer.start();
      delayer.delayedEvent = null;
      delayer.delayedEvents.clear();
    } else {
      delayer.delaying = false;
    }
  }
}

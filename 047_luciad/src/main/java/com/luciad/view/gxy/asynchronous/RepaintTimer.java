/*
 * Drives the delayed repaint of a label-delay queue with a one-shot Swing timer. Each schedule
 * restarts the countdown, and when the timer fires the repaint goes out only if no pending layer
 * still has queued bodies.
 */
package com.luciad.view.gxy.asynchronous;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Timer;

import com.luciad.view.gxy.ILcdGXYLayer;

class RepaintTimer implements ActionListener {

  private Timer timer;
  private boolean pending;
  private HashSet pendingItems;

  final LabelDelayPaintQueue owner;


  public RepaintTimer(LabelDelayPaintQueue aDelayPaintQueue, int aTimerDelay) {
    owner = aDelayPaintQueue;
    pending = false;
    pendingItems = new HashSet();
    timer = new Timer(aTimerDelay, this);
  }

  final void scheduleRepaint(ILcdGXYLayer aItem) {
    // One-shot and restarted, so each call pushes the firing time back by the full delay.
    timer.setRepeats(false);
    timer.restart();
    pending = true;
    if (aItem != null) {
      pendingItems.add(aItem);
    }
  }

  final boolean isPending() {
    return pending;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    pending = false;
    boolean hasBodies = false;
    Iterator iter = pendingItems.iterator();
    // Stops at the first pending layer that still has bodies. In that case the timer reschedules
    // instead of repainting.
    while (iter.hasNext() && !hasBodies) {
      Object next = iter.next();
      hasBodies = owner.hasBodies((ILcdGXYLayer) next);
    }

    if (hasBodies) {
      scheduleRepaint(null);
    } else {
      pendingItems.clear();
      owner.view.logLayerInfo(true, owner, "Asynchronous paint update.");
    }
  }

}

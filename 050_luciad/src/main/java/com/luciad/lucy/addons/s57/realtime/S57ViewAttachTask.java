/*
 * Runs on each timer tick. It cancels the timer when cvp is not 1. Otherwise it searches for the
 * view, and once the view is found it registers an S57DateRangeCallback for the layer through g.a
 * and cancels the timer.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.view.A;
import com.luciad.view.u;

class S57ViewAttachTask
    implements Runnable {

  final S57FindViewTask task;

  S57ViewAttachTask(S57FindViewTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    if(task.filter.lucyEnv.cvp() != 1) {
      task.filter.timer.cancel();
      return;
    }
    else {
      // Once view is set, later runs do nothing here.
      if(task.filter.view == null) {

        task.findView();

        if(task.filter.view == null) {
          return;
        }

        A view = task.filter.view.get();
        // The weak reference may already be cleared, and then this run stops.
        if(view == null) {
          return;
        }

        if (view instanceof u) {
          //The callback receives the dates found for the layer.
          com.luciad.internal.samples.decoder.ecdis.common.g.a(((u) view), task.filter.layer.get(),
                          new S57DateRangeCallback(this));

          //Only do this once.
          task.filter.timer.cancel();
        }
        else {
          throw new RuntimeException("View should be an instance of ILcdLayered. " + view);
        }
      }
    }
  }
}

/*
 * Runs on the AWT thread on each timer tick. Once the environment state is anything other than 1,
 * it stops the timer. Otherwise, while no view is known, it looks one up and scans it once for
 * dates, hands them to FilterResultHandler, and then cancels the timer.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.internal.samples.decoder.time.util.ViewDateScanner;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

class ViewFilterRunnable implements Runnable {

  final ModelViewScanTask task;

  ViewFilterRunnable(ModelViewScanTask aTask) {
    task = aTask;
  }

  @Override
  public void run() {
    ILcyLucyEnv lucyEnv = task.simulatorModel.env;
    if (lucyEnv.getLucyEnvState() != 1) {
      task.simulatorModel.filterTimer.cancel();
    }
    else {

      if (task.simulatorModel.view == null) {
        task.findViewForModel();

        // No view shows the model yet, so this tick ends and the next one, 200 ms later, searches
        // again.
        if (task.simulatorModel.view == null) {
          return;
        }

        ILcdView mapView = task.simulatorModel.view.get();
        if (mapView == null) {
          return;
        }

        if (!(mapView instanceof ILcdLayered)) {
          throw new RuntimeException("View should be an instance of ILcdLayered. " + mapView);
        }
        ILcdLayered layeredView = (ILcdLayered) mapView;

        ViewDateScanner.scanDates(
                layeredView,
                task.simulatorModel.modelView.get(),
                new FilterResultHandler(this)
        );
        task.simulatorModel.filterTimer.cancel();
      }
    }
  }
}

package com.luciad.view.lightspeed.print;

import com.luciad.internal.view.ViewTasks;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Refreshes the balloons when the view transformation changes.
 */
class BalloonRefreshListener implements PropertyChangeListener {

  private WeakReference<ViewBalloonManager> managerRef;

  BalloonRefreshListener(ViewBalloonManager manager) {
    managerRef = new WeakReference<>(manager);
  }

  /**
   * The refresh is queued through ViewTasks rather than run inside the property change callback.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    ViewBalloonManager balloonManager = managerRef.get();
    // Once the manager has been collected, the listener unregisters itself from the ALspViewXYZWorldTransformation
    // that fired.
    if (balloonManager != null) {
      ViewTasks.invoke(
          () -> balloonManager.getInternalManager().refreshBalloons()
      );
    } else if (e.getSource() instanceof ALspViewXYZWorldTransformation) {
      ((ALspViewXYZWorldTransformation) e.getSource()).removePropertyChangeListener(this);
    }
  }
}

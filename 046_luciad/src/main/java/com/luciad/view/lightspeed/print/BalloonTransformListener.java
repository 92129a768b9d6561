package com.luciad.view.lightspeed.print;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Moves the refresh listener to the new transformation when the view's transformation is replaced.
 */
class BalloonTransformListener implements PropertyChangeListener {

  /**
   * Weak, so this listener registered on the view does not keep the manager alive.
   */
  private WeakReference<ViewBalloonManager> managerRef;

  BalloonTransformListener(ViewBalloonManager manager) {
    managerRef = new WeakReference<>(manager);
  }

  /**
   * Once the manager has been collected, the listener unregisters itself from the view on its next
   * event.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    ViewBalloonManager balloonManager = managerRef.get();
    if (balloonManager != null) {
      if ("viewXYZWorldTransformation".equals(e.getPropertyName())) {
        // Both old and new values must be ALspViewXYZWorldTransformation. The refresh listener moves from the old
        // transformation to the new one.
        balloonManager.removeTransformListener((ALspViewXYZWorldTransformation) e.getOldValue());
        balloonManager.addTransformListener((ALspViewXYZWorldTransformation) e.getNewValue());
      }
    } else if (e.getSource() instanceof ILspView) {
      ((ILspView) e.getSource()).removePropertyChangeListener(this);
    }
  }
}

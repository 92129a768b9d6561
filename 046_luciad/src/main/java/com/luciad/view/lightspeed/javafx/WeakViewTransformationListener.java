package com.luciad.view.lightspeed.javafx;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Forwards changes of the view's world transformation to a balloon manager that is only weakly referenced,
 * and removes itself from the view once the balloon manager has been collected.
 */
class WeakViewTransformationListener implements PropertyChangeListener {
  /**
   * Weak, so registering this listener on the view never keeps the balloon manager alive.
   */
  private WeakReference<TLspFXBalloonManager> balloonManagerRef;

  WeakViewTransformationListener(TLspFXBalloonManager aBalloonManager) {
    balloonManagerRef = new WeakReference<>(aBalloonManager);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    TLspFXBalloonManager balloonManager = balloonManagerRef.get();
    if (balloonManager != null) {
      if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
        // Moves the manager's listener from the replaced render params to the new ones; both event
        // values must be ALspViewXYZWorldTransformation.
        balloonManager.removeModelListener((ALspViewXYZWorldTransformation) evt.getOldValue());
        balloonManager.addModelListener((ALspViewXYZWorldTransformation) evt.getNewValue());
      }
    } else {
      // Self-removal happens only on the first event after the manager has been collected.
      if (evt.getSource() instanceof ILspView) {
        ((ILspView) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }

}

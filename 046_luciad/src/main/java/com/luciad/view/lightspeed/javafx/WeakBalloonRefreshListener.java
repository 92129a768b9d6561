package com.luciad.view.lightspeed.javafx;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Refreshes a weakly referenced balloon manager on every change, and removes itself once the balloon manager
 * has been collected.
 */
class WeakBalloonRefreshListener implements PropertyChangeListener {
  private WeakReference<TLspFXBalloonManager> balloonManagerRef;

  WeakBalloonRefreshListener(TLspFXBalloonManager aBalloonManager) {
    balloonManagerRef = new WeakReference<>(aBalloonManager);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Read once into a local so the manager cannot be collected between the null check and the
    // refresh.
    TLspFXBalloonManager balloonManager = balloonManagerRef.get();
    if (balloonManager != null) {
      balloonManager.updateBalloonBounds();
    } else {
      // Only a ALspViewXYZWorldTransformation source can be detached; with any other source this listener stays
      // registered.
      if (evt.getSource() instanceof ALspViewXYZWorldTransformation) {
        ((ALspViewXYZWorldTransformation) evt.getSource()).removePropertyChangeListener(this);
      }
    }
  }
}

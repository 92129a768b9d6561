/*
 * Repositions the current balloon's tail when the view changes in a way that moves on-screen
 * positions, and unregisters itself once its manager has been collected.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * Observes a view and updates a tail.
 */
class BalloonViewListener implements PropertyChangeListener {
  /**
   * Weak so that being registered with the view does not keep the balloon manager alive.
   */
  WeakReference<LayerBalloonManager> managerRef;

  public BalloonViewListener(LayerBalloonManager manager) {
    managerRef = new WeakReference<LayerBalloonManager>(manager);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (managerRef.get() != null) {
      LayerBalloonManager manager = managerRef.get();
      JComponent balloonComponent = manager.getBalloonComponent(
          manager.getCurrentBalloon());
      // The tail is only updated while a balloon component exists and is shown.
      if (balloonComponent != null && balloonComponent.isVisible()) {
        String propName = aEvent.getPropertyName();
        // Only origin, scale and world reference changes alter where a model position lands on
        // screen; other properties are ignored.
        if ("viewOrigin".equals(propName) ||
            "worldOrigin".equals(propName) ||
            "scale".equals(propName) ||
            "XYWorldReference".equals(propName)) {
          manager.getBalloonSupport().update();
        }
      }
    } else if (aEvent.getSource() instanceof ILcdGXYView) {
      ((ILcdGXYView) aEvent.getSource()).removePropertyChangeListener(this);
    }
  }
}

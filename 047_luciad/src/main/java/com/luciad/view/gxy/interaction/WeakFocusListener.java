/*
 * Listens to the keyboard focus manager through a weak reference, so the registration does not
 * keep the controller reachable. On a focusOwner change it re-runs activateLabelUnderMouse. Once
 * the controller has been collected, the next event unregisters this listener from the manager
 * that sent it.
 */
package com.luciad.view.gxy.interaction;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakFocusListener implements PropertyChangeListener {

  private final WeakReference<InteractiveLabelController> controllerRef;

  WeakFocusListener(InteractiveLabelController controller) {
    controllerRef = new WeakReference<InteractiveLabelController>(controller);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    final InteractiveLabelController controller = controllerRef.get();
    // The cast relies on the event source being a KeyboardFocusManager, which holds when the
    // controller registers this listener there.
    KeyboardFocusManager manager = (KeyboardFocusManager) aEvent.getSource();
    if (controller == null) {
      manager.removePropertyChangeListener(this);
    } else if ("focusOwner".equals(aEvent.getPropertyName())) {
      controller.activateLabelUnderMouse();
    }
  }
}

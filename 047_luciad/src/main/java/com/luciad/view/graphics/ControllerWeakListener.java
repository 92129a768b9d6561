/*
 * Keeps a ControllerAction's selected state in step with a view's current controller, holding the
 * action only weakly so the view's listener list does not keep it reachable.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ControllerWeakListener implements PropertyChangeListener {

  private final WeakReference<ControllerAction> controllerRef;

  ControllerWeakListener(ControllerAction controller) {
    controllerRef = new WeakReference<ControllerAction>(controller);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    ILcdGXYView src = (ILcdGXYView) event.getSource();
    ControllerAction controller = controllerRef.get();
    // The action has been collected, so the listener detaches from the view that fired the event.
    if (controller == null) {
      src.removePropertyChangeListener(this);
    } else if ("GXYController".equals(event.getPropertyName()) &&
               controller.gxyController != null) {
      controller.putValue("SwingSelectedKey", event.getNewValue() == controller.gxyController);
    }
  }
}

/*
 * On each change notification, invalidates the styler's current interactive label so it is
 * repainted, and unregisters itself once the weakly held styler has been collected.
 */
package com.luciad.view.lightspeed.label.cache;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateListener;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.creation.label.LabelInteraction;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.lang.ref.WeakReference;

class WeakStateListener implements StateListener {
  private final WeakReference<SwingLabelStyler> ownerRef;

  WeakStateListener(SwingLabelStyler aOwner) {
    ownerRef = new WeakReference<SwingLabelStyler>(aOwner);
  }

  @Override
  public void stateChanged(StateChangeEvent aStateChangeEvent) {
    SwingLabelStyler lOwner = ownerRef.get();
    if (lOwner == null) {
      ((LabelInteraction) aStateChangeEvent.getSource()).removeInteractiveLabelChangeListener(this);
      return;
    }
    // Both fields are read once into locals, and nothing is invalidated unless a label and its
    // context are both set.
    TLspLabelID interactiveObject = lOwner.interactiveObject;
    TLspContext interactiveView = lOwner.interactiveView;
    if (interactiveObject != null && interactiveView != null) {
      lOwner.invalidate(interactiveObject.getDomainObject(), interactiveObject.getSubLabelID(), interactiveView);
    }
  }
}

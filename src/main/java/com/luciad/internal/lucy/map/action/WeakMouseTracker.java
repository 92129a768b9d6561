/*
 * Stores the point of each mouse release, in the component's coordinates, into the copy location
 * action. The action is held weakly, so this listener does not keep it alive; after it is
 * collected, the next release removes this listener from the component.
 */
package com.luciad.internal.lucy.map.action;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

class WeakMouseTracker extends MouseAdapter {

  private final WeakReference<CopyLocationAction> targetRef;
  private final Component component;

  public WeakMouseTracker(Component comp, CopyLocationAction target) {
    this.component = comp;
    this.targetRef = new WeakReference<CopyLocationAction>(target);
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    CopyLocationAction target = targetRef.get();
    if (target != null) {
      target.lastMousePoint = event.getPoint();
    } else {
      component.removeMouseListener(this);
    }
  }
}

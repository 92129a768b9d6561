/*
 * Copies each mouse position over the view's component into the label's mouseX and mouseY fields
 * and invalidates its text, so the next paint reformats it; a drag is handled as a move.
 */
package com.luciad.internal.view.labeling;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.ref.WeakReference;

class LabelMouseListener extends MouseMotionAdapter {
  private final WeakReference<AbstractLabel> labelRef;

  LabelMouseListener(AbstractLabel component) {
    labelRef = new WeakReference<AbstractLabel>(component);
  }

  @Override
  public void mouseDragged(MouseEvent event) {
    mouseMoved(event);
  }

  @Override
  public void mouseMoved(MouseEvent event) {
    AbstractLabel label = labelRef.get();
    // The label is held weakly, so once it has been collected the listener removes itself from the
    // component that fired the event.
    if (label == null) {
      ((Component) event.getSource()).removeMouseMotionListener(this);
      return;
    }

    label.mouseX = event.getX();
    label.mouseY = event.getY();
    label.invalidateText();
  }
}

/*
 * Finds the Swing component under an event inside the first component of the glass pane's label
 * container. Mouse events use their x and y, and located events use their input point. Both are
 * taken unchanged as coordinates relative to that label.
 */
package com.luciad.internal.util;

import com.luciad.input.event.LocatedEvent;
import com.luciad.internal.input.InputEventHandler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class GlassPaneHitTester extends InputEventHandler {
  final GlassPane glassPane;

  GlassPaneHitTester(GlassPane aGlassPane) {
    glassPane = aGlassPane;
  }

  @Override
  protected Component findComponentAt(Point aViewCoordinate, AWTEvent aEvent) {
    if (glassPane.labelContainer.getComponentCount() > 0) {

      Component label = glassPane.labelContainer.getComponent(0);

      if (aEvent instanceof MouseEvent) {
        return SwingUtilities.getDeepestComponentAt(label, ((MouseEvent) aEvent).getX(), ((MouseEvent) aEvent).getY());
      } else if (aEvent instanceof LocatedEvent) {
        return SwingUtilities.getDeepestComponentAt(label, ((LocatedEvent) aEvent).getInputPoint().getLocation().x, ((LocatedEvent) aEvent).getInputPoint().getLocation().y);
      }
    }
    // Also reached when a label is present but the event is neither a MouseEvent nor a
    // LocatedEvent.
    throw new IllegalStateException("The glass pane intercepted events though no interactive label was shown");
  }
}

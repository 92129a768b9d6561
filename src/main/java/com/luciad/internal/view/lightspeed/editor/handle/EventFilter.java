/*
 * Holds a single piece of state, the count of releases to skip, that links the three checks.
 * acceptsActivation must run on the starting press before acceptsDeactivation gives the right
 * answer.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Decides which mouse events activate, move and deactivate a translation handle. When translating
 * on drag (2 steps), a press on the handle starts, drags move and the release ends. Otherwise
 * (3 steps), a press starts, the mouse moves the point, and the next click ends: the release of the
 * starting press is skipped.
 */
public class EventFilter {

  /**
   * Releases that do not end the translation: the release of the press that started a 3-step
   * translation.
   */
  private int releasesToSkip = 0;

  public boolean acceptsActivation(MouseEvent aEvent, boolean aTranslateOnDrag) {
    if (aEvent.getID() != MouseEvent.MOUSE_PRESSED || !SwingUtilities.isLeftMouseButton(aEvent)) {
      return false;
    }
    // Set on every accepted press, so a 3-step translation ignores exactly one release after it
    // starts.
    releasesToSkip = aTranslateOnDrag ? 0 : 1;
    return true;
  }

  public boolean acceptsProcessing(MouseEvent aEvent, boolean aTranslateOnDrag) {
    if (aTranslateOnDrag) {
      return aEvent.getID() == MouseEvent.MOUSE_DRAGGED;
    }
    // In 3-step mode a drag counts as well, so the point follows the mouse whether or not a button
    // is held.
    return aEvent.getID() == MouseEvent.MOUSE_MOVED || aEvent.getID() == MouseEvent.MOUSE_DRAGGED;
  }

  public boolean acceptsDeactivation(MouseEvent aEvent, boolean aTranslateOnDrag) {
    if (aEvent.getID() != MouseEvent.MOUSE_RELEASED || !SwingUtilities.isLeftMouseButton(aEvent)) {
      return false;
    }
    // In 3-step mode, the press sets the count to 1. Its release brings the count to 0 and is
    // refused, and the next left release ends the translation.
    if (!aTranslateOnDrag && releasesToSkip > 0) {
      releasesToSkip--;
      return false;
    }
    return true;
  }
}

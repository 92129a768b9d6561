/*
 * Builds a left-button release event without modifier bits. The matcher, set to the left button,
 * must accept it as the start of a gesture when translate on drag is off.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Matching of mouse events against the start, drag and end of a gesture.
 */
class MouseGestureMatcherTest {

  @Test
  void releaseOfTheSetButtonStartsAGestureWithoutTranslateOnDrag() {
    MouseGestureMatcher matcher = new MouseGestureMatcher();
    matcher.setButton(MouseGestureMatcher.MouseButton2.LEFT);
    // As AWT delivers it, a release no longer carries the released button's down bit.
    MouseEvent release = new MouseEvent(new Canvas(), MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1);
    assertTrue(matcher.matchesPress(release, false));
  }
}

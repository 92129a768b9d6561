/*
 * Drives a retargeting util whose target choice depends only on x. Once a press has picked the
 * target, a second press, a drag and a release must all go to that same component, even where
 * their point would pick the other one.
 */
package com.luciad.internal.input;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Mouse retargeting as the overlay panels use it: a press fixes the target until all buttons are
 * released.
 */
class ALinAWTEventRetargetUtilTest {

  private final JPanel source = new JPanel();
  private final JPanel left = new JPanel();
  private final JPanel right = new JPanel();

  /**
   * Points with x below 50 go to the left panel and all others to the right.
   */
  private final ALinAWTEventRetargetUtil retargeter = new ALinAWTEventRetargetUtil() {
    @Override
    protected Component calculateTargetComponent(Point aPoint, AWTEvent aRelativeTo) {
      return aPoint.x < 50 ? left : right;
    }
  };

  /**
   * Builds an event from the source panel at the given x, with y 10, no modifiers and a click
   * count of 1.
   */
  private MouseEvent event(int aID, int aX, int aButton) {
    return new MouseEvent(source, aID, 0, 0, aX, 10, 1, false, aButton);
  }

  @Test
  void secondButtonKeepsTheTargetOfTheFirstPress() {
    // The first press, at x 10, picks the left panel.
    retargeter.handleAWTEvent(event(MouseEvent.MOUSE_PRESSED, 10, MouseEvent.BUTTON1));
    // At x 90, the point alone would pick the right panel.
    MouseEvent secondPress = event(MouseEvent.MOUSE_PRESSED, 90, MouseEvent.BUTTON3);
    retargeter.handleAWTEvent(secondPress);
    assertSame(left, retargeter.getTargetComponent(secondPress));

    MouseEvent drag = event(MouseEvent.MOUSE_DRAGGED, 90, MouseEvent.BUTTON1);
    retargeter.handleAWTEvent(drag);
    assertSame(left, retargeter.getTargetComponent(drag));

    MouseEvent release = event(MouseEvent.MOUSE_RELEASED, 90, MouseEvent.BUTTON1);
    retargeter.handleAWTEvent(release);
    assertSame(left, retargeter.getTargetComponent(release));
  }
}

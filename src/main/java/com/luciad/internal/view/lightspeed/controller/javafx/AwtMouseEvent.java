/*
 * Adapts an AWT mouse event to the shared mouse-event API by passing each query straight through
 * to the wrapped event, with no translation.
 */
package com.luciad.internal.view.lightspeed.controller.javafx;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class AwtMouseEvent extends AbstractMouseEvent<MouseEvent> {
  public AwtMouseEvent(MouseEvent aEvent) {
    super(aEvent);
  }

  @Override
  public int getID() {
    return getEvent().getID();
  }

  @Override
  public long getWhen() {
    return getEvent().getWhen();
  }

  @Override
  public int getX() {
    return getEvent().getX();
  }

  @Override
  public int getY() {
    return getEvent().getY();
  }

  @Override
  public int getClickCount() {
    return getEvent().getClickCount();
  }

  @Override
  public boolean isPrimaryButton() {
    // Primary means the left button, as decided by the Swing helper rather than by comparing
    // button numbers here.
    return SwingUtilities.isLeftMouseButton(getEvent());
  }

  @Override
  public Point getPoint() {
    return getEvent().getPoint();
  }

  @Override
  public int getModifiers() {
    return getEvent().getModifiers();
  }
}

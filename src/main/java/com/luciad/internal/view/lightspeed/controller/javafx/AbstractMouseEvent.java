package com.luciad.internal.view.lightspeed.controller.javafx;

import java.awt.Point;
import java.util.EventObject;

/**
 * <p>A class that wraps the AWT and JavaFX event. We look at the
 * AWT mouse event as a superclass, which means that some methods translate
 * the JavaFX mouse event to an AWT mouse event.</p>
 *
 */
public abstract class AbstractMouseEvent<E extends EventObject> extends EventHolder<E> {

  protected AbstractMouseEvent(E aEvent) {
    super(aEvent);
  }

  /**
   * Implementations return java.awt.event.MouseEvent id constants for both toolkits, so callers
   * compare against the AWT values only.
   */
  public abstract int getID();

  public abstract long getWhen();

  public abstract int getX();

  public abstract int getY();

  public abstract int getClickCount();

  public abstract boolean isPrimaryButton();

  public abstract Point getPoint();

  /**
   * Bits follow the AWT mask constants, whichever toolkit produced the event.
   */
  public abstract int getModifiers();
}

package com.luciad.internal.view.lightspeed.controller.javafx;

import java.util.EventObject;

public abstract class AbstractWheelEvent<E extends EventObject> extends EventHolder<E> {

  public AbstractWheelEvent(E aEvent) {
    super(aEvent);
  }

  public abstract boolean isShiftDown();

  public abstract int getID();

  public abstract int getScrollAmount();

  /**
   * Sign follows AWT: negative for rotation up or away from the user.
   */
  public abstract int getWheelRotation();

  public abstract boolean isShortcutDown();

  /**
   * Whether the event comes from a wheel that turns in whole notches (a mouse wheel), as opposed to
   * a continuous scroll such as from a trackpad.
   */
  public abstract boolean isDiscreteScroll();
}

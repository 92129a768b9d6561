/*
 * Base for wheel wrappers, reporting scroll amount, rotation sign, pointer position and modifier
 * keys the way an AWT MouseWheelEvent does.
 */
package com.luciad.internal.view.event.common;

import java.util.EventObject;

public abstract class WheelEvent<E extends EventObject> extends EventWrapper<E> {

  public WheelEvent(E e, EventToolkit tk) {
    super(e, tk);
  }

  public abstract int getID();

  public abstract boolean isShiftDown();

  public abstract int getScrollAmount();

  public abstract int getWheelRotation();

  public abstract int getPointerX();

  public abstract int getPointerY();

  public abstract boolean isShortcutDown();

  public abstract boolean isControlDown();

}

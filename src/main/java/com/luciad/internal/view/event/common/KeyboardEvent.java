/*
 * Base for keyboard wrappers; subclasses report the event as an AWT KeyEvent id and say whether
 * Escape was pressed.
 */
package com.luciad.internal.view.event.common;

import java.util.EventObject;

public abstract class KeyboardEvent<E extends EventObject> extends EventWrapper<E> {

  protected KeyboardEvent(E e, EventToolkit tk) {
    super(e, tk);
  }

  public abstract int getID();

  public abstract boolean isEscapeKey();
}

/*
 * Base for pointer wrappers: subclasses answer these queries in AWT terms, with ids and modifier
 * masks from java.awt.event.MouseEvent, so handlers can treat AWT and FX mouse input alike.
 */
package com.luciad.internal.view.event.common;

import java.awt.Point;
import java.util.EventObject;

public abstract class PointerEvent<E extends EventObject> extends EventWrapper<E> {

  protected PointerEvent(E e, EventToolkit tk) {
    super(e, tk);
  }

  /**
   * The FX subclass returns 0 for event types with no AWT counterpart.
   */
  public abstract int getID();

  public abstract long getTimestamp();

  public abstract int getPointerX();

  public abstract int getPointerY();

  public abstract int getClickCount();

  public abstract boolean isLeftButton();

  public abstract boolean isMiddleButton();

  public abstract Point getPoint();

  public abstract int getModifiers();

  public abstract boolean isShortcutDown();

}

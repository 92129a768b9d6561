package com.luciad.internal.lucy.gui.customizer;

import java.util.EventObject;

/**
 * Carries a value and a type, either TYPE_DEFAULT or TYPE_CHANGE. The constructor does not check
 * the type.
 */
public class CustomizerEvent extends EventObject {

  /**
   * Default event type.
   */
  public static final int TYPE_DEFAULT = 0;
  /**
   * Change event type.
   */
  public static final int TYPE_CHANGE = 1;

  private Object value;
  private final int type;

  public CustomizerEvent(Object source, Object value, int type) {
    super(source);
    this.value = value;
    this.type = type;
  }

  /**
   * Returns the event type.
   *
   * @return the event type.
   */
  public int getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }
}

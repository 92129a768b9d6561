package com.luciad.internal.lucy.addons.vpf;

import java.awt.Component;

/**
 * Simple data structure containing a component, a row and a value.
 **/
class SelectionEvent {

  /**
   * Fields are set once in the constructor and have no setters.
   */
  private Component component;
  private int row;
  private Object value;

  public SelectionEvent(Component component, int row, Object value) {
    this.component = component;
    this.row = row;
    this.value = value;
  }

  public Component getComponent() {
    return component;
  }

  public int getRow() {
    return row;
  }

  public Object getValue() {
    return value;
  }

}

/*
 * Holds what a hit test found: the component, its row and the user object. All three are set once
 * in the constructor and only read afterwards, and ComponentHitHandler receives them.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Component;

class ComponentHit {
  private Component component;
  private int row;
  private Object userObject;

  public ComponentHit(Component component, int row, Object userObject) {
    this.component = component;
    this.row = row;
    this.userObject = userObject;
  }

  public Component getComponent() {
    return component;
  }

  public int getRow() {
    return row;
  }

  public Object getUserObject() {
    return userObject;
  }
}

/*
 * Holds one object's selected flag, which starts false until setSelected is called.
 */
package com.luciad.internal.lucy.addons.vpf;

/**
 * Selection state of an object.
 */

class SelectionState {

  private boolean selected;

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean aSelected) {
    selected = aSelected;
  }

}

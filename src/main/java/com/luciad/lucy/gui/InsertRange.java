package com.luciad.lucy.gui;

/**
 * Navigation helper. Defines the insert range for a group menu item.
 */
class InsertRange {

  /**
   * Both indices start at -1 until they are set.
   */
  private int firstIndex = -1;
  private int secondIndex = -1;

  InsertRange() {
  }

  public int getFirstIndex() {
    return firstIndex;
  }

  public void setFirstIndex( int firstIndex ) {
    this.firstIndex = firstIndex;
  }

  public int getSecondIndex() {
    return secondIndex;
  }

  public void setSecondIndex( int secondIndex ) {
    this.secondIndex = secondIndex;
  }

}

package com.luciad.view.lightspeed.layer;

/**
 * <p/>
 * These are the aspects of layer that can be painted
 */
public enum PaintState {

  /**
   * getValue() returns these fixed numbers, independent of ordinal(): REGULAR is 10, not 0.
   */
  REGULAR(10), SELECTED(20), EDITED(30);

  private final int value;

  PaintState(int aValue) {
    value = aValue;
  }

  public int getValue() {
    return value;
  }
}

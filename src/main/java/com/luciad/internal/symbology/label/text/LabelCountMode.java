/*
 * Label count modes with an int value each: ALL carries -99, ZERO 0 and ONE 1.
 */
package com.luciad.internal.symbology.label.text;

public enum LabelCountMode {

  ALL(-99),
  ZERO(0),
  ONE(1);

  private int value;

  LabelCountMode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

}

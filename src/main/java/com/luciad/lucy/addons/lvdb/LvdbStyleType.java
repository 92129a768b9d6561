/*
 * Names the two style kinds the codec reads, each with its JSON text.
 */
package com.luciad.lucy.addons.lvdb;

public enum LvdbStyleType {
  LINE("line"),
  AREA("area");

  private String text;

  LvdbStyleType(String aText) {
    this.text = aText;
  }

  @Override
  public String toString() {
    return text;
  }
}

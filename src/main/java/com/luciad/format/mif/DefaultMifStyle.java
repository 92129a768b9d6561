/*
 * Point style holding a symbol code, a color and a size, each exposed through a getter. The
 * no-argument constructor supplies symbol 35, black and size 10.
 */
package com.luciad.format.mif;

import java.awt.Color;

public class DefaultMifStyle implements MifStyle {

  private int symbolCode;
  private Color color;
  private int size;

  public DefaultMifStyle() {
    this(35, Color.black, 10);
  }

  /**
   * Stores the arguments exactly as given, so a null color stays null.
   */
  public DefaultMifStyle(int symbolcode, Color color, int size) {
    this.symbolCode = symbolcode;
    this.color = color;
    this.size = size;
  }

  @Override
  public int getSymbolCode() {
    return symbolCode;
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public int getSize() {
    return size;
  }
}

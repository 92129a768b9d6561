/*
 * Style for a text label that carries a name, a color, a size and a rotation angle, each returned
 * unchanged by its getter.
 */
package com.luciad.format.mif;

import java.awt.Color;

public class LabelSymbol implements MifStyle {

  private String name;
  private Color color;
  private int size;
  private int angle;

  public LabelSymbol(String name, Color color, int size, int angle) {
    this.name = name;
    this.color = color;
    this.size = size;
    this.angle = angle;
  }

  /**
   * Returns 0 for every label, whatever values it was built with.
   */
  @Override
  public int getSymbolCode() {
    return 0;
  }

  public String getName() {
    return name;
  }

  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public int getSize() {
    return size;
  }

  public int getAngle() {
    return angle;
  }
}

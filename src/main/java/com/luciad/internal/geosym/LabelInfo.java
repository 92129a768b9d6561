/*
 * Holds the resolved text and layout of one rendered label. Instances come only from create, since
 * the constructor and all setters are private, and no shown method changes them afterwards. The
 * getters expose the values, with text and color also served through TextColorProvider.
 */
package com.luciad.internal.geosym;

import java.awt.Color;

/**
 * Internal class used for text labels.
 */
public class LabelInfo implements TextColorProvider {

  private int horizontalOffset;
  private int verticalOffset;
  private Color color;
  private int verticalAlign;
  private int size;
  private String text;
  private int horizontalAlign;
  private int direction;


  /**
   * Private so that create is the only way to build an instance.
   */
  private LabelInfo() {
  }

  private void setText(String text) {
    this.text = text;
  }

  @Override
  public String getText() {
    return text;
  }

  public int getHorizontalOffset() {
    return horizontalOffset;
  }

  private void setHorizontalOffset(int horizontalOffset) {
    this.horizontalOffset = horizontalOffset;
  }

  public int getVerticalOffset() {
    return verticalOffset;
  }

  private void setVerticalOffset(int verticalOffset) {
    this.verticalOffset = verticalOffset;
  }

  public int getSize() {
    return size;
  }

  private void setSize(int size) {
    this.size = size;
  }

  public int getHorizontalAlign() {
    return horizontalAlign;
  }

  private void setHorizontalAlign(int horizontalAlign) {
    this.horizontalAlign = horizontalAlign;
  }

  @Override
  public Color getColor() {
    return color;
  }

  private void setColor(Color color) {
    this.color = color;
  }

  public int getVerticalAlign() {
    return verticalAlign;
  }

  private void setVerticalAlign(int verticalAlign) {
    this.verticalAlign = verticalAlign;
  }

  public int getDirection() {
    return direction;
  }

  private void setDirection(int direction) {
    this.direction = direction;
  }

  /**
   * Parameters follow a different order from the fields: size comes before the horizontal
   * alignment and color before the vertical alignment, so positional arguments must be matched
   * with care. LabelTemplate.toLabel passes them in this order.
   */
  public static LabelInfo create(String text,
                                     int horizontalOffset,
                                     int verticalOffset,
                                     int size,
                                     int horizontalAlign,
                                     Color color,
                                     int verticalAlign,
                                     int direction) {
    LabelInfo instance = new LabelInfo();
    instance.setText(text);
    instance.setHorizontalOffset(horizontalOffset);
    instance.setVerticalOffset(verticalOffset);
    instance.setSize(size);
    instance.setHorizontalAlign(horizontalAlign);
    instance.setColor(color);
    instance.setVerticalAlign(verticalAlign);
    instance.setDirection(direction);
    return instance;
  }
}

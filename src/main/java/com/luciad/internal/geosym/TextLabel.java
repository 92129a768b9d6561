/*
 * Holds the text and presentation values of one generic label. Instances come only from create,
 * because the constructor and setters are private, so a label's values are fixed once create
 * returns. Through TextStyle, only the text and the color are read back.
 */
package com.luciad.internal.geosym;

import java.awt.Color;

class TextLabel implements TextStyle {
  private String fText;
  
  private int font;
  private int style;
  private int size;
  private int justification;
  private Color color;
  private int distance;
  private int fDirection;
  
  private TextLabel() {}

  private void setText(String aText) {
    fText = aText;
  }
  @Override
  public String getText() {
    return fText;
  }
  
  private void setFont(int aFont) {
    font = aFont;
  }
  
  private void setStyle(int aStyle) {
    style = aStyle;
  }
  
  private void setSize(int aSize) {
    size = aSize;
  }
  
  private void setJustification(int aJustification) {
    justification = aJustification;
  }
  
  private void setColor(Color aColor) {
    color = aColor;
  }
  
  @Override
  public Color getColor() {
    return color;
  }
  
  private void setDistance(int aDistance) {
    distance = aDistance;
  }
  
  private void setDirection (int aDirection) {
    fDirection = aDirection;
  }
  
  /**
   * Copies each argument into a new label through the private setters and returns it typed as
   * TextStyle.
   */
  public static TextStyle create(String aText,
                                 int aFont,
                                 int aStyle,
                                 int aSize,
                                 int aJustification,
                                 Color aColor,
                                 int aDistance,
                                 int aDirection) {
    TextLabel label = new TextLabel();
    label.setText(aText);
    label.setFont(aFont);
    label.setStyle(aStyle);
    label.setSize(aSize);
    label.setJustification(aJustification);
    label.setColor(aColor);
    label.setDistance(aDistance);
    label.setDirection(aDirection);
    return label;
  }
}

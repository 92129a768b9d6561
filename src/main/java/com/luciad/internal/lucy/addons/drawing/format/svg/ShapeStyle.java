/*
 * Holds the line, text, fill and icon styling of one drawing shape as a mutable set of properties,
 * with a getter and a setter per field and no other logic. Nothing is validated or derived: each
 * setter stores its argument as given. Fields never set keep Java defaults, so colors, strings and
 * the font are null, numbers are zero and flags are false.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import java.awt.Color;
import java.awt.Font;

/**
 * A simple object to store the stylings of drawing shapes.
 */
public class ShapeStyle {

  /**
   * Line properties. The dash and mark settings are stored as free-form strings and flags; their
   * meaning is decided by whatever code reads them, not here.
   */
  private Color lineColor;
  /**
   * Opacity values, here and for font and fill, are stored as given, with no clamping to any
   * range.
   */
  private float lineOpacity;
  private float lineWidth;
  private boolean startArrow;
  private boolean endArrow;
  private String lineDash;
  private boolean lineSimpleDash;
  private String lineMark;
  private boolean lineMarkDash;

  /**
   * The font field and the separate family, size, bold and italic fields are independent. setFont
   * does not update them, and their setters do not rebuild the font, so a caller that uses both
   * has to keep them in step itself.
   */
  private Font font;
  private Color fontColor;
  private String fontFamily;
  private int fontSize;
  private boolean fontBold;
  private boolean fontItalic;
  private float fontOpacity;

  /**
   * The fill color and opacity are stored whatever the filled flag says; only a reader can choose
   * to ignore them when the flag is false.
   */
  private boolean filled;
  private Color fillColor;
  private float fillOpacity;

  /**
   * The icon location is a plain string that is neither resolved nor checked here.
   */
  private String iconLocation;

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color aLineColor) {
    this.lineColor = aLineColor;
  }

  public float getLineOpacity() {
    return lineOpacity;
  }

  public void setLineOpacity(float aLineOpaque) {
    this.lineOpacity = aLineOpaque;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float aLineWidth) {
    this.lineWidth = aLineWidth;
  }

  public String getLineDash() {
    return lineDash;
  }

  public void setLineDash(String aLineDash) {
    this.lineDash = aLineDash;
  }

  public boolean isLineSimpleDash() {
    return lineSimpleDash;
  }

  public void setLineSimpleDash(boolean aLineSimpleDash) {
    this.lineSimpleDash = aLineSimpleDash;
  }

  public String getLineMark() {
    return lineMark;
  }

  public void setLineMark(String aLineMark) {
    this.lineMark = aLineMark;
  }

  public boolean isLineMarkDash() {
    return lineMarkDash;
  }

  public void setLineMarkDash(boolean aLineMarkDash) {
    this.lineMarkDash = aLineMarkDash;
  }

  public boolean isStartArrow() {
    return startArrow;
  }

  public void setStartArrow(boolean aStartArrow) {
    this.startArrow = aStartArrow;
  }

  public boolean isEndArrow() {
    return endArrow;
  }

  public void setEndArrow(boolean aEndArrow) {
    this.endArrow = aEndArrow;
  }

  public Color getFontColor() {
    return fontColor;
  }

  public void setFontColor(Color aFontColor) {
    this.fontColor = aFontColor;
  }

  public String getFontFamily() {
    return fontFamily;
  }

  public void setFontFamily(String aFontFamily) {
    this.fontFamily = aFontFamily;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int aFontSize) {
    this.fontSize = aFontSize;
  }

  public boolean isFontBold() {
    return fontBold;
  }

  public void setFontBold(boolean aFontBold) {
    this.fontBold = aFontBold;
  }

  public boolean isFontItalic() {
    return fontItalic;
  }

  public void setFontItalic(boolean aFontItalic) {
    this.fontItalic = aFontItalic;
  }

  public float getFontOpacity() {
    return fontOpacity;
  }

  public void setFontOpacity(float aFontOpaque) {
    this.fontOpacity = aFontOpaque;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font aFont) {
    this.font = aFont;
  }

  public boolean isFilled() {
    return filled;
  }

  public void setFilled(boolean aFilled) {
    this.filled = aFilled;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color aFillColor) {
    this.fillColor = aFillColor;
  }

  public float getFillOpacity() {
    return fillOpacity;
  }

  public void setFillOpacity(float aFillOpaque) {
    this.fillOpacity = aFillOpaque;
  }

  public String getIconLocation() {
    return iconLocation;
  }

  public void setIconLocation(String aIconLocation) {
    this.iconLocation = aIconLocation;
  }

}

/*
 * Holds a label's text and styling as final fields set once by the constructor and exposed through
 * plain getters. The two placement getters are not stored here but forwarded to the
 * TextDecoration. The halo alignment getter returns the same horizontal alignment as the main one.
 */
package com.luciad.internal.format.s101.view.stroke;

import com.luciad.internal.format.s101.view.geometry.HaloStyle;
import com.luciad.internal.format.s101.view.geometry.HorizontalAlignment;
import com.luciad.internal.format.s101.view.geometry.VerticalAlignment;
import com.luciad.internal.format.s101.view.geometry.TextDecoration;
import com.luciad.internal.format.s101.view.geometry.DecorationWeight;
import com.luciad.internal.format.s101.view.geometry.DecorationStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * A text label with its font, colors, alignment, decoration and offset.
 */
public class LabelStyle extends LabelBase {

  private final String[] text;
  private final Font font;
  private final Color color;
  private final HorizontalAlignment horizontalAlignment;
  private final VerticalAlignment verticalAlignment;
  private final Color backgroundColor;
  private final HaloStyle haloStyle;
  /**
   * Source for getLinePlacement and getAreaPlacement; both dereference it, so it must be non-null
   * whenever they are called.
   */
  private final TextDecoration decoration;
  /**
   * Offsets are kept as given, with no range check, so zero or negative values pass through
   * unchanged.
   */
  private final int offsetX;
  private final int offsetY;

  public LabelStyle(String[] text, Font font, Color color, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, Color backgroundColor, HaloStyle haloStyle, TextDecoration decoration, int offsetX, int offsetY) {
    this.text = text;
    this.font = font;
    this.color = color;
    this.horizontalAlignment = horizontalAlignment;
    this.verticalAlignment = verticalAlignment;
    this.backgroundColor = backgroundColor;
    this.haloStyle = haloStyle;
    this.decoration = decoration;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public String[] getText() {
    return text;
  }

  public Font getFont() {
    return font;
  }

  public Color getColor() {
    return color;
  }

  public HorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public DecorationStyle getLinePlacement() {
    return this.decoration.getLinePlacement();
  }

  public DecorationWeight getAreaPlacement() {
    return this.decoration.getAreaPlacement();
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  /**
   * Shares the single horizontalAlignment field with getHorizontalAlignment, so halo and text
   * always report the same alignment.
   */
  public HorizontalAlignment getHaloHorizontalAlignment() {
    return horizontalAlignment;
  }

  public VerticalAlignment getVerticalAlignment() {
    return verticalAlignment;
  }
}

/*
 * Holds a mutable font and color pair for text styling; the no-argument constructor leaves both
 * null. equals and hashCode read the current font and color, so a spec's hash changes after
 * setFont or setColor.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import java.awt.Color;
import java.awt.Font;

public class FontSpec {

  private Font font;
  private Color color;

  public FontSpec() {
    this(null, null);
  }

  public FontSpec(Font aFont, Color aColor) {
    this.font = aFont;
    this.color = aColor;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  @Override
  public boolean equals(Object aFont) {
    return aFont instanceof FontSpec && font.equals(((FontSpec) aFont).getFont()) &&
           color.equals(((FontSpec) aFont).getColor());
  }

  @Override
  public int hashCode() {
    return font.hashCode() + color.hashCode();
  }
}

/*
 * Unchangeable multi-line text icon whose pixel size is measured once by TextIconBuilder and
 * stored with it. Painting hands the lines, font, colour, alignment and spacing to TextLayout2 at
 * the requested corner, with anti-aliasing hints switched just for that call. toBuilder feeds the
 * fields back into a fresh builder so that a changed copy can be built.
 */
package com.luciad.gui;

import com.luciad.internal.view.clip.TextLayout2;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.HorizontalAlignment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.List;
import java.util.Objects;

public class TextIcon implements ILcdIcon {

  /**
   * The list reference is stored as given with no copy, so a caller must not alter it after
   * building.
   */
  final List<String> lines;
  final Font font;
  final Color foreground;
  final int verticalSpacing;
  final HorizontalAlignment alignment;
  final boolean antiAliased;
  /**
   * Precomputed pixel size; a width of zero means there is nothing to draw.
   */
  final int width;
  final int height;

  TextIcon(List<String> aLines, Font aFont, Color aForeground, int aVerticalSpacing, HorizontalAlignment aAlignment, boolean aAntiAliased, int aWidth, int aHeight) {
    lines = aLines;
    font = aFont;
    foreground = aForeground;
    verticalSpacing = aVerticalSpacing;
    alignment = aAlignment;
    antiAliased = aAntiAliased;
    width = aWidth;
    height = aHeight;
  }

  public List<String> getLines() {
    return lines;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (lines.size() == 0) {
      return;
    }

    if (width == 0) {
      return;//nothing to paint
    }

    // The previous hints are captured and restored in finally, so the caller's Graphics keeps its
    // rendering settings even if drawing throws.
    Object hints = ShapeRenderState.enableHints(aGraphics, antiAliased);
    try {
      TextLayout2.drawLines(aGraphics, aX, aY, lines, font, foreground, alignment, 0, 0, verticalSpacing, width, false);
    } finally {
      ShapeRenderState.restoreHints(aGraphics, hints);
    }
  }

  public HorizontalAlignment getAlignment() {
    return alignment;
  }

  public Font getFont() {
    return font;
  }

  public Color getForeground() {
    return foreground;
  }

  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy: the copy shares the same line list, font and colour objects.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  public boolean isAntiAliased() {
    return antiAliased;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TextIcon that = (TextIcon) o;
    // Width and height take no part in equality or hashing.
    return verticalSpacing == that.verticalSpacing && antiAliased == that.antiAliased && Objects.equals(lines, that.lines) && Objects.equals(font, that.font) && Objects.equals(foreground, that.foreground) && alignment == that.alignment;
  }

  @Override
  public int hashCode() {
    return Objects.hash(lines, font, foreground, verticalSpacing, alignment, antiAliased);
  }

  @Override
  public String toString() {
    return "TLcdTextIcon{" +
           "fLines=" + lines +
           ", fFont=" + font +
           ", fForeground=" + foreground +
           ", fVerticalSpacing=" + verticalSpacing +
           ", fHorizontalAlignment=" + alignment +
           ", fAntiAliased=" + antiAliased +
           '}';
  }

  /**
   * Returns a builder that can be used to create {@link TextIcon} instances.
   *
   * @return A builder
   */
  public static TextIconBuilder builder() {
    return new TextIconBuilder();
  }

  public TextIconBuilder toBuilder() {
    // The copied builder starts clean, so building from it again reuses this icon's size without
    // remeasuring.
    return builder().copyFrom(this);
  }
}

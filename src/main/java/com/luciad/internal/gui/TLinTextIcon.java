/*
 * Draws one or more lines of text as a fixed-size icon, using a text style built from the given
 * colour, font, halo and alignment. The constructor measures the text once on a scratch graphics
 * context and stores the width and height, so the size stays fixed even though painting happens
 * later. paintIcon optionally fills the background, then paints the text into that stored box
 * through the same label painter utility. Equality and hashing depend on the lines, the style and
 * the background colour.
 */
package com.luciad.internal.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

public class TLinTextIcon implements ILcdIcon {

  private final String[] lines;
  private final TLspTextStyle style;
  private final Color background;
  private final int fWidth;
  private final int fHeight;

  /**
   * Wraps the single string in a one-element array and always centres it.
   */
  public TLinTextIcon(String aText, Color aColor, Color aBackground, Font aFont, int aHaloThickness, Color aHaloColor) {
    this(
      new String[]{aText},
      aColor,
      aBackground,
      aFont,
      aHaloThickness,
      aHaloColor,
      TLspTextStyle.Alignment.CENTER);
  }

  public TLinTextIcon(String[] aLines, Color aColor, Color aBackground, Font aFont, int aHaloThickness, Color aHaloColor, TLspTextStyle.Alignment aAlignment) {
    background = aBackground;
    lines = aLines;

    style = TLspTextStyle.newBuilder()
                         .textColor(aColor)
                         .haloThickness(aHaloThickness)
                         .haloColor(aHaloColor)
                         .font(aFont)
                         .alignment(aAlignment)
                         .build();

    // The 1x1 image is never drawn into; it only supplies a Graphics2D from which font metrics can
    // be read.
    BufferedImage bim = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR); //We need to do work on a graphics object to be able to obtain font metrics
    Graphics2D g = bim.createGraphics();
    Dimension dim = new Dimension();
    try {
      // Measures at scale 1.0, the same scale paintIcon later uses, so the painted text fits
      // exactly in the stored box.
      TLinLabelPainterUtil.getTextDimensions(Arrays.asList(lines), style, 1.0, g, dim);
    } catch (TLcdNoBoundsException e) {
      // Nothing to measure: the icon is empty.
      dim.setSize(0, 0);
    }
    // The graphics context is only needed for measuring, so it is released before the size is
    // stored.
    g.dispose();
    fWidth = dim.width;
    fHeight = dim.height;
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    Graphics2D g = (Graphics2D) aGraphics;

    // A fully transparent background (alpha 0) skips the fill so whatever is underneath shows
    // through; background must be non-null or this call throws.
    if(background.getAlpha() > 0) {
      //Clear the area first if background is not transparent
      g.setBackground(background);
      // Fills only the icon's own bounds, starting at its top-left corner.
      g.clearRect(aX, aY, fWidth, fHeight);
    }

    TLinLabelPainterUtil.paintImage(Arrays.asList(lines), fWidth, fHeight, 1.0, style, g, aX, aY);
  }

  public int getIconWidth() {
    return fWidth;
  }

  public int getIconHeight() {
    return fHeight;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLinTextIcon)) return false;

    TLinTextIcon that = (TLinTextIcon) o;

    if (!Arrays.equals(lines, that.lines)) return false;
    if (!style.equals(that.style)) return false;
    if (!background.equals(that.background)) return false;

    return true;
  }

  public int hashCode() {
    // Combines the same three fields that equals compares, so icons that are equal also have equal
    // hash codes.
    int result;
    result = Arrays.hashCode(lines);
    result = 31 * result + style.hashCode();
    result = 31 * result + background.hashCode();
    return result;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();

    builder.append("TLspTextIcon{");
    builder.append("Lines=").append(TLinStringUtil.getSystemIndependentString(lines));
    builder.append(", Alignment=").append(style.getAlignment());
    builder.append(", Font=").append(style.getFont());
    builder.append(", Color=").append(style.getTextColor());
    builder.append(", Background=").append(background);
    // Halo colour is only listed when a halo is actually drawn, that is when thickness is above
    // zero.
    if (style.getHaloThickness() > 0) {
      builder.append(", HaloThickness=").append(style.getHaloThickness());
      builder.append(", HaloColor=").append(style.getHaloColor());
    }
    builder.append('}');
    return builder.toString();
  }

  public Object clone() {
    try {
      // Any CloneNotSupportedException is rethrown as an unchecked exception, so callers need no
      // try block.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}

/*
 * Labels a raster value by formatting aValues[0] with the Format and drawing it as text. Sizes
 * come from an off-screen per-thread Graphics2D and are kept in a one-entry cache keyed by the
 * values array. The width, height, anchor point and painting all read that cache, so they agree
 * for the same values.
 */
package com.luciad.format.raster;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Arrays;

/**
 * Simple label painter that renders the first value, formatted as a String;
 * the anchor point is the center of the text.
 */
public class ValueLabelPainter implements LabelPainter {

  private Color color = Color.black;
  private Font font = null;
  private Format format;
  /**
   * One measuring context per thread, so concurrent measuring calls do not share a Graphics2D.
   */
  private ThreadLocal<Graphics2D> graphics2D = new Graphics2DThreadLocal(this);
  /**
   * Only the most recent values and their size are kept; the cache key is the array contents only,
   * so a font or format change keeps the old size until the values change.
   */
  private CachedSize cachedSize = null;

  public ValueLabelPainter() {
    format = createDecimalFormat();
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font aFont) {
    font = aFont;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public Format getFormat() {
    return format;
  }

  public void setFormat(Format aFormat) {
    format = aFormat;
  }

  /**
   * Uses '.' for grouping and ',' for decimals with at most one fraction digit, e.g. 1234567.5
   * formats as "1.234.567,5".
   */
  private DecimalFormat createDecimalFormat() {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setGroupingSeparator('.');
    symbols.setDecimalSeparator(',');
    DecimalFormat df = new DecimalFormat("#,##0", symbols);
    df.setGroupingSize(3);
    df.setGroupingUsed(true);
    df.setMaximumFractionDigits(1);
    return df;
  }

  @Override
  public void anchorPointSFCT(final double[] aValues, Point aPoint) {
    // The anchor is the centre of the text box: a 40x14 label anchors at (20,7).
    Dimension size = getCachedSize(format.format(aValues[0]), aValues);
    aPoint.setLocation(size.getWidth() / 2, size.getHeight() / 2);
  }

  @Override
  public void paintIcon(Graphics aGraphics, int aX, int aY, final double[] aValues) {
    String value = format.format(aValues[0]);

    // set font
    Font oldFont = null;
    if (font != null) {
      oldFont = aGraphics.getFont();
      aGraphics.setFont(font);
    }
    FontMetrics metrics = aGraphics.getFontMetrics();

    // get width and height
    Dimension size = getCachedSize(value, aValues);

    // calculate x and y
    int startX = 0;
    // Moves the baseline down by the descent plus half the box height below aY.
    int startY = metrics.getDescent() + size.height / 2;

    aGraphics.setColor(color);
    aGraphics.drawString(value, aX + startX, aY + startY);

    // The font is restored only when this method replaced it.
    if (oldFont != null) {
      aGraphics.setFont(oldFont);
    }
  }

  @Override
  public int getWidth(final double[] aValues) {
    return getCachedSize(format.format(aValues[0]), aValues).width;
  }

  @Override
  public int getHeight(final double[] aValues) {
    return getCachedSize(format.format(aValues[0]), aValues).height;
  }

  private Dimension getCachedSize(final String aString, final double[] aValues) {
    CachedSize cached = cachedSize;
    if (cached == null || cached.getSize() == null || !Arrays.equals(aValues, cached.getValues())) {
      final Dimension size = measureString(aString);
      // The array is cloned so that later changes by the caller do not alter the cache key.
      cachedSize = new CachedSize(aValues.clone(), size);
      return size;
    }
    return cached.getSize();
  }

  private Dimension measureString(final String aString) {
    final Graphics2D g = graphics2D.get();
    g.setFont(font);
    FontMetrics metrics = g.getFontMetrics();
    double width = metrics.stringWidth(aString);
    // Height includes the leading, so the box is taller than the glyph height alone.
    double height = metrics.getLeading() + metrics.getHeight();
    return new Dimension((int) width, (int) height);
  }

}

/*
 * Draws a framed box of text lines for one object, with subclasses supplying only the lines. paint
 * and dimensionSFCT both measure through the same size method with the same font, so the box drawn
 * matches the size reported. Font and colors are plain fields, read again on each paint.
 */
package com.luciad.internal.ais.symbology.icao;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;

/**
 * Base of the ICAO label stamps: a box of text lines, framed and optionally filled, drawn in the
 * foreground color (the selection color when painted selected).
 */
public abstract class ALinICAOLabelStamp {

  /**
   * The paint mode bit of a selected object.
   */
  public static final int SELECTED = 32;
  /**
   * Padding in pixels between the frame and the text on every side.
   */
  private static final int MARGIN = 2;

  private Font fFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
  private Color fForeground = Color.black;
  private Color fBackground = Color.white;
  private Color fSelectionColor = Color.red;
  private boolean fFilled;

  /**
   * @return the text lines of the label of aObject
   */
  protected abstract List<String> getLines(Object aObject);

  /**
   * Draws the label of aObject with its top left corner at (aX, aY).
   */
  public void paint(Graphics aGraphics, Object aObject, int aX, int aY, int aMode, ILcdGXYContext aGXYContext,
                    int aLabelIndex, int aSubLabelIndex, double aRotation) {
    List<String> lines = getLines(aObject);
    // The size is measured with fFont directly, so computing it before the font is set does not
    // change it.
    Dimension size = size(aGraphics, lines);
    aGraphics.setFont(fFont);
    if (fFilled) {
      aGraphics.setColor(fBackground);
      aGraphics.fillRect(aX, aY, size.width, size.height);
    }
    aGraphics.setColor((aMode & SELECTED) != 0 ? fSelectionColor : fForeground);
    // drawRect covers one pixel more than its width and height, so a 50 by 30 box is framed within
    // exactly 50 by 30.
    aGraphics.drawRect(aX, aY, size.width - 1, size.height - 1);
    FontMetrics metrics = aGraphics.getFontMetrics(fFont);
    // The first baseline sits one ascent below the top margin, and later lines step by the full
    // font height, matching the height in size.
    int y = aY + MARGIN + metrics.getAscent();
    for (String line : lines) {
      aGraphics.drawString(line, aX + MARGIN, y);
      y += metrics.getHeight();
    }
  }

  /**
   * Puts the size of the label of aObject in aDimensionSFCT.
   *
   * @throws TLcdNoBoundsException when the label has no lines
   */
  public void dimensionSFCT(Graphics aGraphics, Object aObject, int aX, int aY, int aMode, ILcdGXYContext aGXYContext,
                            Dimension aDimensionSFCT) throws TLcdNoBoundsException {
    List<String> lines = getLines(aObject);
    // An object without lines reports no bounds; paint makes no such check and draws a 4 by 4
    // frame for it.
    if (lines.isEmpty()) {
      throw new TLcdNoBoundsException("No label lines for " + aObject);
    }
    aDimensionSFCT.setSize(size(aGraphics, lines));
  }

  private Dimension size(Graphics aGraphics, List<String> aLines) {
    FontMetrics metrics = aGraphics.getFontMetrics(fFont);
    int width = 0;
    for (String line : aLines) {
      width = Math.max(width, metrics.stringWidth(line));
    }
    // Two lines of height 13 give 2 * 13 + 4 = 30, and the width is the widest line plus 4.
    return new Dimension(width + 2 * MARGIN, aLines.size() * metrics.getHeight() + 2 * MARGIN);
  }

  public Font getFont() {
    return fFont;
  }

  public void setFont(Font aFont) {
    fFont = aFont;
  }

  public Color getForeground() {
    return fForeground;
  }

  public void setForeground(Color aForeground) {
    fForeground = aForeground;
  }

  public Color getBackground() {
    return fBackground;
  }

  public void setBackground(Color aBackground) {
    fBackground = aBackground;
  }

  public Color getSelectionColor() {
    return fSelectionColor;
  }

  public void setSelectionColor(Color aSelectionColor) {
    fSelectionColor = aSelectionColor;
  }

  public boolean isFilled() {
    return fFilled;
  }

  public void setFilled(boolean aFilled) {
    fFilled = aFilled;
  }
}

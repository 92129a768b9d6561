package com.luciad.view.gxy.editor;

import com.luciad.shape.TextShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.FontMetrics;
import java.awt.Graphics;

abstract class AbstractTextLabel {
  
  /**
   * Set by layoutLines and read by drawLines, so layoutLines must run before drawLines; before
   * that labelLines is null.
   */
  private String[] labelLines;
  private int[] lineWidths;
  private int fAscent;
  private int fHeight;
  private int localOffsetY;
  private int textShapeHAlign;
  private int margin;

  public abstract boolean isRotatable();

  public abstract boolean isScalable();

  public abstract boolean isTransformed();

  /**
   * Updates the bounding box with Graphics2D information
   *
   * @param labelShape      TextShape information
   * @param margin          offset used to enlarge the bounding box
   * @param g               Graphics used for determining font size and hence local bounding box
   * @param labelContext    context for the painter
   * @param xpoints         x-coordinates of the corners of the local bounding box
   * @param ypoints         y-coordinates of the corners of the local bounding box
   * @throws ConversionException if the location of {@code labelShape} cannot be transformed
   * @return true iff the bounding box was updated successfully
   */
  public abstract boolean placeLabel(TextShape labelShape, int margin, Graphics g, ILcdGXYContext labelContext,
                                     int[] xpoints, int[] ypoints) throws TLcdOutOfBoundsException;

  protected static String[] splitLines(String text) {
    // Dropping '\r' lets CRLF and LF text split alike. String.split removes trailing empty
    // strings, so "a\n" yields a single line.
    return text.replace("\r", "").split("\n");
  }
  
  protected void layoutLines(TextShape labelShape, FontMetrics fm, int margin, int[] xpoints, int[] ypoints) {
    this.margin = margin;

    String text = labelShape.getText();
    String[] lines = splitLines(text);
    int[] lineWidths = new int[lines.length];
    int w = 0;
    for (int i = 0; i < lines.length; i++) {
      lineWidths[i] = fm.stringWidth(lines[i]);
      if (lineWidths[i] > w)
        w = lineWidths[i];
    }
    int fAscent = fm.getAscent();
    int fHeight = fm.getHeight();
    // Box height is line count times font height. For example, 3 lines of height 12 with margin 2,
    // centered vertically, give y1 = -20 and y2 = 20.
    int h = lines.length * fHeight;

    int x1, x2, y1, y2;
    switch (labelShape.getHorizontalAlignment()) {
      case 1: // centered
        // Math.round rounds halves up, so an odd width is split unevenly. For example, w = 41
        // gives x1 = -20 - margin and x2 = 21 + margin.
        x1 = Math.round(-w / 2f) - margin;
        x2 = Math.round(w / 2f) + margin;
        break;
      case 2: // text ends at the anchor
        x1 = -w - 2 * margin;
        x2 = 0;
        break;
      default: // text starts at the anchor
        x1 = 0;
        x2 = w + 2 * margin;
        break;
    }
    switch (labelShape.getVerticalAlignment()) {
      // Alignment 0 puts the box at and beyond the anchor; any value other than 0 or 1 puts it
      // entirely before the anchor.
      case 0:
        y1 = 0;
        y2 = h + 2 * margin;
        break;
      case 1: // centered
        y1 = Math.round(-h / 2f) - margin;
        y2 = Math.round(h / 2f) + margin;
        break;
      default:
        y1 = -h - 2 * margin;
        y2 = 0;
        break;
    }
    // Corner order is 0=(x1,y2), 1=(x1,y1), 2=(x2,y1), 3=(x2,y2); both arrays need at least 4
    // entries.
    xpoints[1] = x1;
    ypoints[1] = y1;
    xpoints[0] = x1;
    ypoints[0] = y2;
    xpoints[2] = x2;
    ypoints[2] = y1;
    xpoints[3] = x2;
    ypoints[3] = y2;

    this.localOffsetY = y1;
    this.labelLines = lines;
    this.lineWidths = lineWidths;
    this.fAscent = fAscent;
    this.fHeight = fHeight;
    this.textShapeHAlign = labelShape.getHorizontalAlignment();
  }

  /**
   * Draws the text lines laid out by the last call to {@link #placeLabel}.
   *
   * @param g       Graphics on which TextShape lines will be painted
   */
  public abstract void paintLabel(Graphics g);

  protected void drawLines(Graphics g) {
    // The first baseline lies one ascent plus the margin below the box top, and each further line
    // moves down by one font height.
    int ytxt = localOffsetY + fAscent + margin;
    for (int i = 0; i < labelLines.length; i++) {
      String line = labelLines[i];
      int xtxt = switch (textShapeHAlign) {
        // Matches the box layout: centered lines straddle x = 0, right-aligned lines end one
        // margin before the box's right edge at 0, and left-aligned lines start one margin inside
        // the box.
        case 1 -> -lineWidths[i] / 2;
        case 2 -> -margin - lineWidths[i];
        default -> margin;
      };
      g.drawString(line, xtxt, ytxt);
      ytxt += fHeight;
    }
  }
}

/*
 * Paints a caret: two straight strokes rise from the bottom corners of a width-by-height box and
 * meet at its top center, drawn solid or dashed. The constructor builds the stroke and the anchor
 * point once, and paintIcon reuses both. The reported size and the anchor both include a margin of
 * lineWidth on every side. This matches the shift paintIcon applies before drawing, so the apex
 * and the anchor fall on the same spot.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.util.TLinGraphicsSettings;
import com.luciad.util.ILcdCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Caret-shaped icon: two lines meeting at the top center, optionally dashed.
 */
class CaretIcon implements ILcdAnchoredIcon, ILcdCloneable {

  private final int width;
  private final int height;
  private final boolean dashed;
  private final Color color;
  private final Point anchorPoint;
  private final int lineWidth;
  private final Stroke stroke;

  CaretIcon(int width, int height, int lineWidth, boolean dashed, Color color) {
    this.width = width;
    this.height = height;
    this.dashed = dashed;

    // The anchor is the apex. For width 10 and lineWidth 2 it starts at (5, 0) and moves to (7,
    // 2), which is where paintIcon draws the apex after shifting by lineWidth.
    anchorPoint = new Point(width / 2, 0);
    anchorPoint.translate(lineWidth, lineWidth);
    this.lineWidth = lineWidth;
    this.stroke = createStroke(lineWidth, dashed);
    this.color = color;
  }

  private static Stroke createStroke(int lineWidth, boolean dashed) {
    if (dashed) {
      // Dashes draw 8 units and then skip 4, starting at the beginning of the pattern; butt caps
      // keep each dash from growing past those lengths.
      return new BasicStroke((float) lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, new float[]{8, 4}, 0);
    } else {
      return new BasicStroke((float) lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0);
    }
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {

    Graphics2D g2d = (Graphics2D) g;
    TLinGraphicsSettings gs = new TLinGraphicsSettings(g2d);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Shifts by the margin so the stroke's half-width at the left, right and top is not cut off;
    // gs puts the saved settings back at the end.
    g2d.translate(lineWidth, lineWidth);
    g2d.setStroke(stroke);
    g2d.setColor(color);

    g2d.drawLine(x, y + height, x + width / 2, y);
    g2d.drawLine(x + width, y + height, x + width / 2, y);

    gs.restoreGraphicsSettings(g2d);
  }

  public int getIconWidth() {
    // Adds the margin on both sides, so width 10 with lineWidth 2 gives 14.
    return width + 2 * lineWidth;
  }

  public int getIconHeight() {
    return height + 2 * lineWidth;
  }

  public void anchorPointSFCT(Point aPointSFCT) {
    aPointSFCT.setLocation(anchorPoint);
  }

  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof CaretIcon)) { return false; }

    CaretIcon that = (CaretIcon) o;

    // Compares every field except the stroke, which is derived from lineWidth and dashed.
    if (dashed != that.dashed) { return false; }
    if (height != that.height) { return false; }
    if (lineWidth != that.lineWidth) { return false; }
    if (width != that.width) { return false; }
    if (!anchorPoint.equals(that.anchorPoint)) { return false; }
    if (!color.equals(that.color)) { return false; }

    return true;
  }

  public int hashCode() {
    int result;
    result = width;
    result = 31 * result + height;
    result = 31 * result + (dashed ? 1 : 0);
    result = 31 * result + color.hashCode();
    result = 31 * result + anchorPoint.hashCode();
    result = 31 * result + lineWidth;
    return result;
  }

  public String toString() {
    return "TLspCaretIcon{" +
           "Dashed=" + dashed +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           ", Width=" + width +
           ", Height=" + height +
           ", AnchorPoint=" + anchorPoint +
           '}';
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ignored) {
      return null;//will not happen
    }
  }
}

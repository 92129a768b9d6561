/*
 * Paints one vertical line down the middle of a square icon of side size, solid or dashed,
 * anchored at the bottom middle. The stroke is built once in the constructor. lineWidth only sets
 * the stroke and adds no margin to the reported size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.util.GraphicsState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Objects;

/**
 * A simple vertical line with a specific size, line width, color and optionally dashed line.
 */
class VerticalLineIcon implements ILcdAnchoredIcon {
  private final int size;
  private final int lineWidth;
  private final boolean dashed;
  private final Color color;
  private final Stroke stroke;

  public VerticalLineIcon(int size, int lineWidth, boolean dashed, Color color) {
    this.size = size;
    this.lineWidth = lineWidth;
    this.dashed = dashed;
    this.color = color;
    // Dashed strokes use a dash and a gap that are each a quarter of size, so size 16 gives 4
    // drawn and 4 skipped. Round caps add half the line width at each dash end, which makes the
    // visible gaps shorter.
    stroke = dashed ? new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[]{size / 4f, size / 4f}, 0f) : new BasicStroke(lineWidth);
  }

  @Override
  public void paintIcon(Component c, Graphics aGraphics, int x, int y) {
    Graphics2D g = (Graphics2D) aGraphics;
    GraphicsState gs = new GraphicsState(g);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(color);
    g.setStroke(stroke);
    // Runs from the top row to the last row inside the icon; size 16 draws at x+8 from y to y+15.
    g.drawLine(x + size / 2, y, x + size / 2, y + size - 1);
    //Restore original graphics settings
    gs.restoreState(g);
  }

  @Override
  public int getIconWidth() {
    return size;
  }

  @Override
  public int getIconHeight() {
    return size;
  }

  /**
   * The anchor is (size/2, size). For size 16 it is (8, 16), one row below the line's last drawn
   * row.
   */
  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // anchor point at the bottom middle
    aPointSFCT.move(size / 2, size);
  }

  public String toString() {
    return "TLcdVerticalLineIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    // The getClass comparison means a subclass instance never equals a VerticalLineIcon;
    // Objects.equals and Objects.hash also accept a null color.
    if (o == null || getClass() != o.getClass()) { return false; }
    VerticalLineIcon that = (VerticalLineIcon) o;
    return size == that.size && lineWidth == that.lineWidth && dashed == that.dashed && Objects.equals(color, that.color);
  }


  @Override
  public int hashCode() {
    return Objects.hash(size, lineWidth, dashed, color);
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}

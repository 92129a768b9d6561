/*
 * Paints a fixed-shape symbol whose only parameters are line width and color. A hook runs right
 * and then down from the top-left corner, a 20-by-20 square with both diagonals hangs from the
 * hook's end, and two short ticks sit below the square. All coordinates are constants relative to
 * (x, y), so the drawing spans 30 by 42 units, and the reported size adds a lineWidth margin on
 * every side.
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

/**
 * Fixed-size "friendly occupied" icon: a hook line above a crossed square.
 */
class FriendlyOccupiedIcon implements ILcdAnchoredIcon {

  private final int lineWidth;

  private final Color color;

  public FriendlyOccupiedIcon(int lineWidth, Color color) {
    this.lineWidth = lineWidth;
    this.color = color;
  }

  /**
   * Reports the top-left corner moved inward by the margin, independent of the drawn shape; for
   * lineWidth 2 that is (2, 2).
   */
  public void anchorPointSFCT(Point aPointSFCT) {
    aPointSFCT.setLocation(lineWidth, lineWidth);
  }

  public void paintIcon(Component c, Graphics aGraphics, int x, int y) {
    Graphics2D g = (Graphics2D) aGraphics;
    GraphicsState gs = new GraphicsState(g);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Shifts by half the stroke width so the part of the stroke to the left of and above the
    // hook's start stays inside the icon.
    g.translate(lineWidth/2, lineWidth/2);

    g.setColor(color);
    g.setStroke(new BasicStroke(lineWidth));

    g.drawLine(x, y, x + 20, y);
    g.drawLine(x + 20, y, x + 20, y + 20);
    g.drawRect(x + 10, y + 20, 20, 20);

    //Draw cross inside rectangle
    g.drawLine(x + 30, y + 40, x + 10, y + 20);
    g.drawLine(x + 10, y + 40, x + 30, y + 20);

    //Draw the two short lines below the rectangle
    g.drawLine(x + 22, y + 40, x + 22, y + 42);
    g.drawLine(x + 18, y + 40, x + 18, y + 42);

    //Restore original graphics settings
    gs.restoreState(g);
  }

  public int getIconWidth() {
    // The fixed drawing extent plus the margin; lineWidth 2 gives 34 by 46.
    return 30 + 2 * lineWidth;
  }

  public int getIconHeight() {
    return 42 + 2 * lineWidth;
  }

  public String toString() {
    return "TLspFriendlyOccupied{" +
           "Color=" + color +
           ", LineWidth=" + lineWidth +
           '}';
  }

  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof FriendlyOccupiedIcon)) { return false; }

    final FriendlyOccupiedIcon that = (FriendlyOccupiedIcon) o;

    return lineWidth == that.lineWidth && color.equals(that.color);
  }

  public int hashCode() {
    int result;
    result = lineWidth;
    result = 31 * result + color.hashCode();
    return result;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}

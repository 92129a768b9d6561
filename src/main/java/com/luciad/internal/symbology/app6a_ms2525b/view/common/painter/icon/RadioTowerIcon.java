/*
 * Paints a tower drawing in a box that is size tall and half as wide, plus a lineWidth margin on
 * every side. paintIcon works out every point from those two extents using integer division, and
 * hands the state captured at the start back through gs.restoreState.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.GraphicsState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class RadioTowerIcon implements ILcdIcon {

  private int size;

  private int lineWidth;
  private Color color;

  RadioTowerIcon(int size, int lineWidth, Color color) {
    this.size = size;
    this.lineWidth = lineWidth;
    this.color = color;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    int height = size;
    // Integer division means size 40 gives a box 20 wide and 40 high; an odd size drops the
    // remainder, so size 41 also gives width 20.
    int width = size / 2;
    Graphics2D graphics = (Graphics2D) g;
    GraphicsState gs = new GraphicsState(graphics);
    graphics.translate(lineWidth, lineWidth);
    graphics.setStroke(new BasicStroke(lineWidth));
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    graphics.setColor(color);
    // The two legs run from the bottom, at one third and two thirds of the width, up to the apex
    // at top center. With width 20 the feet are at x+6 and x+13 and the apex is at x+10.
    graphics.drawLine(x + width / 3, y + height, x + width / 2, y);
    graphics.drawLine(x + (width * 2 / 3), y + height, x + width / 2, y);

    // Inner braces join each foot to a point on the center line four fifths of the way down.
    graphics.drawLine(x + width / 3, y + height, x + width / 2, y + (height * 4 / 5));
    graphics.drawLine(x + (width * 2 / 3), y + height, x + width / 2, y + (height * 4 / 5));
    graphics.drawLine(x + width, y + (height * 4 / 5), x + width / 2, y);
    graphics.drawLine(x + (width * 2 / 5), y + (height / 2), x + (width * 3 / 5), y + (height / 2));

    // The arm is inset a fixed 5 units from each side rather than scaled; for width 20 it spans
    // x+5 to x+15 at one fifth of the height.
    graphics.drawLine(x + 5, y + (height / 5), x + width - 5, y + (height / 5)); // upper arm
    graphics.drawLine(x + 5, y + (height / 5), x + 5, y + (height / 5) + 3); // the first tiny vertical line on the left
    graphics.drawLine(x + width - 5, y + (height / 5), x + width - 5, y + (height / 5) + 3); // the second tiny vertical line on the right
    gs.restoreState(graphics);
  }

  @Override
  public int getIconWidth() {
    // Half the size plus the margin on both sides; size 40 and lineWidth 2 give 24 by 44.
    return size / 2 + 2 * lineWidth;
  }

  @Override
  public int getIconHeight() {
    return size + 2 * lineWidth;
  }

  public String toString() {
    return "TLspRadioTowerIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
  }

  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (!(o instanceof RadioTowerIcon)) { return false; }

    final RadioTowerIcon that = (RadioTowerIcon) o;

    if (lineWidth != that.lineWidth) { return false; }
    if (size != that.size) { return false; }
    if (!color.equals(that.color)) { return false; }

    return true;
  }

  public int hashCode() {
    int result;
    result = size;
    result = 31 * result + lineWidth;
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

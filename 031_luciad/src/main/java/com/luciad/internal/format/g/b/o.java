/*
 * Draws a tropopause marker as a filled, outlined shape around a multi-line text label. The
 * constructor turns the level and pressure text into label lines and derives every padding from
 * the font size. paintIcon and the size getters share those paddings, so the drawn shape fits the
 * reported icon size. A spot level gets a plain box, a high level a box topped by an upward
 * triangle, and a low level a box ending in a downward triangle.
 */
package com.luciad.internal.format.g.b;

import com.luciad.gui.aD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class o implements com.luciad.gui.ILcdIcon {

  private final static String ufi = "L", ufj = "H";

  private final com.luciad.format.bufr.style.TropopauseType ufk;
  private final aD ufl;
  private final Color ufm, ufn;
  /**
   * Paddings in pixels: ufo is the vertical margin, ufp the room left on the triangle's side of
   * the label, and ufq the horizontal margin on each side. For a 12-point font, integer division
   * gives 1, 4 and 2.
   */
  private final int ufo, ufp, ufq;

  public o(com.luciad.format.bufr.style.TropopauseType level, String pressure, Color textColor, Color fillColor, Color outlineColor, Font font) {
    this.ufk = level;
    this.ufm = fillColor;
    this.ufn = outlineColor;
    final int fontHeight = font.getSize();
    ufo = fontHeight / 8;
    ufp = fontHeight / 3;
    ufq = fontHeight / 6;

    this.ufl = aD.bmI().aB(textColor).s(font).
                                                                 b(com.luciad.util.g.Van).
                                                                 eT(true).
                                                                 sg(-2).
                                                                 ax(a(level, pressure)).bmK();
  }

  private List<String> a(com.luciad.format.bufr.style.TropopauseType level, String pressure) {
    final List<String> rtn;
    switch (level) {
      case SPOT:
        rtn = Collections.singletonList(pressure);
        break;
      case HIGH:
        // High puts its letter above the pressure and low puts it below, so the letter sits on the
        // same side as the triangle.
        rtn = Arrays.asList(ufj, pressure);
        break;
      case LOW:
        rtn = Arrays.asList(pressure, ufi);
        break;
      default:
        rtn = null;
        break;
    }
    return rtn;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    switch (ufk) {
      case SPOT:
        g.setColor(ufm);
        // Width and height shrink by one so the outline drawn next stays inside the reported icon
        // size.
        g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        g.setColor(ufn);
        g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        ufl.paintIcon(c, g, x+ufq, y+ufo);
        break;
      case HIGH: {
        g.setColor(ufm);
        // The triangle's base lies halfway down the label, and the box starts on that line, so the
        // two filled areas join without a gap.
        Polygon arrow = new Polygon(new int[]{x, x + getIconWidth() / 2, x + getIconWidth() - 1},
                                    new int[]{y + ufl.getIconHeight() / 2, y, y + ufl.getIconHeight() / 2},
                                    3);
        g.fillRect(x, y + ufl.getIconHeight() / 2, getIconWidth() - 1, ufl.getIconHeight() / 2 + ufp + ufo);
        g.fillPolygon(arrow);
        g.setColor(ufn);
        // Only the box's bottom and sides and the two sloped triangle edges are outlined; the
        // shared base line is left out so the shape reads as one outline.
        g.drawLine(x, y + ufp + ufl.getIconHeight() + ufo - 1, x + getIconWidth() - 1, y + ufp + ufl.getIconHeight() + ufo - 1);
        g.drawLine(x, y + ufl.getIconHeight() / 2, x, y + ufp + ufl.getIconHeight() + ufo - 1);
        g.drawLine(x + getIconWidth() - 1, y + ufl.getIconHeight() / 2, x + getIconWidth() - 1, y + ufp + ufl.getIconHeight() + ufo - 1);
        g.drawLine(arrow.xpoints[0], arrow.ypoints[0], arrow.xpoints[1], arrow.ypoints[1]);
        g.drawLine(arrow.xpoints[1], arrow.ypoints[1], arrow.xpoints[2], arrow.ypoints[2]);
        // The label starts ufp below the top, keeping the apex area above it clear.
        ufl.paintIcon(c, g, x+ufq, y+ufp);
        break;
      }
      case LOW: {
        g.setColor(ufm);
        // This mirrors the high case: the box ends halfway down the label plus ufp, and the apex
        // sits on the icon's last pixel row.
        Polygon arrow = new Polygon(new int[]{x, x + getIconWidth() / 2, x + getIconWidth() - 1},
                                    new int[]{y + ufo + ufl.getIconHeight() / 2 + ufp, y + getIconHeight() - 1, y + ufo + ufl.getIconHeight() / 2 + ufp},
                                    3);
        g.fillRect(x, y, getIconWidth() - 1, ufo + ufl.getIconHeight() / 2 + ufp);
        g.fillPolygon(arrow);
        g.setColor(ufn);
        g.drawLine(x, y, x + getIconWidth() - 1, y);
        g.drawLine(x, y, x, y + ufo + ufl.getIconHeight() / 2 + ufp);
        g.drawLine(x + getIconWidth() - 1, y, x + getIconWidth() - 1, y + ufo + ufl.getIconHeight() / 2 + ufp);
        g.drawLine(arrow.xpoints[0], arrow.ypoints[0], arrow.xpoints[1], arrow.ypoints[1]);
        g.drawLine(arrow.xpoints[1], arrow.ypoints[1], arrow.xpoints[2], arrow.ypoints[2]);
        ufl.paintIcon(c, g, x+ufq, y+ufo);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public int getIconWidth() {
    // For example, a label 40 pixels wide with ufq 2 gives a width of 44.
    return ufl.getIconWidth() + 2 * ufq;
  }

  @Override
  public int getIconHeight() {
    // A spot has ufo above and below its label. The arrow shapes have ufo on one side and ufp on
    // the triangle's side. With a 30-pixel label and a 12-point font, that gives 32 for a spot and
    // 35 otherwise.
    if (ufk == com.luciad.format.bufr.style.TropopauseType.SPOT) {
      return ufl.getIconHeight() + 2 * ufo;
    } else {
        return ufl.getIconHeight() + ufo + ufp;
    }
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for " + getClass());
    }
  }
}

/*
 * Paints an upward-pointing caret: two strokes, solid or dashed, from the bottom corners of a
 * width-by-height box to its top middle. The box is inset by the line width on every side, so
 * thick strokes are not cut off at the icon edge. The reported size and the anchor point both
 * include that margin, and the anchor point is the apex in icon coordinates.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.ILcdCloneable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * An icon that looks like this: <pre>
 *     /\
 *    /  \
 * </pre>
 */
class CaretIcon implements ILcdAnchoredIcon, ILcdCloneable {

  private final int fWidth;
  private final int fHeight;
  private final boolean dashed;
  private final Color color;
  private final Point anchorPoint;
  private final int lineWidth;
  private final Stroke fStroke;


  /**
   * Creates a new icon of the given size.
   *
   * @param aWidth  the width
   * @param aHeight the height
   * @param aLineWidth the line width
   * @param aDashed whether to draw the line dashed
   * @param aColor the color
   */
  CaretIcon(int aWidth, int aHeight, int aLineWidth, boolean aDashed, Color aColor) {
    fWidth = aWidth;
    fHeight = aHeight;
    dashed = aDashed;
    // The anchor is the apex after the paint-time shift: width 16 and line width 2 give (8, 0)
    // moved to (10, 2), inside an icon 20 wide and height + 4 high.
    anchorPoint = new Point(fWidth / 2, 0);
    anchorPoint.translate(aLineWidth, aLineWidth);
    lineWidth = aLineWidth;
    fStroke = createStroke(aLineWidth, aDashed);
    color = aColor;
  }

  /**
   * Dashed strokes alternate 8 units drawn and 4 skipped, starting at phase 0. Both variants use
   * butt caps and round joins, so the miter limit argument has no effect.
   */
  private static Stroke createStroke(int aWidth, boolean aDashed) {
    if (aDashed) {
      return new BasicStroke(aWidth,
                             BasicStroke.CAP_BUTT,
                             BasicStroke.JOIN_ROUND,
                             0,
                             new float[]{8, 4},
                             0);
    }
    return new BasicStroke(aWidth,
                           BasicStroke.CAP_BUTT,
                           BasicStroke.JOIN_ROUND,
                           0);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Object previous = TLinGXYPainterUtil.setAntiAliasing(g, true);
    Graphics2D g2d = (Graphics2D) g;
    AffineTransform oldTransform = g2d.getTransform();
    // translate first to avoid crop.
    g2d.translate(lineWidth, lineWidth);
    g2d.setStroke(fStroke);
    g2d.setColor(color);
    // Both legs end at the same apex (x + fWidth / 2, y). Because fWidth / 2 truncates, an odd
    // width puts the apex half a pixel left of center.
    g2d.drawLine(x, y + fHeight, x + fWidth / 2, y);
    g2d.drawLine(x + fWidth, y + fHeight, x + fWidth / 2, y);
    g2d.setTransform(oldTransform);
    TLinGXYPainterUtil.unSetAntiAliasing(g, previous);
  }

  @Override
  public int getIconWidth() {
    return fWidth + 2 * lineWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight + 2 * lineWidth;
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    aPointSFCT.setLocation(anchorPoint);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CaretIcon)) {
      return false;
    }

    CaretIcon that = (CaretIcon) o;

    if (dashed != that.dashed) {
      return false;
    }
    if (fHeight != that.fHeight) {
      return false;
    }
    if (lineWidth != that.lineWidth) {
      return false;
    }
    if (fWidth != that.fWidth) {
      return false;
    }
    if (!anchorPoint.equals(that.anchorPoint)) {
      return false;
    }
    if (!color.equals(that.color)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = fWidth;
    result = 31 * result + fHeight;
    result = 31 * result + (dashed ? 1 : 0);
    result = 31 * result + color.hashCode();
    // anchorPoint depends only on fWidth and lineWidth, so hashing it stays consistent with
    // equals.
    result = 31 * result + anchorPoint.hashCode();
    result = 31 * result + lineWidth;
    return result;
  }

  @Override
  public String toString() {
    return "TLspCaretIcon{" +
           "Dashed=" + dashed +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           ", Width=" + fWidth +
           ", Height=" + fHeight +
           ", AnchorPoint=" + anchorPoint +
           '}';
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so a clone shares this icon's Point and Stroke. When
      // cloning is not supported, null is returned instead of an exception.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}

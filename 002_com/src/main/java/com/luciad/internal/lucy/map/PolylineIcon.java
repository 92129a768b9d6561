/*
 * Paints a small icon showing a three-segment zigzag line in a set color, optionally drawn with a
 * highlight line style. The four corner points are recomputed from the icon size and the paint
 * offset on every paint. Equality compares the color, the width, the height and the highlight
 * flag.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYContextImpl;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

public class PolylineIcon implements ILcdIcon {

  private Color color = java.awt.Color.blue;
  private int iconWidth;
  private int iconHeight;
  /**
   * Applied to the graphics on every paint, before the color is set.
   */
  private Stroke fStroke = new BasicStroke(1.5f);
  private LineStyle highlightStyle = LineStyle.newBuilder().highlighted().build();
  private Point point1;
  private Point point4;
  private Point point2;
  private Point point3;
  private boolean highlighted = false;
  /**
   * Built once in the constructor, only to be handed to the highlight style when highlighting.
   */
  private GXYContext iconLayer;

  public PolylineIcon(int aIconWidth, int aIconHeight) {
    iconWidth = aIconWidth;
    iconHeight = aIconHeight;

    ILcdGXYView style = new ILcdGXYView();
    TLcdGXYLayer layer = new TLcdGXYLayer();
    TLcdVectorModel model = new TLcdVectorModel();
    model.setModelReference(new TLcdGeodeticReference());
    layer.setModel(model);
    iconLayer = new GXYContextImpl(style, layer);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setStroke(fStroke);

    // With a null color, the graphics keeps its current color and no highlight is applied, even
    // when highlighted is true.
    if (color != null) {
      g2.setColor(color);
      if (highlighted) {
        highlightStyle.setupGraphics(g, null, 16, iconLayer);
      }
    }
    updatePoints(x, y);
    g2.drawLine(point1.x, point1.y, point2.x, point2.y);
    g2.drawLine(point2.x, point2.y, point3.x, point3.y);
    g2.drawLine(point3.x, point3.y, point4.x, point4.y);
  }

  private void updatePoints(int aX, int aY) {
    // Integer division happens after multiplication. For example, at (0,0) with width 20 and
    // height 14 this gives p1 (1,9), p2 (8,6), p3 (12,10) and p4 (19,6).
    point1 = new Point(aX + 1, aY + 2 * getIconHeight() / 3);
    point2 = new Point(aX + 2 * getIconWidth() / 5, aY + 3 * getIconHeight() / 7);
    point3 = new Point(aX + 3 * getIconWidth() / 5, aY + 5 * getIconHeight() / 7);
    point4 = new Point(aX + getIconWidth() - 1, aY + 3 * getIconHeight() / 7);
  }

  public void setColor(Color color) {
    this.color = color;
    // The highlight style follows the icon color only for non-null colors. A null color leaves the
    // previous highlight color in place.
    if (color != null) {
      highlightStyle.setColor(color);
    }
  }

  public Color getColor() {
    return color;
  }

  public void setIconWidth(int iconWidth) {
    this.iconWidth = iconWidth;
  }

  public void setIconHeight(int iconHeight) {
    this.iconHeight = iconHeight;
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public Object clone() {
    // Only the size and color are carried over. The copy gets its own stroke, style and context.
    PolylineIcon clone = new PolylineIcon(iconWidth, iconHeight);
    clone.setColor(color);
    return clone;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof PolylineIcon) {
      PolylineIcon I = (PolylineIcon) other;
      // Colors match when they are the same reference or equal, so two null colors also match.
      return (I.color == color || (color != null && color.equals(I.color))) && I.iconHeight == iconHeight && I.iconWidth == iconWidth && I.highlighted == highlighted;
    }
    return false;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean aHighlightStyle) {
    this.highlighted = aHighlightStyle;
  }
}

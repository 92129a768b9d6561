/*
 * Draws a small zigzag of three connected line segments within the icon's width and height, either
 * solid or dashed. The constructor builds a throwaway buffered-image view and a layer whose model
 * has a geodetic reference, only to obtain an ILcdGXYContext that the dashed TLcdStrokeLineStyle
 * needs when it sets up the graphics. paintIcon recomputes the four points from the paint position
 * and the current size on every call.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.TLcdStrokeLineStyle;
import com.luciad.view.gxy.TLcdStrokeLineStyleBuilder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * An icon that paints a polyline, optionally dashed.
 */
public class PolylineIcon implements ILcdIcon {

  private Color color = Color.blue;
  private int width;
  private int height;
  private Stroke fStroke = new BasicStroke(1.5f);
  private TLcdStrokeLineStyle lineStyle = new TLcdStrokeLineStyleBuilder().dashedLineStyle().build();
  /**
   * Only paintIcon reads these points, right after computePoints has filled them for the current
   * position.
   */
  private Point firstPoint;
  private Point fourthPoint;
  private Point secondPoint;
  private Point thirdPoint;
  private boolean dashed = false;

  private ILcdGXYContext gxyContext;

  public PolylineIcon(int aWidth, int aHeight) {
    width = aWidth;
    height = aHeight;
    ILcdGXYView dummy_view = new TLcdGXYViewBufferedImage();
    TLcdGXYLayer dummy_layer = new TLcdGXYLayer();
    TLcd2DBoundsIndexedModel dummy_model = new TLcd2DBoundsIndexedModel();
    dummy_model.setModelReference(new TLcdGeodeticReference());
    dummy_layer.setModel(dummy_model);
    gxyContext = new TLcdGXYContext(dummy_view, dummy_layer);
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Paint Line
    Graphics2D graphics2D = (Graphics2D) aGraphics;
    graphics2D.setStroke(fStroke);
    // With a null color, neither the color nor the dashed style is applied, so the line is drawn
    // with the stroke and the graphics' current color.
    if (color != null) {
      graphics2D.setColor(color);
      if (dashed) {
        lineStyle.setupGraphics(aGraphics, null, 16, gxyContext);
      }
    }
    computePoints(aX, aY);
    graphics2D.drawLine(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
    graphics2D.drawLine(secondPoint.x, secondPoint.y, thirdPoint.x, thirdPoint.y);
    graphics2D.drawLine(thirdPoint.x, thirdPoint.y, fourthPoint.x, fourthPoint.y);
  }

  /**
   * Each position is a fraction of the size, multiplied before the integer division, and the end
   * points are inset by one pixel horizontally. Example: width 20 and height 14 at (0, 0) give (1,
   * 9), (8, 6), (12, 10) and (19, 6).
   */
  private void computePoints(int aX, int aY) {
    firstPoint = new Point(aX + 1, aY + getIconHeight() * 2 / 3);
    secondPoint = new Point(aX + getIconWidth() * 2 / 5, aY + getIconHeight() * 3 / 7);
    thirdPoint = new Point(aX + getIconWidth() * 3 / 5, aY + getIconHeight() * 5 / 7);
    fourthPoint = new Point(aX + getIconWidth() - 1, aY + getIconHeight() * 3 / 7);
  }

  /**
   * A null color is stored but not passed to the line style, which keeps its previous color.
   */
  public void setColor(Color aColor) {
    color = aColor;
    if (aColor != null) {
      lineStyle.setColor(aColor);
    }
  }

  public Color getColor() {
    return color;
  }

  public void setIconWidth(int width) {
    this.width = width;
  }

  public void setIconHeight(int height) {
    this.height = height;
  }

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }

  /**
   * Copies the size, color and dashed state; the constructor rebuilds the stroke, the line style
   * and the context from their defaults.
   */
  public Object clone() {
    PolylineIcon icon = new PolylineIcon(width, height);
    icon.setColor(color);
    icon.setDashed(dashed);
    return icon;
  }

  /**
   * Two icons are equal when their colors match (null-safe) and their width, height and dashed
   * state match; the stroke is not compared.
   */
  public boolean equals(Object obj) {
    if (obj instanceof PolylineIcon) {
      PolylineIcon other = (PolylineIcon) obj;
      return (other.color == color || (color != null && color.equals(other.color))) &&
             other.height == height &&
             other.width == width &&
             other.dashed == dashed;
    } else return false;
  }

  public boolean isDashed() {
    return dashed;
  }

  public void setDashed(boolean aDashedLine) {
    this.dashed = aDashedLine;
  }
}

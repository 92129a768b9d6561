/*
 * Icon that draws one fixed nine-point polygon, filled through an AreaStyle and outlined through a
 * LineStyle, both set up against a drawing context built once at construction. The setters only
 * change fields and styles, and paintIcon reads them on each call. Width and height are whatever
 * was last set, starting at -1 with the no-argument constructor.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.gxy.AreaMode;
import com.luciad.view.gxy.AreaStyle;
import com.luciad.view.gxy.BasicGxyContext;
import com.luciad.view.gxy.GxyContext;
import com.luciad.view.gxy.IconPainter;
import com.luciad.view.gxy.LineStyle;
import com.luciad.view.gxy.ModelLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.util.EnumSet;

/**
 * Icon that paints a fixed polygon, optionally filled, with an outline in the default color.
 */
public class PolygonIcon implements ILcdIcon {

  private Color fillColor; // Fill color of the icon
  private int fHeight = -1; // Height of the icon
  private int fWidth = -1; // Width of the icon
  private Color defaultColor;
  private Paint fillPaint;

  /**
   * Polygon corners in icon pixels, closed by repeating the first point; x runs from 1 to 12 and y
   * from 2 to 11, so the shape fits a 13 by 12 area from the paint origin.
   */
  private static final int[] xPoints = { 2, 5, 7, 12, 12, 4, 1, 1, 2 };
  private static final int[] yPoints = { 4, 4, 2, 2, 11, 11, 8, 5, 4 };
  private static final int pointCount = 9;

  /**
   * Area style used for the fill; init starts it in FILL mode only, with a 5 by 5 pattern size.
   */
  private AreaStyle style;
  private GxyContext drawingContext;
  private boolean outlineEnabled = false;
  private boolean highlighted = false;
  private LineStyle outlineStyle = LineStyle.newBuilder().defaults().build();

  public PolygonIcon() {
    init();
  }

  public PolygonIcon(int aWidth, int aHeight) {
    fWidth = aWidth;
    fHeight = aHeight;
    init();
  }

  /**
   * Builds the style and a context made of an icon painter and a model layer over an empty vector
   * model with a geodetic reference; paintIcon hands that context to both styles' setupGraphics.
   */
  private void init() {
    style = new AreaStyle();
    style.setModes(EnumSet.of(AreaMode.FILL));
    style.setPatternSize(new Dimension(5, 5));
    IconPainter icon = new IconPainter();
    ModelLayer model = new ModelLayer();
    TLcdVectorModel geoModel = new TLcdVectorModel();
    geoModel.setModelReference(new TLcdGeodeticReference());
    model.setModel(geoModel);
    drawingContext = new BasicGxyContext(icon, model);
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  public int getWidth() {
    return fWidth;
  }

  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  public int getHeight() {
    return fHeight;
  }

  /**
   * A null color clears the default color, which turns the outline off in paintIcon, but leaves
   * the outline style's previous color in place.
   */
  public void setDefaultColor(Color aColor) {
    defaultColor = aColor;
    if (aColor != null) {
      outlineStyle.setColor(defaultColor);
    }
  }

  /**
   * A non-null color updates the style's fill and a matching texture paint; null only clears the
   * field and keeps the style's last fill.
   */
  public void setFillColor(Color aColor) {
    fillColor = aColor;
    if (aColor != null) {
      style.setFillColor(aColor);
      fillPaint = createTexturePaint(aColor);
    }
  }

  public Color getDefaultColor() {
    return defaultColor;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setLineColor(Color aColor) {
    if (aColor != null) {
      style.setLineColor(aColor);
    }
  }

  public void setStyleFlags(EnumSet<AreaMode> styleFlags) {
    if (styleFlags != null) {
      style.setModes(styleFlags);
    }
  }

  public boolean isOutlineEnabled() {
    return outlineEnabled;
  }

  public void setOutlineEnabled(boolean aOutlineEnabled) {
    outlineEnabled = aOutlineEnabled;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Translating lets the fixed polygon coordinates be used as they are; the translation is
    // undone at the end.
    g.translate(x, y);

    if (!style.getModes().isEmpty()) {
      style.setupGraphics(g, null, 16, drawingContext);
      g.fillPolygon(xPoints, yPoints, pointCount);
    }

    if (defaultColor != null) {
      g.setColor(defaultColor);
      // Without the outline flag, the polygon is drawn in the default color with the graphics'
      // current stroke; with it, the outline style configures the graphics first.
      if (outlineEnabled) {
        outlineStyle.setupGraphics(g, null, 16, drawingContext);
      }
      g.drawPolygon(xPoints, yPoints, pointCount);
    }

    g.translate(-x, -y);
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public Object clone() {
    // Returns a new icon with this icon's size, colors, style flags and outline and highlight flags.
    PolygonIcon copy = new PolygonIcon(fWidth, fHeight);
    copy.setDefaultColor(defaultColor);
    copy.setFillColor(fillColor);
    copy.setLineColor(style.getLineColor());
    // The modes go into a fresh set, so the copy never holds the set object returned by this
    // icon's style.
    EnumSet<AreaMode> modes = EnumSet.noneOf(AreaMode.class);
    modes.addAll(style.getModes());
    copy.setStyleFlags(modes);
    copy.setOutlineEnabled(outlineEnabled);
    copy.setHighlighted(highlighted);
    return copy;
  }

  @Override
  public boolean equals(Object o) {
    // Equality compares the default color, the style's modes, line color and fill paint, the size
    // and both flags.
    if (o instanceof PolygonIcon) {
      PolygonIcon i = (PolygonIcon) o;
      if ((i.defaultColor == defaultColor || (defaultColor != null && defaultColor.equals(i.defaultColor))) &&
          (i.style == style || (style != null && i.style != null && stylesEqual(style, i.style))) &&
          i.fHeight == fHeight &&
          i.fWidth == fWidth &&
          i.outlineEnabled == outlineEnabled &&
          i.highlighted == highlighted) {
        return true;
      }
    }

    return false;
  }


  private boolean stylesEqual(AreaStyle style1, AreaStyle style2) {
    Color fillStyle1 = (Color) style1.getFillPaint();
    Color fillStyle2 = (Color) style2.getFillPaint();
    boolean equal = style1.getModes().equals(style2.getModes()) &&
                    style1.getLineColor().equals(style2.getLineColor()) &&
                    fillStyle1.equals(fillStyle2);
    return equal;
  }

  private static Paint createTexturePaint(Color aColor) {

    // Builds a 2 by 2 tile from a two-entry palette: entry 0 is the given color, and entry 1 is
    // fully transparent because its ARGB value is 0 and the model has alpha.
    int[] rgba = new int[2];
    rgba[0] = aColor.getRGB();
    rgba[1] = 0;

    IndexColorModel cm = new IndexColorModel(1, 2, rgba, 0, true, -1, DataBuffer.TYPE_BYTE);
    BufferedImage bufferedImage = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_INDEXED, cm);
    // The four bytes give the palette index of each pixel in row order, and TexturePaint repeats
    // the tile over the painted area.
    byte[] data = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();
    data[0] = 0;
    data[1] = 1;
    data[2] = 1;
    data[3] = 0;

    return new TexturePaint(bufferedImage, new Rectangle(2, 2));
  }
}

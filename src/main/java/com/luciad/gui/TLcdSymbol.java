package com.luciad.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/**
 * Primitive Symbol icons. Does not use images.
 * This icon object has the possibility to be resized, so the methods {@link #setIconWidth(int)} and {@link #setIconHeight(int)}) can be used.
 */
public class TLcdSymbol implements ILcdResizeableIcon {
  /**
   * The type constants run from 0 to 16, so DOUBLE_OUTLINED_RECT equals this value and typeNames
   * holds 17 entries. A loop bounded by N_ICON skips the last type.
   */
  public static final int N_ICON = 16;

  // shape types
  public static final int CIRCLE = 0;
  public static final int FILLED_CIRCLE = 1;
  public static final int RECT = 2;
  public static final int FILLED_RECT = 3;
  public static final int PLUS = 4;
  public static final int PLUS_RECT = 5;
  public static final int CROSS = 6;
  public static final int CROSS_RECT = 7;
  public static final int TRIANGLE = 8;
  public static final int FILLED_TRIANGLE = 9;
  public static final int POLYLINE = 10;
  public static final int POLYGON = 11;
  public static final int AREA = 12;
  public static final int POINTS = 13;
  public static final int OUTLINED_AREA = 14;
  public static final int TEXT = 15;
  public static final int DOUBLE_OUTLINED_RECT = 16;

  /**
   * Indexed by the type constants, so the order must match them. toString(int) throws
   * ArrayIndexOutOfBoundsException for a type outside 0..16.
   */
  private static String[] typeNames = {
      "Circle",
      "FillCircle",
      "Rect",
      "FillRect",
      "Plus",
      "PlusRect",
      "Cross",
      "CrossRect",
      "Triangle",
      "FillTriangle",
      "Polyline",
      "Polygon",
      "Area",
      "Points",
      "OutlinedArea",
      "Text",
      "DoubleOutlinedRect"
  };

  private boolean antiAliasing;

  private int size = 5;
  private int shape;
  private Color borderColor = new Color(160, 160, 160);
  private Color fillColor = new Color(160, 160, 160);
  /**
   * Scratch buffers reused by the filled-triangle and area cases to avoid allocating per paint.
   * Because of this, one instance must not be painted from two threads at once.
   */
  private int[] xPoints = new int[4];
  private int[] yPoints = new int[4];

  public TLcdSymbol() {
    this(FILLED_RECT, 5);
  }

  /**
   * Creates a TLcdSymbol of the given shape with an icon width and height of 5 pixels.
   *
   * @param aType the shape (one of the static fields of this class
   */
  public TLcdSymbol(int aType) {
    this(aType, 5);
  }

  /**
   * Creates a TLcdSymbol of the given shape and icon size.
   *
   * @param aType the shape (one of the static fields of this class)
   * @param aSize the size of the icon (icon width and height in pixels)
   */
  public TLcdSymbol(int aType,
                    int aSize) {
    this(aType, aSize, new Color(160, 160, 160));
  }

  /**
   * Creates a TLcdSymbol of the given shape, size and color.
   *
   * @param aType     the shape (one of the static fields of this class)
   * @param aSize     the size of the icon (width and height in pixels)
   * @param aColor    the color of the icon
   */
  public TLcdSymbol(int aType,
                    int aSize,
                    Color aColor) {
    this(aType, aSize, aColor, aColor);
  }

  /**
   * Creates a TLcdSymbol of the given shape, size and colors.
   * Some symbol types use only one of the two colors.
   *
   * @param aType        the shape (one of the static fields of this class)
   * @param aSize        the size of the icon (width and height in pixels)
   * @param aBorderColor the border color of the icon
   * @param aFillColor   the fill color of the icon
   */
  public TLcdSymbol(int aType,
                    int aSize,
                    Color aBorderColor,
                    Color aFillColor) {
    // The type is not validated; an unknown shape paints nothing, since paintShape has no default
    // case.
    setShape(aType);
    size = aSize;
    borderColor = aBorderColor;
    fillColor = aFillColor;

    antiAliasing = false;
  }

  /**
   * Creates a TLcdSymbol that is a copy of the input symbol.
   *
   * @param aSymbol the input symbol
   */
  public TLcdSymbol(TLcdSymbol aSymbol) {
    // Colors are shared with the source symbol, not copied; java.awt.Color is immutable, so
    // sharing is harmless. The scratch point arrays stay fresh per instance.
    setShape(aSymbol.shape);
    size = aSymbol.size;
    borderColor = aSymbol.borderColor;
    fillColor = aSymbol.fillColor;
    antiAliasing = aSymbol.antiAliasing;
  }

  /**
   * Returns boolean value, of whether this symbol sets to anti-aliasing during rendering.
   * By default, this is set to <code>false</code>.
   *
   * @return <code>true</code> if <code>anti-aliasing</code> is on; <code>false</code> if <code>anti-aliasing</code> is off.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Enable/disable <code>anti-aliasing</code>. By default <code>anti-aliasing</code> is set to disable.
   *
   * @param aAntiAliasing boolean value <code>true</code> to set <code>anti-aliasing</code> on
   * and <code>false</code> to set <code>anti-aliasing</code> off.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Returns an array with the names of all possible shapes.
   *
   * @return an array with the names of all possible shapes
   */
  public static String[] getTypeNames() {
    // Returns the internal array itself, so a caller writing into it changes the names seen by
    // every symbol.
    return typeNames;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIconWidth() {
    return size;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIconHeight() {
    return size;
  }

  /**
   * Returns the shape.
   *
   * @return the shape (one of the static fields of this class)
   */
  public int getShape() {
    return shape;
  }

  /**
   * Sets the shape to one of the static fields of this class.
   *
   * @param aShape one of the shapes of this class
   */
  public void setShape(int aShape) {
    shape = aShape;
  }

  /**
   * Returns the shape.
   *
   * @return the shape (one of the static fields of this class)
   */
  public int getMemberIndex() {
    // Returns the same value as getShape.
    return shape;
  }

  /**
   * Sets the size of the icon.
   * @param aSize the size
   */
  public void setSize(int aSize) {
    size = aSize;
  }

  /**
   * Returns the size of the icons.
   *
   * @return the size
   */
  public int getSize() {
    return size;
  }

  /**
   * Sets the border color.
   * @param newColor the border color
   */
  public void setBorderColor(Color newColor) {
    borderColor = newColor;
  }

  /**
   * Returns the border color.
   * @return the border color
   */
  public Color getBorderColor() {
    return borderColor;
  }

  /**
   * Sets the fill color.
   * @param newColor the fill color
   */
  public void setFillColor(Color newColor) {
    fillColor = newColor;
  }

  /**
   * Returns the fill color.
   * @return the fill color
   */
  public Color getFillColor() {
    return fillColor;
  }

  /**
   * This method paints a shape of given type with a given size at the given coordinates.
   * @param aType        the type of the shape
   * @param aSize        the width and height of the shape
   * @param g            a graphics object
   * @param aBorderColor the color of the shape's border
   * @param aFillColor   the color of the inside of the shape
   * @param x            x-coordinate of the upper left corner of the shape
   * @param y            y-coordinate of the upper left corner of the shape
   */
  public static void paint(int aType,
                           int aSize,
                           Graphics g,
                           Color aBorderColor,
                           Color aFillColor,
                           int x, int y) {
    // A fresh symbol is built for each call, so anti-aliasing is always off and the component
    // argument is unused.
    new TLcdSymbol(aType, aSize, aBorderColor, aFillColor).paintIcon(null, g, x, y);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    // Assumes a Graphics2D; a plain Graphics here throws ClassCastException.
    Graphics2D g = (Graphics2D) aGraphics;
    Object oldAntiAlias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      paintShape(g, x, y);
    } finally {
      // Restores the caller's hint even if painting throws, so this icon never leaks its
      // anti-aliasing setting into later drawing.
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAlias);
    }
  }

  /**
   * This method paints the shape of this icon.
   * @param g a graphics object
   * @param x the x-coordinate of the upper left corner of this icon
   * @param y the y-coordinate of the upper left corner of this icon
   */
  private void paintShape(Graphics2D g,
                          int x,
                          int y) {
    switch (shape) {
    case CIRCLE: {
      // When the transform scales both axes above 1, integer outlines would land on pixel edges
      // and look blurred or offset. The double-precision path centers strokes on pixel centers
      // instead.
      if (isScaledUp(g)) {
        g.setColor(borderColor);
        g.draw(new Arc2D.Double(pixelRect(x, y, size, size), 0.0, 360.0, Arc2D.CHORD));
      }
      else {
        g.setColor(borderColor);
        // Java's drawOval and drawRect cover width+1 pixels, so size-1 keeps the outline within
        // size pixels; a size of 5 spans x..x+4.
        g.drawOval(x, y, size - 1, size - 1);
      }
      break;
    }
    case FILLED_CIRCLE: {
      // Color is set before the branch and set again inside the scaled branch; the fill is painted
      // first so the border stays on top.
      g.setColor(fillColor);
      if (isScaledUp(g)) {
        g.setColor(fillColor);
        g.fill(new Arc2D.Double(pixelRect(x, y, size, size), 0.0, 360.0, Arc2D.CHORD));
        g.setColor(borderColor);
        g.draw(new Arc2D.Double(pixelRect(x, y, size, size), 0.0, 360.0, Arc2D.CHORD));
      }
      else {
        // fillOval with size-1 leaves the right and bottom edge to the outline drawn next.
        g.fillOval(x, y, size - 1, size - 1);
        g.setColor(borderColor);
        g.drawOval(x, y, size - 1, size - 1);
      }
      break;
    }
    case RECT: {
      if (isScaledUp(g)) {
        g.setColor(borderColor);
        g.draw(pixelRect(x, y, size, size));
      }
      else {
        g.setColor(borderColor);
        g.drawRect(x, y, size - 1, size - 1);
      }
      break;
    }
    case FILLED_RECT: {
      if (isScaledUp(g)) {
        g.setColor(fillColor);
        g.fill(pixelRect(x, y, size, size));

        g.setColor(borderColor);
        g.draw(pixelRect(x, y, size, size));
      }
      else {
        g.setColor(fillColor);
        g.fillRect(x, y, size - 1, size - 1);

        g.setColor(borderColor);
        g.drawRect(x, y, size - 1, size - 1);

      }
      break;
    }
    case PLUS: {
      g.setColor(borderColor);
      // size/2 is the center for odd sizes; for even sizes the lines sit one pixel right of and
      // below the middle, for example size 6 gives offset 3 inside 0..5.
      g.drawLine(x, y + size / 2,
                 x + size - 1, y + size / 2);
      g.drawLine(x + size / 2, y,
                 x + size / 2, y + size - 1);
      break;
    }
    case PLUS_RECT: {
      g.setColor(borderColor);
      // Uses (size-1)/2 instead of size/2 so the plus is centered within the drawRect frame, which
      // spans 0..size-1; for size 6 the offset is 2.
      g.drawLine(x, y + (size - 1) / 2,
                 x + (size - 1), y + (size - 1) / 2);
      g.drawLine(x + (size - 1) / 2, y,
                 x + (size - 1) / 2, y + (size - 1));
      g.drawRect(x, y, size - 1, size - 1);
      break;
    }
    case CROSS: {
      g.setColor(borderColor);
      g.drawLine(x, y,
                 x + size - 1, y + size - 1);
      g.drawLine(x, y + size - 1,
                 x + size - 1, y);
      break;
    }
    case CROSS_RECT: {
      g.setColor(borderColor);
      g.drawLine(x, y,
                 x + size - 1, y + size - 1);
      g.drawLine(x, y + size - 1,
                 x + size - 1, y);
      g.drawRect(x, y, size - 1, size - 1);
      break;
    }
    case TRIANGLE: {
      g.setColor(borderColor);
      // The apex uses (size-1)/2 on the left edge and size/2 on the right, giving a flat two-pixel
      // tip for even sizes (2 and 3 for size 6) and a single point for odd sizes.
      g.drawLine(x, y + size - 1,
                 x + (size - 1) / 2, y);
      g.drawLine(x + size - 1, y + size - 1,
                 x + size / 2, y);
      g.drawLine(x + size - 1, y + size - 1,
                 x, y + size - 1);
      break;
    }
    case FILLED_TRIANGLE: {
      g.setColor(fillColor);
      // Four points repeat the split apex so the fill matches the three outline segments drawn
      // afterwards.
      xPoints[0] = x;
      xPoints[1] = x + (size - 1) / 2;
      xPoints[2] = x + size / 2;
      xPoints[3] = x + size - 1;
      yPoints[0] = y + size - 1;
      yPoints[1] = y;
      yPoints[2] = y;
      yPoints[3] = y + size - 1;
      g.fillPolygon(xPoints, yPoints, 4);

      g.setColor(borderColor);
      g.drawLine(x, y + size - 1,
                 x + (size - 1) / 2, y);
      g.drawLine(x + size - 1, y + size - 1,
                 x + size / 2, y);
      g.drawLine(x + size - 1, y + size - 1,
                 x, y + size - 1);
      break;
    }
    case POLYLINE: {
      g.setColor(borderColor);
      // Draws an open path: up the left side from the middle, along the bottom, up the right side,
      // then diagonally to the top center.
      g.drawLine(x, y + size / 2,
                 x, y + size - 1);
      g.drawLine(x, y + size - 1,
                 x + size - 1, y + size - 1);
      g.drawLine(x + size - 1, y + size - 1,
                 x + size - 1, y + size / 2);
      g.drawLine(x + size - 1, y + size / 2,
                 x + size / 2, y);
      break;
    }
    case POLYGON: {
      g.setColor(borderColor);
      g.drawLine(x, y,
                 x, y + size - 1);
      g.drawLine(x, y + size - 1,
                 x + size - 1, y + size - 1);
      g.drawLine(x + size - 1, y + size - 1,
                 x + size / 2, y);
      g.drawLine(x + size / 2, y,
                 x, y);
      break;
    }
    case AREA: {
      g.setColor(fillColor);
      // Same outline as POLYGON but filled only, with no border.
      xPoints[0] = x;
      xPoints[1] = x;
      xPoints[2] = x + size - 1;
      xPoints[3] = x + size / 2;
      yPoints[0] = y;
      yPoints[1] = y + size - 1;
      yPoints[2] = y + size - 1;
      yPoints[3] = y;
      g.fillPolygon(xPoints, yPoints, 4);
      break;
    }
    case POINTS: {
      g.setColor(borderColor);
      // drawRect with width and height 1 marks a 2x2 pixel dot at the center.
      g.drawRect(x + size / 2, y + size / 2, 1, 1);
      break;
    }
    case OUTLINED_AREA: {
      // Fill interior of polygon
      g.setColor(fillColor);
      xPoints[0] = x;
      xPoints[1] = x;
      xPoints[2] = x + size - 1;
      xPoints[3] = x + size / 2;
      yPoints[0] = y;
      yPoints[1] = y + size - 1;
      yPoints[2] = y + size - 1;
      yPoints[3] = y;
      g.fillPolygon(xPoints, yPoints, 4);
      // Draw outline of polygon
      g.setColor(borderColor);
      g.drawLine(x, y,
                 x, y + size - 1);
      g.drawLine(x, y + size - 1,
                 x + size - 1, y + size - 1);
      g.drawLine(x + size - 1, y + size - 1,
                 x + size / 2, y);
      g.drawLine(x + size / 2, y,
                 x, y);
      break;
    }
    case TEXT: {
      g.setColor(borderColor);
      String text = "T";
      Font oldFont = g.getFont();
      // The font point size equals the icon size, and the glyph bounds are used to center the
      // letter on the icon center instead of the baseline.
      g.setFont(new Font("Dialog", Font.BOLD, size));
      Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
      g.drawString(text,
                   x + size / 2 - (int) Math.round(bounds.getMinX() + bounds.getWidth() / 2),
                   y + size / 2 - (int) Math.round(bounds.getMinY() + bounds.getHeight() / 2));
      // Restores the caller's font so later drawing is unaffected.
      g.setFont(oldFont);
      break;
    }
    case DOUBLE_OUTLINED_RECT: {
      if (isScaledUp(g)) {
        g.setColor(fillColor);
        g.fill(rectangle(x, y, size, size));
        g.setColor(borderColor);
        // Two nested frames: an outer gap of roughly size/10 rounded (size 20 gives 2) and an
        // inner band of at least one pixel. Both are forced to at least 1 so small sizes still
        // show a border.
        int outerWidth = Math.max(1, (size + 5) / 10);
        int innerWidth = Math.max(1, size / 10);
        int c = outerWidth + innerWidth;
        // Each pass draws one pixel ring inset by i, so the band covers insets outerWidth..c-1;
        // for size 20 that is insets 2 and 3.
        for (int i = outerWidth; i < c; i++) {
          int s = size - 2 * i;
          g.draw(pixelRect(x + i, y + i, s, s));
        }
      }
      else {
        g.setColor(fillColor);
        // Unlike the other shapes this fill covers the full size x size area, including the last
        // row and column.
        g.fillRect(x, y, size, size);

        g.setColor(borderColor);
        int outerWidth = Math.max(1, (size + 5) / 10);
        int innerWidth = Math.max(1, size / 10);
        int c = outerWidth + innerWidth;
        for (int i = outerWidth; i < c; i++) {
          int s = size - 1 - 2 * i;
          g.drawRect(x + i, y + i, s, s);
        }
      }
      break;
    }
    }
  }

  private static Rectangle2D.Double pixelRect(final int aX, final int aY, final int aWidth, final int aHeight) {
    // Shifts by half a pixel and shrinks by one, so a stroke of width 1 is centered on the same
    // pixels the integer drawRect(x, y, size-1, size-1) would hit.
    return rectangle(aX + 0.5, aY + 0.5, aWidth - 1, aHeight - 1);
  }

  private static Rectangle2D.Double rectangle(final double aX, final double aY, final double aWidth, final double aHeight) {
    return new Rectangle2D.Double(aX, aY, aWidth, aHeight);
  }

  static boolean isScaledUp(Graphics aGraphics) {
    // Both axes must scale above 1; a flip or a scale on only one axis takes the integer drawing
    // path.
    return aGraphics instanceof Graphics2D && ((Graphics2D) aGraphics).getTransform().getScaleX() > 1 && ((Graphics2D) aGraphics).getTransform().getScaleY() > 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return toString(shape);
  }

  /**
   * Returns the name corresponding to an integer representing the shape of this symbol.
   *
   * @param aType a symbol type
   * @return the name corresponding to the given type
   */
  public String toString(int aType) {
    return typeNames[aType];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object clone() {
    return new TLcdSymbol(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object aObject) {
    // Anti-aliasing is not compared, so symbols differing only in that setting are equal; hashCode
    // leaves it out as well, which keeps the two consistent.
    return aObject instanceof TLcdSymbol &&
        ((TLcdSymbol) aObject).shape == shape &&
        ((TLcdSymbol) aObject).size == size &&
        colorsEqual(borderColor, ((TLcdSymbol) aObject).borderColor) &&
        colorsEqual(fillColor, ((TLcdSymbol) aObject).fillColor);
  }

  private boolean colorsEqual(Color aFirstColor, Color aSecondColor) {
    // Null-tolerant: two null colors are equal, but null never equals a non-null color.
    return aFirstColor == null && aSecondColor == null
           ||
           aFirstColor != null && aFirstColor.equals(aSecondColor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int result = size;
    result = 31 * result + shape;
    result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setIconWidth(int aWidth) {
    // Width and height share one size field, so setting either one resizes both; a symbol is
    // always square.
    setSize(aWidth);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setIconHeight(int aHeight) {
    setSize(aHeight);
  }

}

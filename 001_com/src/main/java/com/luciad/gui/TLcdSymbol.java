/*
 * Draws a small square symbol, size by size pixels, at a given position, chosen from eighteen
 * numbered shapes with a border color and a fill color. paintIcon turns anti-aliasing on or off,
 * calls paintShape, and restores the caller's hint in a finally block. paintShape switches on the
 * shape number. Several shapes have two drawing paths: Java2D geometry aligned through pixelRect
 * when useHighQuality says so, or integer Graphics calls that pass size - 1. The polygon shapes
 * reuse two four-slot coordinate arrays that belong to the instance.
 */
package com.luciad.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * <p> Simple Java component that implements a <code>ILcdIcon</code>. It is not bound to an
 *     <code>ILcdModel</code> and does nothing except for drawing a symbol. One can control the type,
 *     size and color of the symbol.</p>
 *
 * @see ILcdIcon
 */
public class TLcdSymbol implements ILcdResizeableIcon {

  /**
   * The position in this array is the shape number, so toString(int) can index it directly; the
   * order must match the cases in paintShape.
   */
  private static String[] shapeNames = {
      "Circle", "FillCircle", "Rect", "FillRect",
      "Plus", "PlusRect", "Cross", "CrossRect",
      "Triangle", "FillTriangle", "Polyline", "Polygon",
      "Area", "Points", "OutlinedArea", "Text",
      "DoubleOutlinedRect", "DoubleOutlinedCircle"
  };

  private boolean antiAliased;
  /**
   * Each constructor overwrites these initial values.
   */
  private int size = 5;
  private int shape;
  private Color borderColor = new Color(160, 160, 160);
  private Color fillColor = new Color(160, 160, 160);

  /**
   * These are scratch arrays for the four-corner polygons of shapes 9, 12 and 14. They are
   * rewritten on every paint of those shapes and are never copied to another instance.
   */
  private int[] xPoints = new int[4];
  private int[] yPoints = new int[4];

  /**
   * Constructs a symbol with default shape <code>3</code> (filled rectangle) and default size <code>5</code>.
   */
  public TLcdSymbol() {
    this(3, 5);
  }

  /**
   * Constructs a symbol with a given shape type, default size <code>5</code> and default color gray.
   */
  public TLcdSymbol(int aType) {
    this(aType, 5);
  }

  /**
   * Constructs a symbol with a given shape type and size.
   */
  public TLcdSymbol(int aType, int aSize) {
    this(aType, aSize, new Color(160, 160, 160)); // grey
  }

  /**
   * Constructs a symbol with a given shape type, size and color.
   */
  public TLcdSymbol(final int aType, final int aSize, final Color aColor) {
    this(aType, aSize, aColor, aColor);
  }

  /**
   * Constructs a symbol with a given shape type, size, border and fill color.
   */
  public TLcdSymbol(final int aType, final int aSize, final Color aBorderColor,
                    final Color aFillColor) {
    // Every constructor except the copy constructor ends here and turns anti-aliasing on.
    setShape(aType);
    size = aSize;
    borderColor = aBorderColor;
    fillColor = aFillColor;
    antiAliased = true;
  }

  /**
   * Color objects are shared by reference, which is harmless because java.awt.Color is immutable.
   * The anti-aliasing flag is copied instead of being forced on.
   */
  public TLcdSymbol(TLcdSymbol aSymbol) {
    setShape(aSymbol.shape);
    size = aSymbol.size;
    borderColor = aSymbol.borderColor;
    fillColor = aSymbol.fillColor;
    antiAliased = aSymbol.antiAliased;
  }

  @Override
  public int getIconWidth() {
    // Width and height both return size, so the icon is always square.
    return size;
  }

  @Override
  public int getIconHeight() {
    return size;
  }

  /**
   * Sets the shape of the symbol. Possible values are the indices <code>0</code> to <code>17</code>:
   * <br>
   * <code>
   * 0 circle,
   * 1 filled circle,
   * 2 rectangle,
   * 3 filled rectangle,
   * 4 plus,
   * 5 plus box,
   * 6 cross,
   * 7 cross box,
   * 8 triangle,
   * 9 filled triangle,
   * 10 polyline,
   * 11 polygon,
   * 12 area,
   * 13 point,
   * 14 outlined area,
   * 15 text,
   * 16 double outlined rectangle,
   * 17 double outlined circle
   * </code>
   */
  public void setShape(int aShape) {
    // The value is not validated. A number outside 0 to 17 makes paintShape draw nothing, because
    // the switch has no default, and makes toString throw.
    shape = aShape;
  }

  /**
   * Sets the size of the symbol.
   */
  public void setSize(int aSize) {
    size = aSize;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    Graphics2D g = (Graphics2D) aGraphics;
    // The cast means a plain non-2D Graphics fails with ClassCastException. The previous hint is
    // saved so the finally block can restore it even if painting throws.
    final Object oldAntiAlias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliased ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
      paintShape(g, x, y);
    } finally {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAlias);
    }
  }

  private void paintShape(Graphics2D aGraphics, int x, int y) {
    switch (shape) {
      case 0: // circle
        // Pure stroke control stops Java2D from nudging the outline to pixel centers. The previous
        // hint is restored afterwards, or the default when none was set.
        if (useHighQuality(aGraphics)) {
          Object previousHint = aGraphics.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
          aGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                     RenderingHints.VALUE_STROKE_PURE);
          aGraphics.setColor(borderColor);
          // For size 5 at (0,0), pixelRect gives a circle from 0.5 to 4.5, so the 1-pixel stroke
          // covers pixel columns 0 to 4.
          aGraphics.draw(new Arc2D.Double(pixelRect(x, y, size, size), 0, 360, Arc2D.CHORD));
          aGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                     previousHint != null ? previousHint : RenderingHints.VALUE_STROKE_DEFAULT);
        } else {
          aGraphics.setColor(borderColor);
          // size - 1 is passed because drawOval's outline covers width + 1 pixels:
          // drawOval(0,0,4,4) spans 5 pixels, which matches the high-quality path.
          aGraphics.drawOval(x, y, size - 1, size - 1);
        }
        break;
      case 1: // filled circle
        aGraphics.setColor(fillColor);
        if (useHighQuality(aGraphics)) {
          Object previousHint = aGraphics.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
          aGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                     RenderingHints.VALUE_STROKE_PURE);
          Arc2D.Double arc = new Arc2D.Double(pixelRect(x, y, size, size), 0, 360, Arc2D.CHORD);
          aGraphics.fill(arc);
          aGraphics.setColor(borderColor);
          aGraphics.draw(arc);
          aGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                     previousHint != null ? previousHint : RenderingHints.VALUE_STROKE_DEFAULT);
        } else {
          // The fill is painted first and the border is drawn over its edge.
          aGraphics.fillOval(x, y, size - 1, size - 1);
          aGraphics.setColor(borderColor);
          aGraphics.drawOval(x, y, size - 1, size - 1);
        }
        break;
      case 2: // rectangle
        if (useHighQuality(aGraphics)) {
          aGraphics.setColor(borderColor);
          aGraphics.draw(pixelRect(x, y, size, size));
        } else {
          aGraphics.setColor(borderColor);
          aGraphics.drawRect(x, y, size - 1, size - 1);
        }
        break;
      case 3: // filled rectangle
        if (useHighQuality(aGraphics)) {
          aGraphics.setColor(fillColor);
          aGraphics.fill(pixelRect(x, y, size, size));
          aGraphics.setColor(borderColor);
          aGraphics.draw(pixelRect(x, y, size, size));
        } else {
          aGraphics.setColor(fillColor);
          aGraphics.fillRect(x, y, size - 1, size - 1);
          aGraphics.setColor(borderColor);
          aGraphics.drawRect(x, y, size - 1, size - 1);
        }
        break;
      case 4: // plus
        aGraphics.setColor(borderColor);
        // The centre is size / 2; for size 5 both lines cross at offset 2 and run from 0 to 4.
        aGraphics.drawLine(x, y + size / 2, x + size - 1, y + size / 2);
        aGraphics.drawLine(x + size / 2, y, x + size / 2, y + size - 1);
        break;
      case 5: // plus box
        aGraphics.setColor(borderColor);
        // This uses (size - 1) / 2 so the lines sit inside the box drawn from 0 to size - 1. For
        // size 6 the centre is 2, where the plus shape would use 3.
        aGraphics.drawLine(x, y + (size - 1) / 2, x + (size - 1), y + (size - 1) / 2);
        aGraphics.drawLine(x + (size - 1) / 2, y, x + (size - 1) / 2, y + (size - 1));
        aGraphics.drawRect(x, y, size - 1, size - 1);
        break;
      case 6: // cross
        aGraphics.setColor(borderColor);
        aGraphics.drawLine(x, y, x + size - 1, y + size - 1);
        aGraphics.drawLine(x, y + size - 1, x + size - 1, y);
        break;
      case 7: // cross box
        aGraphics.setColor(borderColor);
        aGraphics.drawLine(x, y, x + size - 1, y + size - 1);
        aGraphics.drawLine(x, y + size - 1, x + size - 1, y);
        aGraphics.drawRect(x, y, size - 1, size - 1);
        break;
      case 8: // triangle
        aGraphics.setColor(borderColor);
        // The two top endpoints are (size-1)/2 and size/2. For size 5 both are 2, giving a sharp
        // apex; for size 6 they are 2 and 3, giving a two-pixel flat top that keeps the triangle
        // symmetric.
        aGraphics.drawLine(x, y + size - 1, x + (size - 1) / 2, y);
        aGraphics.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
        aGraphics.drawLine(x + size - 1, y + size - 1, x, y + size - 1);
        break;
      case 9: // filled triangle
        aGraphics.setColor(fillColor);
        // The fill is a quadrilateral with the same two apex points as the outline, so fill and
        // border line up for even sizes too.
        xPoints[0] = x;
        xPoints[1] = x + (size - 1) / 2;
        xPoints[2] = x + size / 2;
        xPoints[3] = x + size - 1;
        yPoints[0] = y + size - 1;
        yPoints[1] = y;
        yPoints[2] = y;
        yPoints[3] = y + size - 1;
        aGraphics.fillPolygon(xPoints, yPoints, 4);
        aGraphics.setColor(borderColor);
        aGraphics.drawLine(x, y + size - 1, x + (size - 1) / 2, y);
        aGraphics.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
        aGraphics.drawLine(x + size - 1, y + size - 1, x, y + size - 1);
        break;
      case 10: // polyline

        aGraphics.setColor(borderColor);
        // The outline is open: the left side starts halfway down, and the diagonal from the right
        // side ends at the top centre without closing back to the left.
        aGraphics.drawLine(x, y + size / 2, x, y + size - 1);
        aGraphics.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
        aGraphics.drawLine(x + size - 1, y + size - 1, x + size - 1, y + size / 2);
        aGraphics.drawLine(x + size - 1, y + size / 2, x + size / 2, y);
        break;

      case 11: // polygon
        aGraphics.setColor(borderColor);
        // All four edges close: the top edge runs from the top-left corner to the top centre, and
        // the right side is a diagonal.
        aGraphics.drawLine(x, y, x, y + size - 1);
        aGraphics.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
        aGraphics.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
        aGraphics.drawLine(x + size / 2, y, x, y);
        break;
      case 16: // double outlined rectangle
        // outerWidth rounds size/10 to the nearest integer and innerWidth truncates it, each at
        // least 1. For size 20 both are 2, so rectangles are drawn at insets 2 and 3. For size 5
        // both are 1, so one rectangle is drawn at inset 1.
        final int outerWidth = Math.max(1, (size + 5) / 10);
        final int innerWidth = Math.max(1, size / 10);
        if (useHighQuality(aGraphics)) {
          aGraphics.setColor(fillColor);
          // rect, not pixelRect, is used here so the fill covers the full size by size square, the
          // same as fillRect(x, y, size, size) on the other path.
          aGraphics.fill(rect(x, y, size, size));
          aGraphics.setColor(borderColor);
          final int c = outerWidth + innerWidth;
          for (int i = outerWidth; i < c; i++) {
            final int side = size - 2 * i;
            aGraphics.draw(pixelRect(x + i, y + i, side, side));
          }
        } else {
          aGraphics.setColor(fillColor);
          aGraphics.fillRect(x, y, size, size);
          aGraphics.setColor(borderColor);
          final int c = outerWidth + innerWidth;
          for (int i = outerWidth; i < c; i++) {
            final int side = size - 1 - 2 * i;
            aGraphics.drawRect(x + i, y + i, side, side);
          }
        }
        break;
      case 17: // double outlined circle
        // size / 10 is integer division done before the float conversion, so sizes 10 to 14 give
        // 1, which the 1.5 minimum raises. For size 20 the width is 2.0 and the inset is 3.0,
        // giving a ring of diameter 14 whose stroke spans insets 2 to 4.
        float lineWidth = Math.max(1.5f, size / 10);
        double inwards = 1.5f * lineWidth;
        if (useHighQuality(aGraphics)) {
          Object previousHint = aGraphics.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
          aGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                     RenderingHints.VALUE_STROKE_PURE);
          aGraphics.setColor(fillColor);
          final Arc2D.Double arc = new Arc2D.Double(pixelRect(x, y, size, size),
                                                    0, 360, Arc2D.CHORD);
          aGraphics.fill(arc);
          aGraphics.setColor(borderColor);
          aGraphics.setStroke(new BasicStroke(lineWidth));
          aGraphics.draw(circle(x + inwards, y + inwards, size - 2 * inwards));
          aGraphics.setStroke(new BasicStroke(1.0f));
          aGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                                     previousHint != null ? previousHint : RenderingHints.VALUE_STROKE_DEFAULT);
        } else {
          aGraphics.setColor(fillColor);
          // The fill uses the full size, not size - 1, matching the high-quality fill.
          aGraphics.fillOval(x, y, size, size);
          aGraphics.setColor(borderColor);
          aGraphics.setStroke(new BasicStroke(lineWidth));
          aGraphics.draw(circle(x + inwards, y + inwards, size - 2 * inwards));
          aGraphics.setStroke(new BasicStroke(1.0f));
        }
        break;
      case 12: // area
        aGraphics.setColor(fillColor);
        xPoints[0] = x;
        xPoints[1] = x;
        xPoints[2] = x + size - 1;
        // The corners are top-left, bottom-left, bottom-right and top-centre, the same outline as
        // the polygon shape, but only filled.
        xPoints[3] = x + size / 2;
        yPoints[0] = y;
        yPoints[1] = y + size - 1;
        yPoints[2] = y + size - 1;
        yPoints[3] = y;

        aGraphics.fillPolygon(xPoints, yPoints, 4);
        break;

      case 14: // outlined area

        // The fill uses the same four corners as the area shape. The border then redraws the
        // polygon shape's edges over it.
        aGraphics.setColor(fillColor);
        xPoints[0] = x;
        xPoints[1] = x;
        xPoints[2] = x + size - 1;
        xPoints[3] = x + size / 2;
        yPoints[0] = y;
        yPoints[1] = y + size - 1;
        yPoints[2] = y + size - 1;
        yPoints[3] = y;

        aGraphics.fillPolygon(xPoints, yPoints, 4);
        aGraphics.setColor(borderColor);
        aGraphics.drawLine(x, y, x, y + size - 1);
        aGraphics.drawLine(x, y + size - 1, x + size - 1, y + size - 1);
        aGraphics.drawLine(x + size - 1, y + size - 1, x + size / 2, y);
        aGraphics.drawLine(x + size / 2, y, x, y);
        break;
      case 13: // point
        aGraphics.setColor(borderColor);
        // drawRect with width and height 1 touches a 2 by 2 pixel block. For size 5 that block
        // covers pixels 2 to 3 on both axes.
        aGraphics.drawRect(x + size / 2, y + size / 2, 1, 1);
        break;
      case 15: // text
        aGraphics.setColor(borderColor);
        String t = "T";
        Font oldFont = aGraphics.getFont();
        // The font's point size equals size. The string bounds are measured relative to the
        // baseline, where minY is negative, so subtracting the bounds' centre places the glyph's
        // centre at the middle of the square. The caller's font is restored afterwards.
        aGraphics.setFont(new Font("Dialog", Font.BOLD, size));
        Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(t, aGraphics);
        aGraphics.drawString(t, x + size / 2 - (int) Math.round(bounds.getMinX() + bounds.getWidth() / 2.0),
                             y + size / 2 - (int) Math.round(bounds.getMinY() + bounds.getHeight() / 2.0));
        aGraphics.setFont(oldFont);
        break;
    }
  }

  private Ellipse2D.Double circle(double x, double y, double aSize) {
    return new Ellipse2D.Double(x, y, aSize, aSize);
  }

  /**
   * The rectangle is moved by half a pixel and shrunk by 1 so a 1-pixel stroke centred on its edge
   * lands inside the pixels. For example, (0,0,5,5) becomes (0.5,0.5,4,4), whose stroke covers
   * pixel columns 0 to 4.
   */
  private static Rectangle2D.Double pixelRect(final int aX, final int aY, final int aWidth, final int aHeight) {
    return rect(aX + 0.5, aY + 0.5, aWidth - 1, aHeight - 1);
  }

  private static Rectangle2D.Double rect(final double aX, final double aY, final double aWidth, final double aHeight) {
    return new Rectangle2D.Double(aX, aY, aWidth, aHeight);
  }

  @SuppressWarnings("RedundantIfStatement")
  boolean useHighQuality(Graphics aGraphics) {
    if (antiAliased) {
      return true;
    }
    if (aGraphics instanceof Graphics2D &&
        ((Graphics2D) aGraphics).getTransform().getScaleX() > 1 &&
        ((Graphics2D) aGraphics).getTransform().getScaleY() > 1) {
      return true;
    }

    return false;
  }

  /**
   * Returns the English keyword for current <code>shape</code>.
   */
  @Override
  public String toString() {
    return toString(shape);
  }

  /**
   * Returns English keyword for the shape designated by the argument.
   *
   * @param aType the shape index
   */
  public String toString(int aType) {
    // There is no bounds check: an index outside 0 to 17 throws ArrayIndexOutOfBoundsException.
    return shapeNames[aType];
  }


  @Override
  public Object clone() {
    // Cloning goes through the copy constructor rather than super.clone, so the clone gets its own
    // fresh scratch arrays.
    return new TLcdSymbol(this);
  }


  /**
   * Tests if another Object is equal to this symbol. Only symbols that have the same shape
   * (e.g., Plus), the same size and colors and the same anti-aliasing setting are considered equal.
   *
   * @param aObject a <code>TLcdSymbol</code> instance.
   * @return <code>true</code> if the Object is equal to this symbol, otherwise <code>false</code>.
   */
  @Override
  public boolean equals(final Object aObject) {
    // equals also compares antiAliased, which hashCode leaves out. Equal symbols still always hash
    // alike.
    return aObject instanceof TLcdSymbol
           && ((TLcdSymbol) aObject).shape == shape
           && ((TLcdSymbol) aObject).size == size
           && colorsEqual(borderColor, ((TLcdSymbol) aObject).borderColor)
           && colorsEqual(fillColor, ((TLcdSymbol) aObject).fillColor)
           && ((TLcdSymbol) aObject).antiAliased == antiAliased;
  }

  private boolean colorsEqual(Color aFirstColor, Color aSecondColor) {
    // Two null colors count as equal, and a null never equals a non-null color.
    return (aFirstColor == null && aSecondColor == null)
           || (aFirstColor != null && aFirstColor.equals(aSecondColor));
  }

  @Override
  public int hashCode() {
    int result = size;
    result = 31 * result + shape;
    result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    return result;
  }

  @Override
  public void setIconWidth(int aWidth) {
    // Width and height share the single size field, so the last call wins. For example,
    // setIconWidth(10) followed by setIconHeight(20) gives a 20 by 20 icon.
    setSize(aWidth);
  }

  @Override
  public void setIconHeight(int aHeight) {
    setSize(aHeight);
  }
}

/*
 * Makes a Java2D Stroke that repeats a sequence of pattern shapes along a path, with one equal gap
 * per shape, and hands the actual stroking to a TLcdGXYComplexStroke. That delegate is rebuilt
 * whenever the fallback stroke changes, while a clipped copy wraps the source's delegate instead.
 * For Lightspeed, asComplexStroke wraps the S-52 icon in a nested icon that measures and paints
 * the symbol. walkSymbol, walkIcon and walkPath push the symbol's polylines and circles, with
 * accumulated offsets, into a StrokeVisitor, and collectStrokeComponents uses the same walk to
 * emit gap-padded line and arc components.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGXYComplexStroke;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.List;

/**
 * Represents a complex stroke, similar to <code>BasicStroke</code>, but using a <i>pattern</i>
 * (a sequence of shapes that will be repeated over and over) instead of a dashing.
 */
public class TLcdS52ComplexStroke implements Stroke {

  /**
   * S-52 symbol that asComplexStroke walks; null unless set by the icon-taking constructor or
   * copied from another stroke.
   */
  private ILcdS52Icon icon;
  /**
   * Delegate that does all stroking; applyPattern replaces it, and the clip constructor wraps it.
   */
  private TLcdGXYComplexStroke gxyStroke;
  private Shape[] patterns;
  private double gap;
  private Stroke fStroke;

  /**
   * The length is passed on as the gap between pattern repeats. Only this constructor sets the
   * icon that asComplexStroke needs, and a clipped copy takes it over; with the other constructors
   * the icon stays null.
   */
  public TLcdS52ComplexStroke(Shape aTransformedShape, int aLength, ILcdS52Icon aIcon) {
    this(aTransformedShape, aLength);
    // Assigned after the delegate is built, which is fine because the delegate never reads the
    // icon.
    icon = aIcon;
  }

  public Shape[] getPattern() {
    return patterns;
  }

  /**
   * Gaps only arrive as floats, so converting the stored double back loses nothing.
   */
  public float getGap() {
    return (float) gap;
  }

  public TLcdS52ComplexStroke(Shape pattern, float gap) {
    this(new Shape[]{pattern}, gap, 0);
  }

  /**
   * Create a new TLcdS52ComplexStroke from the given pattern.
   *
   * @param pattern the pattern shape
   * @param gap     the gap before the pattern is repeated
   */
  public TLcdS52ComplexStroke(Shape[] pattern, float gap) {
    this(pattern, gap, 0);
  }

  public TLcdS52ComplexStroke(Shape[] pattern, float gap, int gapAdjustLimit) {
    patterns = pattern;
    this.gap = gap;
    // Builds the delegate at once, without a fallback, so createStrokedShape works straight after
    // construction.
    applyPattern(patterns, this.gap, null);
  }

  /**
   * Create a new copy of the given <code>TLcdS52ComplexStroke</code>, which is clipped to the given
   * bounds.
   *
   * @param aStroke the stroke to copy
   * @param aClip   the clip bounds to use
   */
  public TLcdS52ComplexStroke(TLcdS52ComplexStroke aStroke, Rectangle aClip) {
    patterns = aStroke.patterns;
    gap = aStroke.gap;
    icon = aStroke.icon;
    fStroke = aStroke.fStroke;
    // The copy shares the pattern array and icon with the source. Only the delegate is new, and it
    // is derived from the source's delegate plus the clip.
    gxyStroke = new TLcdGXYComplexStroke(aStroke.gxyStroke, aClip);
  }

  public void setAlternativeStroke(Stroke aStroke) {
    fStroke = aStroke;
    // Passing null rebuilds the delegate in its no-fallback form.
    applyPattern(patterns, gap, aStroke);
  }

  public Stroke getAlternativeStroke() {
    return fStroke;
  }

  public ALspComplexStroke asComplexStroke(Color aColor) {
    // A null icon fails here, because the icon's constructor reads aIcon.getIconWidth(). The
    // offset from the measured extent centres the icon on the line.
    ComplexStrokeIcon icon = new ComplexStrokeIcon(this.icon, aColor);
    return ALspComplexStroke.icon(icon).offset(icon.getOffset()).build();
  }

  /**
   * Return the stroked version of <code>Shape p</code>, as created by the underlying complex stroke.
   *
   * @param p the shape to stroke.
   * @return a shape representing the stroked shape.
   */
  @Override
  public Shape createStrokedShape(Shape p) {
    return gxyStroke.createStrokedShape(p);
  }

  private void applyPattern(Shape[] pattern, final double gap, Stroke aFallbackStroke) {
    // One gap per shape, all equal. For example, three shapes with gap 4 give {4, 4, 4}, and an
    // empty pattern gives an empty array.
    double[] gaps = new double[pattern.length];
    for (int i = 0; i < gaps.length; i++) {
      gaps[i] = gap;
    }
    if (aFallbackStroke == null) {
      gxyStroke = new TLcdGXYComplexStroke(pattern, gaps, true);
    } else {
      gxyStroke = new TLcdGXYComplexStroke(pattern, gaps, true, aFallbackStroke, 5.0);
    }
  }

  /**
   * Accepts only TLcdS52Symbol and throws for anything else. Each component is walked in order
   * with the same offsets.
   */
  private static void walkSymbol(ILcdS52Icon aIcon, StrokeVisitor aHandler, float aOffsetX, float aOffsetY) {
    if (aIcon instanceof TLcdS52Symbol) {
      ILcdIcon[] icons = ((TLcdS52Symbol) aIcon).getComponents();
      for (ILcdIcon icon : icons) {
        walkIcon(icon, aHandler, aOffsetX, aOffsetY);
      }
    } else {
      throw new IllegalArgumentException("Unknown icon " + aIcon);
    }
  }

  private static void walkIcon(ILcdIcon aIcon, StrokeVisitor aHandler, float aOffsetX, float aOffsetY) {
    if (aIcon instanceof SharedSymbol.OffsetSymbolIcon) {
      SharedSymbol.OffsetSymbolIcon eicon = (SharedSymbol.OffsetSymbolIcon) aIcon;
      // Moves the offset to the nested symbol's corner. With width 10, height 6, delta (2, 1) and
      // an incoming offset of (0, 0), the result is (-3, -2).
      walkSymbol(eicon.getSymbol(), aHandler, aOffsetX - eicon.getIconWidth() / 2.0f + eicon.getDeltaX(), aOffsetY - eicon.getIconHeight() / 2.0f + eicon.getDeltaY());
    } else if (aIcon instanceof S52PolylinePath) {
      S52PolylinePath path = (S52PolylinePath) aIcon;
      walkPath(path, aHandler, aOffsetX, aOffsetY, path.getWidth());
    } else if (aIcon instanceof TransparentIcon) {
      TransparentIcon path = (TransparentIcon) aIcon;
      walkPath(path, aHandler, aOffsetX, aOffsetY, path.getWidth());
    } else if (aIcon instanceof S52CircleIcon) {
      S52CircleIcon circle = (S52CircleIcon) aIcon;
      float r = circle.getRadius();
      float x = circle.getX();
      float y = circle.getY();
      // Passes y shifted down by the radius. Painting draws the ellipse from y - r, so for y = 3
      // and r = 2 the passed value is 5 and the circle spans 3 to 7.
      aHandler.addCircle(r, x + aOffsetX, y + aOffsetY + r, circle.getWidth());
    } else {
      throw new IllegalArgumentException("Unknown icon " + aIcon);
    }
  }

  private static void walkPath(TLcdAWTPath aPath, StrokeVisitor aHandler, float aOffsetX, float aOffsetY, float aWidth) {
    // One beginPath covers every sub-path, so their points reach the visitor as a single sequence
    // with one width.
    aHandler.beginPath(aWidth);
    for (int sp = 0; sp < aPath.subPathCount(); sp++) {
      for (int p = 0; p < aPath.subPathLength(sp); p++) {
        aHandler.addPoint(aPath.getX(sp, p) + aOffsetX, aPath.getY(sp, p) + aOffsetY);
      }
    }
  }

  private interface StrokeVisitor {
    void beginPath(float width);

    void addPoint(float x, float y);

    void addCircle(float r, float x, float y, float w);
  }

  /**
   * Adapts the S-52 symbol to ILcdIcon for ALspComplexStroke.icon. Its width is half the symbol's
   * width, and its height is the measured vertical extent.
   */
  private static class ComplexStrokeIcon implements ILcdIcon {
    private final ILcdS52Icon icon;
    private final int fWidth;
    private final int fHeight;
    /**
     * Running extent. The starting bounds are replaced by the first point below 20 or above -20.
     */
    private float minY = 20, maxY = -20;
    private final Color color;

    public ComplexStrokeIcon(ILcdS52Icon aIcon, Color aColor) {
      icon = aIcon;
      fWidth = aIcon.getIconWidth() / 2;
      color = aColor;
      walkSymbol(aIcon, new StrokeVisitor() {
        // Each point widens the extent by a fixed 1 on both sides, because beginPath ignores the
        // path width.
        float halfWidth = 1;

        @Override
        public void beginPath(float w) {
        }

        @Override
        public void addPoint(float x, float y) {
          minY = Math.min(minY, y - halfWidth);
          maxY = Math.max(maxY, y + halfWidth);
        }

        @Override
        public void addCircle(float r, float x, float y, float w) {
          minY = Math.min(minY, y - r - w);
          maxY = Math.max(maxY, y + r + w);
        }
      }, 0, -icon.getIconHeight() / 2.0f);
      // For example, minY -4 and maxY 3.5 give ceil(7.5) = 8.
      fHeight = (int) Math.ceil(maxY - minY);
    }

    private float getOffset() {
      // The offset centers the icon around the line
      float realHeight = 2 * Math.max(Math.abs(minY), Math.abs(maxY));
      // For example, minY -4 and maxY 3 give fHeight 7 and realHeight 8, so the offset is -0.5.
      return -(realHeight - fHeight) / 2f;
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
    public void paintIcon(Component c, final Graphics g, int x, int y) {
      final Graphics2D g2d = (Graphics2D) g;
      // Shifts drawing down so that the measured minY lands at y = 0.
      g2d.translate(0, -Math.min(minY, maxY));
      g2d.setColor(color);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      walkSymbol(icon, new StrokeVisitor() {
        float prevX;
        float prevY;

        @Override
        public void beginPath(float w) {
          g2d.setStroke(new BasicStroke(1.1f * w));
          // A NaN marker means a path's first point only records a position, and segments begin
          // from the second point.
          prevX = Float.NaN;
        }

        @Override
        public void addPoint(float x, float y) {
          if (!Float.isNaN(prevX)) {
            g2d.draw(new Line2D.Float(prevX, prevY, x, y));
          }
          prevX = x;
          prevY = y;
        }

        @Override
        public void addCircle(float r, float x, float y, float w) {
          g2d.setStroke(new BasicStroke(1.1f * w));
          g2d.draw(new Ellipse2D.Float(x, y - r, 2 * r, 2 * r));
        }
      }, -(float) icon.getIconWidth() / 2, -(float) icon.getIconHeight() / 2);
    }

    @Override
    public Object clone() {
      try {
        // The constructor re-measures the cloned symbol, so the derived sizes match it.
        return new ComplexStrokeIcon((ILcdS52Icon) icon.clone(), color);
      } catch (Throwable e) {
        // rethrow never returns; the throw only satisfies the compiler, and checked exceptions
        // pass through unwrapped.
        throw rethrow(e);
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ComplexStrokeIcon that = (ComplexStrokeIcon) o;

      // Equality uses only color and icon, because the sizes are derived from the icon; hashCode
      // uses the same two fields.
      if (!color.equals(that.color)) return false;
      if (!icon.equals(that.icon)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = icon.hashCode();
      result = 31 * result + color.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "ShapesIcon[" + icon + ", " + color + "]";
    }

    // Rethrows the given throwable unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Each segment or circle becomes its own component spanning aTotalWidth: a leading gap, the
   * shape, then a trailing gap.
   */
  private static void collectStrokeComponents(ILcdS52Icon aIcon, float aOffsetX, float aOffsetY, final Color aColor, final List<ALspComplexStroke> aComponents, final float aTotalWidth) {
    walkSymbol(aIcon, new StrokeVisitor() {
      float prevX;
      float prevY;
      float width;

      @Override
      public void beginPath(float w) {
        prevX = Float.NaN;
        this.width = w;
      }

      @Override
      public void addPoint(float nx, float ny) {
        // y is negated before use as an offset, and prevY keeps the negated value so both ends
        // share the same convention.
        ny = -ny;
        if (!Float.isNaN(prevX)) {
          if (prevX > nx) {
            ALspComplexStroke gap1 = ALspComplexStroke.gap(nx);
            ALspComplexStroke gap2 = ALspComplexStroke.gap(aTotalWidth - nx - (prevX - nx));
            ALspComplexStroke line = ALspComplexStroke.line().length(prevX - nx).offset0(ny).offset1(prevY).lineWidth(width).lineColor(aColor).build();
            aComponents.add(ALspComplexStroke.append(gap1, line, gap2));
          } else {
            ALspComplexStroke gap1 = ALspComplexStroke.gap(prevX);
            ALspComplexStroke gap2 = ALspComplexStroke.gap(aTotalWidth - prevX - (nx - prevX));
            ALspComplexStroke line = ALspComplexStroke.line().length(nx - prevX).offset0(prevY).offset1(ny).lineWidth(width).lineColor(aColor).build();
            aComponents.add(ALspComplexStroke.append(gap1, line, gap2));
          }
        }
        prevX = nx;
        prevY = ny;
      }

      @Override
      public void addCircle(float r, float x, float y, float w) {
        y = -y;
        // For x 1, r 2 and total 10, this gives gap 1, arc length 4, gap 5.
        aComponents.add(ALspComplexStroke.append(ALspComplexStroke.gap(x), ALspComplexStroke.arc().length(2 * r).minorRadius(r).offset(y).lineWidth(w).lineColor(aColor).build(), ALspComplexStroke.gap(aTotalWidth - x - 2 * r)));
      }
    }, aOffsetX, aOffsetY);
  }
}

/*
 * Builds small ILcdIcon tiles that are meant to be repeated as fill patterns. createFillTexture
 * maps a PatternType to one of the factory methods. Each factory returns an anonymous Icon
 * subclass whose paint draws one tile in tile-local pixel coordinates. Icon.paintIcon wraps every
 * paint call: it translates to the requested position, applies the anti-aliasing setting and
 * afterwards restores the caller's transform. toImage rasterizes any icon into an ARGB image of
 * the icon's own size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.model.MinefieldSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

/**
 * Fill pattern factory.
 */
public class TLinFillTextures {

  public static final int CIRCLE_SIZE = 20;
  /**
   * Integer division gives 10.
   */
  public static final int CIRCLE_RADIUS = CIRCLE_SIZE / 2;

  public enum PatternType {
    HATCHED, CIRCLE, HASH, VERTICAL, FISH, SEAWEED, PLUS, CHECKERED_DOT, DOT, FILLED_CIRCLE, SMALLER_FILLED_CIRCLE, FILLED_CIRCLE_WITH_ANTENNA, STIPPLE, MINEFIELD
  }

  private TLinFillTextures() {
  }

  /**
   * The icon is painted with a null component at the origin, so icons passed here must not rely on
   * the component. Disposing the graphics releases it once the image holds the pixels.
   */
  public static BufferedImage toImage(ILcdIcon aIcon) {
    BufferedImage image = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    aIcon.paintIcon(null, g, 0, 0);
    g.dispose();
    return image;
  }

  /**
   * aObject and aSymbologyStyle are used only for MINEFIELD. SEAWEED, FISH and HASH ignore aColor
   * and use fixed gray tones. A null aPattern makes the enum switch throw NullPointerException
   * before the default branch is reached.
   */
  public static ILcdIcon createFillTexture(PatternType aPattern, Object aObject, ILinSymbologyStyle aSymbologyStyle, Color aColor) {
    ILcdIcon texture;
    switch (aPattern) {
      case CHECKERED_DOT:
        texture = createCheckeredDotsTexture(aColor);
        break;
      case DOT:
        texture = createDotsTexture(aColor);
        break;
      case PLUS:
        texture = createPlusTexture(aColor);
        break;
      case SEAWEED:
        texture = createSeaweedTexture();
        break;
      case FISH:
        texture = createFishTexture();
        break;
      case VERTICAL:
        texture = createVerticalLineTexture(aColor);
        break;
      case HASH:
        texture = createHashTexture();
        break;
      case CIRCLE:
        texture = createCircleTexture(aColor);
        break;
      case HATCHED:
        texture = createHatchedTexture(aColor);
        break;
      case FILLED_CIRCLE_WITH_ANTENNA:
        texture = createFilledCircleWithAntenna(aColor);
        break;
      case FILLED_CIRCLE:
        texture = createFilledCircle(aColor);
        break;
      case SMALLER_FILLED_CIRCLE:
        texture = createSmallerFilledCircle(aColor);
        break;
      case STIPPLE:
        texture = createStipple(aColor);
        break;
      case MINEFIELD:
        texture = MinefieldSymbology.createMineIcon(aObject, aSymbologyStyle, aColor, new TLcdMS2525bObjectIconProvider());
        break;
      default:
        throw new IllegalArgumentException("Unsupported pattern type " + aPattern);
    }

    return texture;
  }

  public static ILcdIcon createHatchedTexture(final Color aColor) {
    final int size = 10;
    return new Icon("hatched", size, size) {

      @Override
      public void paint(final Graphics2D g) {

        // Any transform whose x scale is not exactly 1 takes the first branch.
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        // Scaling by 1/16 makes the 10-pixel tile 160 units wide, so the 16-unit stroke is one
        // pixel. For example, 80 units is 5 pixels, 160 is 10 and 240 is 15.
        g.scale(.0625, .0625);
        g.setStroke(new BasicStroke(16));
        // Here the lines run from (5,10) to (10,5) and from (0,5) to (5,0) in pixels, staying
        // inside the tile. The other branch draws the full diagonals from (0,15) to (15,0) and
        // from (-5,10) to (10,-5), which run past the tile edges.
        if (print) {
          g.drawLine(80, 160, 160, 80);
          g.drawLine(0, 80, 80, 0);
        }
        else {
          g.drawLine(0, 240, 240, 0);
          g.drawLine(-80, 160, 160, -80);
        }
      }
    };
  }

  public static ILcdIcon createDiagonalDownwardTexture(final Color aColor) {

    final int size = 10;
    return new Icon("diagonal downward", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        // Uses the same 1/16 scale and branch choice as the hatched texture, with the lines
        // mirrored so they slope down to the right.
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        g.scale(.0625, .0625);
        g.setStroke(new BasicStroke(16));
        if (print) {
          g.drawLine(80, 0, 160, 80);
          g.drawLine(0, 80, 80, 160);
        }
        else {
          g.drawLine(0, -80, 240, 160);
          g.drawLine(-80, 0, 160, 240);
        }
      }
    };
  }

  public static ILcdIcon createOutlinedDiamondTexture(final Color aColor) {
    final int size = 10;
    return new Icon("outlined diamond", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        g.setStroke(new BasicStroke(1));
        // The vertices are the midpoints of the four edges of the 10-pixel tile.
        int[] x = new int[]{0, 5, 10, 5};
        int[] y = new int[]{5, 0, 5, 10};
        Polygon polygon = new Polygon(x, y, x.length);
        g.drawPolygon(polygon);
      }
    };
  }

  public static ILcdIcon createSolidDiamondTexture(final Color aColor) {
    final int size = 10;
    return new Icon("solid diamond", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        g.setStroke(new BasicStroke(1));
        int[] x = new int[]{0, 5, 10, 5};
        int[] y = new int[]{5, 0, 5, 10};
        Polygon polygon = new Polygon(x, y, x.length);
        g.fillPolygon(polygon);
      }
    };
  }

  public static ILcdIcon createGridTexture(final Color aColor) {
    final int size = 10;
    return new Icon("grid", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        g.scale(.0625, .0625);
        g.setStroke(new BasicStroke(16));
        if (print) {
          // 80 units is 5 pixels, so each tile contributes one horizontal and one vertical line
          // through its center. Neighbouring tiles join these lines into a 10-pixel grid.
          g.drawLine(0, 80, 160, 80);
          g.drawLine(80, 0, 80, 160);
        }
        else {
          g.drawLine(-80, 80, 240, 80);
          g.drawLine(80, -80, 80, 240);
        }
      }
    };
  }

  public static ILcdIcon createDottedGridTexture(final Color aColor) {
    final int size = 10;
    // About 3.33 pixels, so the 1-pixel dots sit at 0, 3.33 and 6.67 along the left column and
    // along the top row. The corner dot is shared by both.
    final float thirdth = 10f / 3f;
    return new Icon("dotted grid", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        Ellipse2D.Float ellipse1 = new Ellipse2D.Float(0, 0, 1, 1);
        Ellipse2D.Float ellipse2 = new Ellipse2D.Float(0, thirdth, 1, 1);
        Ellipse2D.Float ellipse3 = new Ellipse2D.Float(0, 2 * thirdth, 1, 1);
        Ellipse2D.Float ellipse4 = new Ellipse2D.Float(thirdth, 0, 1, 1);
        Ellipse2D.Float ellipse5 = new Ellipse2D.Float(2 * thirdth, 0, 1, 1);

        g.fill(ellipse1);
        g.fill(ellipse2);
        g.fill(ellipse3);
        g.fill(ellipse4);
        g.fill(ellipse5);
      }
    };
  }

  public static ILcdIcon createCircleTexture(final Color aColor) {
    final int size = 21;
    return new Icon("circle", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        // The circle's bounding box is 10 pixels wide at offset (10,10), so the outline occupies
        // 10 to 20 of the 21-pixel tile.
        g.drawArc(CIRCLE_RADIUS, CIRCLE_RADIUS, CIRCLE_RADIUS, CIRCLE_RADIUS, 0, 360);
      }
    };
  }

  public static ILcdIcon createHashTexture() {
    return new Icon("hash", 40, 60) {
      @Override
      public void paint(final Graphics2D g) {
        // The scales map 160 by 160 units onto the 40 by 60 tile. The second hash mark is offset
        // by 80 units on both axes, which is 20 pixels across and 30 down. That is exactly half
        // the tile, so the marks repeat in a staggered layout.
        g.scale(.25, .375);
        g.setColor(new Color(192, 192, 192));
        g.setStroke(new BasicStroke(4));
        g.drawLine(21, 20, 26, 0);
        g.drawLine(39, 20, 44, 0);

        g.drawLine(15, 5, 50, 5);
        g.drawLine(15, 15, 50, 15);
        g.drawLine(101, 100, 106, 80);
        g.drawLine(119, 100, 124, 80);

        g.drawLine(95, 85, 130, 85);
        g.drawLine(95, 95, 130, 95);
      }
    };
  }

  public static ILcdIcon createVerticalLineTexture(final Color aColor) {
    final int size = 20;
    return new Icon("vertical line", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        g.setStroke(new BasicStroke(2));
        // Fills a 2-pixel band at x 18 to 20 over the full tile height, so tiles repeat as
        // vertical stripes 20 pixels apart.
        int[] x = new int[]{18, 20, 20, 18};
        int[] y = new int[]{0, 0, 20, 20};
        Polygon polygon = new Polygon(x, y, x.length);
        g.fillPolygon(polygon);

      }
    };
  }

  public static ILcdIcon createHorizontalLineTexture(final Color aColor) {
    final int size = 20;
    return new Icon("horizontal line", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        g.setStroke(new BasicStroke(2));
        // Same band as the vertical texture, with the axes swapped, at y 18 to 20.
        int[] y = new int[]{18, 20, 20, 18};
        int[] x = new int[]{0, 0, 20, 20};
        Polygon polygon = new Polygon(x, y, x.length);
        g.fillPolygon(polygon);
      }
    };
  }

  public static Icon createFishTexture() {
    final int size = 60;
    return new Icon("fish", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        // Uses the default stroke. Only the top-left corner of the 60-pixel tile is drawn, leaving
        // the rest empty.
        g.setColor(new Color(192, 192, 192));
        g.drawRect(0, 10, 20, 10);
        g.drawLine(10, 10, 2, 2);
      }
    };
  }

  public static Icon createSeaweedTexture() {
    return new Icon("seaweed", 60, 35) {
      @Override
      public void paint(Graphics2D graphics) {
        // At quarter scale the 60 by 35 tile spans 240 by 140 units.
        graphics.scale(.25, .25);
        graphics.setColor(Color.lightGray);
        graphics.setStroke(new BasicStroke(4));
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(40, 20);

        path.moveTo(14, 7.5f);
        path.lineTo(0, 15);

        path.moveTo(15, 40);
        path.lineTo(40, 20);

        path.curveTo(50, 15, 70, 15, 59, 15);
        path.moveTo(45, 0);
        path.lineTo(60, 15);
        path.curveTo(70, 25, 90, 25, 80, 25);

        path.moveTo(60, 40);
        path.curveTo(70, 25, 90, 25, 80, 25);
        path.curveTo(115, 25, 125, 15, 120, 20);

        graphics.draw(path);

        AffineTransform transfo = new AffineTransform();
        transfo.translate(120, 40);
        // transform changes the path in place, so the second draw repeats the same strokes shifted
        // by 120 and 40 units, which is 30 and 10 pixels.
        path.transform(transfo);
        graphics.draw(path);
      }
    };
  }

  public static Icon createPlusTexture(final Color aColor) {
    final int size = 20;
    return new Icon("plus", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        // The outline spans x 0 to 5 and y -2 to 3. After the translate by (8,10) it covers x 8 to
        // 13 and y 8 to 13 of the 20-pixel tile.
        int[] x = new int[]{0, 2, 2, 3, 3, 5, 5, 3, 3, 2, 2, 0};
        int[] y = new int[]{0, 0, -2, -2, 0, 0, 1, 1, 3, 3, 1, 1};
        Polygon plus = new Polygon(x, y, x.length);
        plus.translate(8, 10);
        g.fill(plus);
      }
    };
  }

  public static Icon createCheckeredDotsTexture(final Color aColor) {
    final int size = 40;
    return new Icon("checkered dots", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);

        // The two 5-pixel dots are half a tile apart on both axes, so repeated tiles form a
        // diagonal checkered arrangement.
        Ellipse2D.Float ellipse1 = new Ellipse2D.Float(0, 0, 5, 5);
        Ellipse2D.Float ellipse2 = new Ellipse2D.Float(20, 20, 5, 5);

        g.fill(ellipse1);
        g.fill(ellipse2);

      }
    };
  }

  public static Icon createDotsTexture(final Color aColor) {
    final int size = 20;
    return new Icon("dots", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);

        // One 5-pixel dot per 20-pixel tile, in the top-left corner.
        Ellipse2D.Float ellipse1 = new Ellipse2D.Float(0, 0, 5, 5);
        g.fill(ellipse1);
      }
    };
  }

  public static Icon createFilledCircleWithAntenna(final Color aColor) {
    final int size = 20;
    return new Icon("filled circle with antenna", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        // The disc covers x 4 to 16 and y 8 to 20. Both lines start inside it at (10,15) and
        // spread upward to (3,5) and (17,5).
        g.fillOval(4, 8, 12, 12);
        g.drawLine(10, 15, 3, 5);
        g.drawLine(10, 15, 17, 5);

      }
    };
  }

  public static ILcdIcon createFilledCircle(final Color aColor) {
    final int size = 20;
    return new Icon("filled circle", size, size) {
      @Override
      public void paint(final Graphics2D g) {

        g.setColor(aColor);
        g.fillOval(4, 8, 12, 12);

      }
    };
  }

  public static ILcdIcon createSmallerFilledCircle(final Color aColor) {
    final int size = 20;
    return new Icon("smaller filled circle", size, size) {
      @Override
      public void paint(final Graphics2D g) {

        g.setColor(aColor);
        // Keeps the same top-left corner as the filled circle but is 10 pixels across, so its
        // center is at (9,13) rather than (10,14).
        g.fillOval(4, 8, 10, 10);

      }
    };
  }

  public static ILcdIcon createStipple(final Color aColor) {
    // One pixel set in a 2 by 2 tile colors every other pixel in both directions.
    return new Icon("stipple", 2, 2) {
      @Override
      public void paint(final Graphics2D g) {
        g.setColor(aColor);
        g.fillRect(0, 0, 1, 1);
      }
    };
  }

  public static ILcdIcon createDiagonalBrickTexture(final Color aColor) {
    final int size = 10;
    return new Icon("diagonal Brick", size, size) {
      @Override
      public void paint(final Graphics2D g) {
        // Draws the hatched texture's lines plus a short segment from (0,5) to (10,10) in pixels.
        // Both branches draw that segment the same way.
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        g.scale(.0625, .0625);
        g.setStroke(new BasicStroke(16));
        if (print) {
          g.drawLine(80, 160, 160, 80);
          g.drawLine(0, 80, 80, 0);
          g.drawLine(0, 80, 80, 160);
        }
        else {
          g.drawLine(0, 240, 240, 0);
          g.drawLine(-80, 160, 160, -80);
          g.drawLine(0, 80, 80, 160);
        }
      }
    };
  }

  /**
   * Base for every pattern tile. Subclasses implement paint in tile-local coordinates and may
   * change the graphics' scale freely, because paintIcon restores the transform afterwards.
   */
  public static abstract class Icon implements ILcdIcon {
    private String fName;
    private final int fWidth;
    private final int fHeight;
    private boolean antiAliased;

    public abstract void paint(Graphics2D g);

    protected Icon(String aName, int aWidth, int aHeight, boolean aAntiAliased) {
      fName = aName;
      fWidth = aWidth;
      fHeight = aHeight;
      antiAliased = aAntiAliased;
    }

    /**
     * Anti-aliasing is on unless the four-argument constructor is used.
     */
    protected Icon(String aName, int aWidth, int aHeight) {
      this(aName, aWidth, aHeight, true);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      // The cast fails with ClassCastException for graphics that are not Graphics2D.
      Graphics2D g2d = (Graphics2D) g;
      AffineTransform transform = g2d.getTransform();
      g2d.translate(x, y);
      // The util returns the previous anti-aliasing setting, and that value is handed back to
      // restore it after painting.
      Object previous = TLinGXYPainterUtil.setAntiAliasing(g, antiAliased);
      paint(g2d);
      TLinGXYPainterUtil.unSetAntiAliasing(g, previous);
      // Restoring the saved transform undoes the translate and any scale applied inside paint.
      // Without it, scales would accumulate on the caller's graphics. Color and stroke set by
      // paint are not restored.
      g2d.setTransform(transform);
    }

    public int getIconWidth() {
      return fWidth;
    }

    public int getIconHeight() {
      return fHeight;
    }

    public String toString() {
      return fName;
    }

    /**
     * Object.clone copies the fields as they are. The checked exception is rethrown unchecked.
     */
    public Object clone() {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

  }
}

package com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.model.MineTypeSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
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
 * Utility class for creating the fill textures.
 */
@SuppressWarnings("WeakerAccess")
public class TLinFillTextures {

  public static final int CIRCLE_RADIUS = 10;

  public static final int CIRCLE_SIZE = 20;

  private TLinFillTextures() {
  }

  /**
   * Pattern type to be used in {@link #createFillTexture(com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures.PatternType, java.awt.Color)}.
   */
  public static enum PatternType {
    HATCHED,
    CIRCLE,
    HASH,
    VERTICAL,
    FISH,
    SEAWEED,
    PLUS,
    CHECKERED_DOT,
    DOT,
    FILLED_CIRCLE,
    SMALLER_FILLED_CIRCLE,
    FILLED_CIRCLE_WITH_ANTENNA,
    STIPPLE,
    MINEFIELD // Symbol-set specific
  }

  /**
   * Generate an image for the given icon.
   *
   * @param aIcon         The icon
   * @param aDensityFactor The density factor
   * @return An image for the given icon at the given density factor
   */
  public static BufferedImage toImage(ILcdIcon aIcon, double aDensityFactor) {
    // Width and height are truncated toward zero, so a density factor below 1 can shrink a small
    // icon to zero pixels; a 10x10 icon at 0.05 gives 0.5, which becomes 0.
    BufferedImage buf = new BufferedImage((int) (aIcon.getIconWidth() * aDensityFactor),
                                          (int) (aIcon.getIconHeight() * aDensityFactor),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = buf.createGraphics();
    // Scaling before painting lets the icon draw in its own unscaled units while filling the
    // larger buffer; a 20-unit icon at density 2 fills 40 pixels.
    g.scale(aDensityFactor, aDensityFactor);
    // The component passed to the icon is null, so icons painted through here must not depend on
    // it.
    aIcon.paintIcon(null, g, 0, 0);
    // The graphics is disposed only after painting has finished, and the buffer stays usable
    // afterwards.
    g.dispose();
    return buf;
  }

  /**
   * Create a standard fill texture.
   *
   * @param aPattern The pattern
   * @param aColor   The color to use for the pattern
   * @return A fill texture with the given pattern and color
   */
  public static ILcdIcon createFillTexture(PatternType aPattern,
                                           Color aColor) {
    ILcdIcon texture;
    switch (aPattern) {
    case HATCHED:
      texture = createHatchedTexture(aColor);
      break;
    case CIRCLE:
      texture = createCircleTexture(aColor);
      break;
    case HASH:
      texture = createHashTexture();
      break;
    case VERTICAL:
      texture = createVerticalLineTexture(aColor);
      break;
    case FISH:
      texture = createFishTexture();
      break;
    case SEAWEED:
      texture = createSeaweedTexture();
      break;
    case PLUS:
      texture = createPlusTexture(aColor);
      break;
    case CHECKERED_DOT:
      texture = createCheckeredDotsTexture(aColor);
      break;
    case DOT:
      texture = createDotsTexture(aColor);
      break;
    case FILLED_CIRCLE:
      texture = createFilledCircle(aColor);
      break;
    case SMALLER_FILLED_CIRCLE:
      texture = createSmallerFilledCircle(aColor);
      break;
    case FILLED_CIRCLE_WITH_ANTENNA:
      texture = createFilledCircleWithAntenna(aColor);
      break;
    case STIPPLE:
      texture = createStipple(aColor);
      break;
    // MINEFIELD reaches this branch because it needs the domain object and style, which only the
    // four-argument overload receives.
    default:
      throw new IllegalArgumentException("Unsupported pattern type " + aPattern);
    }
    return texture;
  }

  /**
   * Create a specialized fill texture.
   *
   * @param aPattern             The pattern
   * @param aObject              The domain object.
   * @param aStyle               The symbology style.
   * @param aModifiersFillColour The modifiers fill colour.
   * @return A fill texture computed from the domain object, the symbol style and
   *         the modifier fill colour.
   */
  public static ILcdIcon createFillTexture(PatternType aPattern,
                                           Object aObject,
                                           ILinMilitarySymbolStyle aStyle,
                                           Color aModifiersFillColour) {
    ILcdIcon texture;

    switch (aPattern) {
    case MINEFIELD:
      // A new icon provider is made on every call; nothing is cached between calls.
      texture = MineTypeSupport.getMineIcon(aObject, aStyle, aModifiersFillColour, new TLcdMS2525bObjectIconProvider());
      break;
    default:
      // Every pattern except MINEFIELD ignores the object and style and uses the modifiers colour
      // as the pattern colour.
      texture = createFillTexture(aPattern, aModifiersFillColour);
    }

    return texture;
  }

  /**
   * Creates an fill texture of hatched lines.
   *
   * @param aColor A color for the hatched lines.
   * @return The fill image.
   */
  public static ILcdIcon createHatchedTexture(final Color aColor) {
    final int size = 10;
    return new Icon("hatched", size, size) {
      public void paint(Graphics2D g) {
        // Any x scale other than exactly 1 is treated as printing; an icon scaled by toImage with
        // a density other than 1 takes this branch too.
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        // Working in units of 1/16 pixel with a 16-unit stroke keeps the line one pixel wide while
        // letting the integer endpoints land on half-pixel positions; 5 * 16 = 80 units is 5
        // pixels.
        g.scale(1.0 / 16, 1.0 / 16);
        g.setStroke(new BasicStroke(16));
        if (print) {
          // When printing, the lines stop at the tile edges so that adjacent tiles join without
          // overlapping strokes.
          g.drawLine(size / 2 * 16, size * 16, size * 16, size / 2 * 16);
          g.drawLine(0, size / 2 * 16, size / 2 * 16, 0);
        } else {
          // On screen the lines run past the 10x10 tile, from -5 to 15 pixels, so the stroke caps
          // are clipped off and the diagonals meet cleanly at the tile borders.
          g.drawLine(0, 3 * size / 2 * 16, 3 * size / 2 * 16, 0);
          g.drawLine(-size / 2 * 16, size * 16, size * 16, -size / 2 * 16);
        }
      }
    };
  }

  /**
   * Creates a diagonal fill texture.
   *
   * @param aColor A color for the diagonal lines.
   * @return The fill image.
   */
  public static ILcdIcon createDiagonalDownwardTexture(final Color aColor) {
    final int size = 10;
    return new Icon("diagonal downward", size, size) {
      public void paint(Graphics2D g) {
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        g.scale(1.0 / 16, 1.0 / 16);
        g.setStroke(new BasicStroke(16));
        // The same print and screen split as the hatched texture, mirrored so the lines run
        // downward from left to right.
        if (print) {
          g.drawLine(size / 2 * 16, 0, size * 16, size / 2 * 16);
          g.drawLine(0, size / 2 * 16, size / 2 * 16, size * 16);
        } else {
          g.drawLine(0, -size / 2 * 16, 3 * size / 2 * 16, size * 16);
          g.drawLine(-size / 2 * 16, 0, size * 16, 3 * size / 2 * 16);
        }
      }
    };
  }

  /**
   * Creates an outlined diamond texture.
   *
   * @param aColor A color for the diamond.
   * @return The fill image.
   */
  public static ILcdIcon createOutlinedDiamondTexture(final Color aColor) {
    final int size = 10;
    return new Icon("outlined diamond", size, size) {
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        g.setStroke(new BasicStroke(1));
        // The diamond's corners touch the midpoints of the tile edges, so neighbouring tiles meet
        // corner to corner.
        int xInts[] = {0, size / 2, size, size / 2};
        int yInts[] = {size / 2, 0, size / 2, size};
        Polygon p = new Polygon(xInts, yInts, xInts.length);
        g.drawPolygon(p);
      }
    };
  }

  /**
   * Creates a solid diamond fill texture.
   *
   * @param aColor A color for the solid diamond.
   * @return The fill image.
   */
  public static ILcdIcon createSolidDiamondTexture(final Color aColor) {
    final int size = 10;
    return new Icon("solid diamond", size, size) {
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        g.setStroke(new BasicStroke(1));
        int xInts[] = {0, size / 2, size, size / 2};
        int yInts[] = {size / 2, 0, size / 2, size};
        Polygon p = new Polygon(xInts, yInts, xInts.length);
        g.fillPolygon(p);
      }
    };
  }

  /**
   * Creates a grid texture.
   *
   * @param aColor A color for the grid.
   * @return The fill image.
   */
  public static ILcdIcon createGridTexture(final Color aColor) {
    final int size = 10;
    return new Icon("grid", size, size) {
      public void paint(Graphics2D g) {
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        g.scale(1.0 / 16, 1.0 / 16);
        g.setStroke(new BasicStroke(16));
        if (print) {
          g.drawLine(0, size / 2 * 16, size * 16, size / 2 * 16);
          g.drawLine(size / 2 * 16, 0, size / 2 * 16, size * 16);
        } else {
          g.drawLine(-size / 2 * 16, size / 2 * 16, 3 * size / 2 * 16, size / 2 * 16);
          g.drawLine(size / 2 * 16, -size / 2 * 16, size / 2 * 16, 3 * size / 2 * 16);
        }
      }
    };
  }

  /**
   * Creates a dotted grid texture.
   *
   * @param aColor A color for the dotted grid.
   * @return The fill image.
   */
  public static ILcdIcon createDottedGridTexture(final Color aColor) {
    final int size = 10;
    // This is a third of the tile, about 3.33 pixels, so the dots sit at 0, 3.33 and 6.67 along
    // the top and left edges.
    final float thirdth = size / 3.f;

    return new Icon("dotted grid", size, size) {
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        Ellipse2D.Float tl = new Ellipse2D.Float(0, 0, 1, 1);
        Ellipse2D.Float cL = new Ellipse2D.Float(0, thirdth, 1, 1);
        Ellipse2D.Float bL = new Ellipse2D.Float(0, 2 * thirdth, 1, 1);
        Ellipse2D.Float cT = new Ellipse2D.Float(thirdth, 0, 1, 1);
        Ellipse2D.Float tR = new Ellipse2D.Float(2 * thirdth, 0, 1, 1);

        // Only the top row and left column are filled; repeating the tile fills in the rest of the
        // grid.
        g.fill(tl);
        g.fill(cL);
        g.fill(bL);
        g.fill(cT);
        g.fill(tR);
      }
    };
  }

  /**
   * Creates a circle texture.
   *
   * @param aColor A color for the circle texture.
   * @return The fill image.
   */
  public static ILcdIcon createCircleTexture(final Color aColor) {
    // The tile is 21 pixels so the 10-pixel circle drawn at offset 10 ends at pixel 20 and its
    // last pixel column is not clipped.
    final int size = 21;
    return new Icon("circle", size, size) {
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        // CIRCLE_RADIUS is used as both offset and diameter, so this draws a circle 10 pixels wide
        // at (10,10), not a circle of radius 10.
        g.drawArc(CIRCLE_RADIUS, CIRCLE_RADIUS, CIRCLE_RADIUS, CIRCLE_RADIUS, 0, 360);
      }
    };
  }

  /**
   * Creates a hash texture.
   *
   * @return The fill image.
   */
  public static ILcdIcon createHashTexture() {
    final int width = 40;
    final int height = 60;
    return new Icon("hash", width, height) {
      public void paint(Graphics2D g) {
        // The scaling is 0.25 across and 0.375 down, so the 0 to 130 drawing range maps to about
        // 32 by 49 pixels inside the 40x60 tile.
        g.scale(.25, .25 * 1.5);
        g.setColor(new Color(192, 192, 192));
        g.setStroke(new BasicStroke(4));
        // The two hash marks are offset by (80, 80) in drawing units, which staggers them when the
        // tile repeats.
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

  /**
   * Creates a line texture with vertical lines.
   *
   * @return The fill image.
   */
  public static ILcdIcon createVerticalLineTexture(final Color aColor) {
    final int size = 20;
    return new Icon("vertical line", size, size) {
      @Override
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        // This stroke has no effect because the line is drawn as a filled polygon.
        g.setStroke(new BasicStroke(2f));
        // A 2-pixel band at x 18 to 20 on the right edge of a 20-pixel tile gives one vertical
        // line every 20 pixels.
        int xInts[] = {18, 20, 20, 18};
        int yInts[] = {0, 0, size, size};
        Polygon p = new Polygon(xInts, yInts, xInts.length);
        g.fillPolygon(p);
      }
    };
  }

  /**
   * Creates a line texture with horizontal lines.
   *
   * @param color the color to fill the texture with.
   * @return The fill image.
   */
  public static ILcdIcon createHorizontalLineTexture(final Color color) {
    final int size = 20;
    return new Icon("horizontal line", size, size) {
      @Override
      public void paint(Graphics2D g) {
        g.setColor(color);
        g.setStroke(new BasicStroke(2f));
        int xInts[] = {0, 0, size, size};
        // A 2-pixel band along the bottom edge, y 18 to 20, gives one horizontal line every 20
        // pixels.
        int yInts[] = {18, 20, 20, 18};
        Polygon p = new Polygon(xInts, yInts, xInts.length);
        g.fillPolygon(p);
      }
    };
  }

  /**
   * Creates a fish texture.
   *
   * @return A fish texture
   */
  public static Icon createFishTexture() {
    final int size = 60;
    return new Icon("fish", size, size) {
      public void paint(Graphics2D g) {
        g.setColor(new Color(192, 192, 192));
        g.drawRect(0, 10, 20, 10);
        g.drawLine(10, 10, 2, 2);
      }
    };
  }

  /**
   * Creates a seaweed texture.
   *
   * @return A seaweed texture
   */
  public static Icon createSeaweedTexture() {
    int width = 60;
    int height = 35;
    return new Icon("seaweed", width, height) {
      @Override
      public void paint(Graphics2D g) {
        // Drawing units are a quarter pixel, so the 240x80 unit drawing fits the 60x35 tile.
        g.scale(0.25, 0.25);
        g.setColor(Color.lightGray);
        g.setStroke(new BasicStroke(4));
        GeneralPath p = new GeneralPath();

        p.moveTo(0, 0);
        p.lineTo(40, 20);
        p.moveTo(14, 7.5f);
        p.lineTo(0, 15);
        p.moveTo(15, 40);
        p.lineTo(40, 20);
        p.curveTo(50, 15, 70, 15, 59, 15);
        p.moveTo(45, 0);
        p.lineTo(60, 15);
        p.curveTo(70, 25, 90, 25, 80, 25);
        p.moveTo(60, 40);
        p.curveTo(70, 25, 90, 25, 80, 25);
        p.curveTo(115, 25, 125, 15, 120, 20);
        g.draw(p);
        // The path is drawn a second time shifted by (120, 40) units, which is (30, 10) pixels, so
        // the repeated pattern is staggered.
        AffineTransform transfo = new AffineTransform();
        transfo.translate(120, 40);
        p.transform(transfo);
        g.draw(p);
      }
    };
  }

  /**
   * Creates a plus texture.
   *
   * @param color the color to fill the texture with.
   * @return A plus texture
   */
  public static Icon createPlusTexture(final Color color) {
    int size = 20;
    return new Icon("plus", size, size) {
      @Override
      public void paint(Graphics2D g) {
        g.setColor(color);
        int x[] = new int[]{0, 2, 2, 3, 3, 5, 5, 3, 3, 2, 2, 0};
        // The plus is drawn around a local origin with negative y values, and the translate moves
        // it to about the centre of the tile.
        int y[] = new int[]{0, 0, -2, -2, 0, 0, 1, 1, 3, 3, 1, 1};
        Polygon plus = new Polygon(x, y, x.length);
        plus.translate(8, 10);
        g.fill(plus);
      }
    };
  }

  /**
   * Creates a fill texture with checkered dots.
   *
   * @param aColor The color for the checkered dots.
   * @return A fill texture with checkered dots.
   */
  public static Icon createCheckeredDotsTexture(final Color aColor) {
    int size = 40;
    return new Icon("checkered dots", size, size) {
      @Override
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        Ellipse2D.Float dot1 = new Ellipse2D.Float(0, 0, 5, 5);
        // Dots at (0,0) and (20,20) in a 40-pixel tile stay diagonally offset when tiled, giving a
        // checkered layout.
        Ellipse2D.Float dot2 = new Ellipse2D.Float(20, 20, 5, 5);

        g.fill(dot1);
        g.fill(dot2);
      }
    };
  }

  /**
   * Creates a fill texture with dots.
   *
   * @param aColor The color for the dots.
   * @return A fill texture with dots.
   */
  public static Icon createDotsTexture(final Color aColor) {
    int size = 20;
    return new Icon("dots", size, size) {
      @Override
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        Ellipse2D.Float dot1 = new Ellipse2D.Float(0, 0, 5, 5);

        g.fill(dot1);
      }
    };
  }

  /**
   * Creates a fill texture with a filled circle with antenna.
   *
   * @param aColor the color
   * @return A fill texture with a filled circle with antenna.
   */
  public static Icon createFilledCircleWithAntenna(final Color aColor) {
    int size = 20;
    return new Icon("filled circle with antenna", size, size) {
      @Override
      public void paint(Graphics2D g) {
        g.setColor(aColor);
        g.fillOval(4, 8, 12, 12);
        g.drawLine(10, 15, 3, 5);
        g.drawLine(10, 15, 17, 5);
      }
    };
  }

  /**
   * Creates a fill texture with a filled circle.
   *
   * @param aColor the color
   * @return A fill texture with a filled circle.
   */
  public static ILcdIcon createFilledCircle(final Color aColor) {
    int size = 20;
    return new Icon("filled circle", size, size) {
      public void paint(Graphics2D aGraphics) {
        aGraphics.setColor(aColor);
        aGraphics.fillOval(4, 8, 12, 12);
      }
    };
  }

  /**
   * Creates a fill texture with a smaller filled circle.
   *
   * @param aColor color
   * @return A fill texture with a smaller filled circle.
   */
  public static ILcdIcon createSmallerFilledCircle(final Color aColor) {
    int size = 20;
    return new Icon("smaller filled circle", size, size) {
      public void paint(Graphics2D aGraphics) {
        aGraphics.setColor(aColor);
        aGraphics.fillOval(4, 8, 10, 10);
      }
    };
  }

  /**
   * Creates a fill texture with a stipple.
   * A stipple is a punching hole.
   *
   * @param aColor color
   * @return A fill texture with a stipple.
   */
  public static ILcdIcon createStipple(final Color aColor) {
    // A 2x2 tile with one filled pixel colours one pixel in four.
    int size = 2;
    return new Icon("stipple", size, size) {
      public void paint(Graphics2D aGraphics) {
        aGraphics.setColor(aColor);
        aGraphics.fillRect(0, 0, 1, 1);
      }
    };
  }

  /**
   * Creates an fill texture of diagonal lines.
   *
   * @param aColor A color for the diagonal lines.
   * @return The fill image.
   */
  public static ILcdIcon createDiagonalBrickTexture(final Color aColor) {
    final int size = 10;
    return new Icon("diagonal Brick", size, size) {
      @Override
      public void paint(Graphics2D g) {
        // The first two lines follow the hatched texture; the third adds a downward diagonal on
        // the lower-left half only, which gives the brick offset.
        boolean print = g.getTransform().getScaleX() != 1.0;
        g.setColor(aColor);
        g.scale(1.0 / 16, 1.0 / 16);
        g.setStroke(new BasicStroke(16));
        if (print) {
          g.drawLine(size / 2 * 16, size * 16, size * 16, size / 2 * 16);
          g.drawLine(0, size / 2 * 16, size / 2 * 16, 0);
          g.drawLine(0, size / 2 * 16, size / 2 * 16, size * 16);
        } else {
          g.drawLine(0, 3 * size / 2 * 16, 3 * size / 2 * 16, 0);
          g.drawLine(-size / 2 * 16, size * 16, size * 16, -size / 2 * 16);
          g.drawLine(0, size / 2 * 16, size / 2 * 16, size * 16);
        }
      }
    };
  }

  /**
   * Base class for the fill texture icons, painted through {@link #paint(Graphics2D)}.
   */
  public abstract static class Icon implements ILcdIcon {
    private String name;
    private final int width, height;
    private boolean antiAliased;

    protected Icon(String aName, int aWidth, int aHeight, boolean aAntiAliased) {
      name = aName;
      width = aWidth;
      height = aHeight;
      antiAliased = aAntiAliased;
    }

    protected Icon(String aName, int aWidth, int aHeight) {
      this(aName, aWidth, aHeight, true);
    }

    /**
     * The graphics must be a Graphics2D, or the cast fails.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      // The original transform is saved because paint implementations scale the graphics;
      // restoring it keeps the caller's transform unchanged.
      AffineTransform t = g2d.getTransform();
      g2d.translate(x, y);
      // The previous antialiasing hint is passed back afterwards so the caller's rendering
      // settings are restored.
      Object oldAA = TLinGXYPainterUtil.setAntiAliasing(g, antiAliased);
      paint(g2d);
      TLinGXYPainterUtil.unSetAntiAliasing(g, oldAA);
      g2d.setTransform(t);
    }

    public abstract void paint(Graphics2D g);

    public int getIconWidth() {
      return width;
    }

    public int getIconHeight() {
      return height;
    }

    public String toString() {
      return name;
    }

    /**
     * Copying is shallow, so a clone shares the name and settings of the original.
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

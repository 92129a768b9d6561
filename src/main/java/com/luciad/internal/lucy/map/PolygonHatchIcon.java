/*
 * Draws a small pentagon swatch that previews a fill, hatch and outline style. paintIcon fills the
 * shape, then hatches inside it, then strokes the outline, so each layer sits on top of the one
 * before. All style state lives in mutable fields that are set before painting. Width and height
 * are fixed at construction and size both the polygon and the hatch loops. clone copies every
 * setting into a new icon.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle.Pattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.EnumSet;

/**
 * An icon that paints a polygon: filled with the default fill color when the hatch pattern holds
 * {@link Pattern#BACKGROUND}, hatched with the hatch line color for the line patterns it holds, and
 * outlined with the default color. A color that is <code>null</code> is not painted. The outline
 * can be dashed, and the fill stippled (every other pixel).
 */
public class PolygonHatchIcon implements ILcdIcon {

  /**
   * Distance in pixels between hatch lines. On a 16-pixel icon, horizontal hatching draws lines at
   * offsets 0, 4, 8 and 12.
   */
  private static final int HATCH_SPACING = 4;

  private final int width;
  private final int height;
  private Color defaultColor;
  private Color defaultFillColor;
  private Color hatchLineColor;
  /**
   * By default the shape gets a plain fill and no hatch lines. The set is owned by this icon, and
   * callers only ever get copies of it.
   */
  private EnumSet<Pattern> hatchPattern = EnumSet.of(Pattern.BACKGROUND);
  private boolean dashed = false;
  private boolean fillStippled = false;

  public PolygonHatchIcon(int aWidth, int aHeight) {
    width = aWidth;
    height = aHeight;
  }

  public void setDefaultColor(Color aColor) {
    defaultColor = aColor;
  }

  public Color getDefaultColor() {
    return defaultColor;
  }

  public void setDefaultFillColor(Color aColor) {
    defaultFillColor = aColor;
  }

  public Color getDefaultFillColor() {
    return defaultFillColor;
  }

  public void setHatchLineColor(Color aColor) {
    hatchLineColor = aColor;
  }

  public Color getHatchLineColor() {
    return hatchLineColor;
  }

  public void setHatchPattern(EnumSet<Pattern> aPattern) {
    // A null pattern means neither fill nor hatching, because BACKGROUND is then absent. The set
    // is cloned so that later edits by the caller don't change this icon.
    hatchPattern = aPattern == null ? EnumSet.noneOf(Pattern.class) : aPattern.clone();
  }

  public EnumSet<Pattern> getHatchPattern() {
    // Returns a copy, so callers can't change the icon's pattern behind its back.
    return hatchPattern.clone();
  }

  public boolean isDashed() {
    return dashed;
  }

  public void setDashed(boolean aDashed) {
    dashed = aDashed;
  }

  public boolean isFillStippled() {
    return fillStippled;
  }

  public void setFillStippled(boolean aFillStippled) {
    fillStippled = aFillStippled;
  }

  private Polygon createPolygon(int aX, int aY) {
    // An irregular pentagon inside the icon, with a 1-pixel inset.
    int[] xs = {aX + 1, aX + width * 2 / 5, aX + width - 2, aX + width - 2, aX + width / 4};
    // Example with a 20x20 icon at (0,0): the vertices are (1,6), (8,1), (18,5), (18,18) and
    // (5,18).
    int[] ys = {aY + height / 3, aY + 1, aY + height / 4, aY + height - 2, aY + height - 2};
    return new Polygon(xs, ys, xs.length);
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Works on a copy of the graphics so that the hint, paint, stroke and clip changes below don't
    // reach the caller. The finally block disposes the copy.
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      Polygon polygon = createPolygon(aX, aY);
      // The fill color is used only when BACKGROUND is in the pattern. A pattern holding just line
      // types gives hatching over an unfilled interior.
      if (defaultFillColor != null && hatchPattern.contains(Pattern.BACKGROUND)) {
        if (fillStippled) {
          // A 2x2 tile with two opposite pixels set: a checkerboard of the fill color.
          BufferedImage tile = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
          tile.setRGB(0, 0, defaultFillColor.getRGB());
          tile.setRGB(1, 1, defaultFillColor.getRGB());
          // Anchoring the texture at the icon origin keeps the checkerboard aligned to the icon
          // wherever it is painted.
          g.setPaint(new TexturePaint(tile, new Rectangle(aX, aY, 2, 2)));
        } else {
          g.setColor(defaultFillColor);
        }
        g.fill(polygon);
      }
      // Hatching comes after the fill and before the outline, so the lines lie over the fill and
      // the outline covers their ends.
      if (hatchLineColor != null) {
        paintHatching(g, polygon, aX, aY);
      }
      if (defaultColor != null) {
        g.setColor(defaultColor);
        // A dashed outline uses 3-pixel dashes with 2-pixel gaps. Both variants are 1.5 pixels
        // wide.
        g.setStroke(dashed ?
                    new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{3f, 2f}, 0f) :
                    new BasicStroke(1.5f));
        g.draw(polygon);
      }
    } finally {
      g.dispose();
    }
  }

  /**
   * Draws lines across the whole icon box and lets the polygon clip cut them to its shape.
   * Patterns combine: HORIZONTAL plus VERTICAL gives a grid.
   */
  private void paintHatching(Graphics2D aGraphics, Polygon aPolygon, int aX, int aY) {
    Shape oldClip = aGraphics.getClip();
    aGraphics.clip(aPolygon);
    aGraphics.setColor(hatchLineColor);
    aGraphics.setStroke(new BasicStroke(1f));
    // The diagonal loops span width+height so that lines starting beyond the box still cross all
    // of it.
    int size = width + height;
    if (hatchPattern.contains(Pattern.HORIZONTAL)) {
      for (int y = aY; y < aY + height; y += HATCH_SPACING) {
        aGraphics.drawLine(aX, y, aX + width, y);
      }
    }
    if (hatchPattern.contains(Pattern.VERTICAL)) {
      for (int x = aX; x < aX + width; x += HATCH_SPACING) {
        aGraphics.drawLine(x, aY, x, aY + height);
      }
    }
    if (hatchPattern.contains(Pattern.SLASH)) {
      for (int i = 0; i < size; i += HATCH_SPACING) {
        // Each slash runs from (i, top) down-left to (i-height, bottom). On a 20x20 icon, i=36
        // draws from (36,0) to (16,20), which covers the lower-right corner.
        aGraphics.drawLine(aX + i, aY, aX + i - height, aY + height);
      }
    }
    if (hatchPattern.contains(Pattern.BACK_SLASH)) {
      // Back-slashes run down-right. Starting i at -height covers the lower-left area; for
      // example, i=-20 on a 20x20 icon draws from (-20,0) to (0,20).
      for (int i = -height; i < width; i += HATCH_SPACING) {
        aGraphics.drawLine(aX + i, aY, aX + i + height, aY + height);
      }
    }
    // Restores the clip so the outline isn't cut to the polygon. Without this, the outer half of
    // the outline stroke would be clipped away.
    aGraphics.setClip(oldClip);
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public Object clone() {
    PolygonHatchIcon icon = new PolygonHatchIcon(width, height);
    icon.setDefaultColor(defaultColor);
    icon.setDefaultFillColor(defaultFillColor);
    icon.setHatchLineColor(hatchLineColor);
    // The setter clones the set, so the two icons never share a pattern.
    icon.setHatchPattern(hatchPattern);
    icon.setDashed(dashed);
    icon.setFillStippled(fillStippled);
    return icon;
  }
}

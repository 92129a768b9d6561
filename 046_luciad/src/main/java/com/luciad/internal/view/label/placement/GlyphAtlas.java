/*
 * Packs glyph images into one square ARGB image, filling rows left to right from the top-left
 * corner and starting a new row when a glyph would pass the right edge. fits lets callers check
 * beforehand whether a glyph with given metrics still has room. drawGlyph then renders the glyph
 * with its optional halo, moves the cursor and returns a Glyph holding its position and extent as
 * fractions of the atlas size. Each draw also grows a dirty rectangle, and a texture takes and
 * clears that rectangle so it uploads only changed pixels.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.RectBounds2D;
import com.luciad.util.collections.IntList;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Surface containing glyphs.
 */
class GlyphAtlas {

  private static final int ORIGIN = 0;
  private static final int GLYPH_PADDING = 4;
  private final int size;
  final BufferedImage image;
  private ILcd2DEditableBounds dirtyArea = null;
  private final Font font;
  private final Color textColor;
  private final int haloRadius;
  private final Color haloColor;
  /**
   * Code points in the order they were drawn, which FontGlyphCache walks to count a page's glyph
   * users before evicting the page.
   */
  private final IntList codePoints = new IntList();
  /**
   * Top-left corner of the next free slot; cursorY is the top of the current row.
   */
  private int cursorX;
  private int cursorY;

  GlyphAtlas(int size, TLspTextStyle aFont) {
    this.cursorX = ORIGIN;
    this.cursorY = ORIGIN;
    this.size = size;
    this.image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB_PRE);
    this.font = aFont.getFont();
    this.textColor = aFont.getTextColor();
    // The halo radius is the integer part of the style halo thickness. A thickness of 2.7 gives radius 2, which
    // means 25 halo draws per glyph.
    haloRadius = (int) aFont.getHaloThickness();
    this.haloColor = aFont.getHaloColor();
  }

  public int getSize() {
    return size;
  }

  public boolean fits(GlyphMetrics aMetrics) {
    float newX = cursorX;
    float newY = cursorY;
    double width = Math.ceil(aMetrics.getWidth());
    double height = Math.ceil(aMetrics.getHeight());

    // Example: size 512, cursor at x 500, glyph width 20 gives 520, which exceeds 512, so the
    // check moves to a new row whose top is lowered by this glyph's height.
    if (newX + width > size - ORIGIN) {
      newX = ORIGIN;
      newY += height;
    }
    return newY + height <= size - ORIGIN;
  }

  /**
   * Draws the glyph for the given code point at the next free position on this atlas.
   *
   * @param aCodePoint Unicode code point of the glyph.
   * @param aMetrics  the metrics related to the glyph.
   * @return a glyph that can be placed in glyph atlas.
   */
  public Glyph drawGlyph(int aCodePoint, GlyphMetrics aMetrics) {
    int x = cursorX;
    int y = cursorY;
    int width = (int) aMetrics.getWidth();
    int height = (int) aMetrics.getHeight();

    if (x + width > size - ORIGIN) {
      x = ORIGIN;
      y += aMetrics.getHeight();
    }

    if (y + height > size - ORIGIN) {
      throw new IllegalArgumentException("Not enough room to create a glyph");
    }

    Graphics2D g = (Graphics2D) image.getGraphics();
    try {
      g.setFont(font);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setBackground(new Color(0, 0, 0, 0));

      // erase background
      g.clearRect(x, y, width, height);

      String text = new String(new int[]{aCodePoint}, 0, 1);

      int descent = g.getFontMetrics().getMaxDescent();
      int adjustBottom = -descent;
      float xt = x + GLYPH_PADDING;
      // Baseline placement: with y 0, height 24, max descent 5 and padding 4, the text baseline
      // sits at 0 + 24 - 5 - 4 = 15.
      float yt = y + height + adjustBottom - GLYPH_PADDING;

      //Draw halo if specified
      if (haloRadius > 0) {
        g.setColor(haloColor);
        for (int i = -haloRadius; i <= haloRadius; i++) {
          for (int j = -haloRadius; j <= haloRadius; j++) {
            g.drawString(text, xt + i, yt + j);
          }
        }
      }
      g.setColor(textColor);
      g.drawString(text, xt, yt);

      // Example: x 128, y 64 and width 20 on a 512 atlas give minU 0.25, minV 0.125 and maxU
      // 20/512, about 0.039; maxU and maxV hold extents, not far corners.
      float minU = (float) x / size;
      float minV = (float) y / size;
      float maxU = (float) width / size;
      float maxV = (float) height / size;

      cursorX = x + width;
      cursorY = y;

      codePoints.add(aCodePoint);
      extendDirtyArea(minU, minV, maxU, maxV);
      return new Glyph(this, minU, minV, maxU, maxV);
    } finally {
      g.dispose();
    }
  }

  /**
   * Synchronized like isDirty and takeDirtyArea, so a texture bind on another thread sees a
   * consistent rectangle.
   */
  private synchronized void extendDirtyArea(float minU, float minV, float maxU, float maxV) {
    if (dirtyArea == null) {
      dirtyArea = new RectBounds2D(minU, minV, maxU, maxV);
    } else {
      dirtyArea.setTo2DUnion(minU, minV, maxU, maxV);
    }
  }

  public synchronized boolean isDirty() {
    return dirtyArea != null;
  }

  public IntList getCodePoints() {
    return codePoints;
  }

  public synchronized ILcdBounds takeDirtyArea() {
    ILcdBounds result = dirtyArea;
    dirtyArea = null;
    return result;
  }
}

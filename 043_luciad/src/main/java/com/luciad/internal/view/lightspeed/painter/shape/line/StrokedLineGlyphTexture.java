/*
 * Builds a texture atlas holding every glyph of a stroked line style. Each glyph's size is scaled
 * and rounded, the sizes are packed by a bin packer, and the glyphs are drawn in white into a
 * premultiplied ARGB image at their packed positions. The resulting texture keeps the
 * glyph-to-rectangle map so callers can find where each glyph sits.
 */
package com.luciad.internal.view.lightspeed.painter.shape.line;

import com.luciad.internal.lightspeed.view.TLin2DBinPacker;
import com.luciad.internal.lightspeed.view.TLin2DBinPacker.Rectangle;
import com.luciad.view.lightspeed.style.TLspStrokedLineStyle;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

class StrokedLineGlyphTexture extends TLsp2DImageTextureObject {

  public static final int VERSION = 2;

  private IdentityHashMap<TLspStrokedLineStyle.Glyph, Rectangle> glyphRectangles = new IdentityHashMap<TLspStrokedLineStyle.Glyph, Rectangle>();

  public static StrokedLineGlyphTexture create(TLspStrokedLineStyle aStyle, double aScaleFactor) {
    List<TLspStrokedLineStyle.Glyph> pattern = aStyle.getGlyphs();

    // The packer's spacing is 4 pixels scaled by the same factor as the glyphs, so at a factor of
    // 1.5 it becomes 6.
    TLin2DBinPacker binPacker = new TLin2DBinPacker((int) Math.round(4 * aScaleFactor));

    // The map is keyed by identity, so two equal but distinct glyph objects each get their own
    // rectangle, and lookups must use the very same instances.
    IdentityHashMap<TLspStrokedLineStyle.Glyph, Rectangle> glyphToRectangleMap = new IdentityHashMap<TLspStrokedLineStyle.Glyph, Rectangle>();
    for (int i = 0; i < pattern.size(); i++) {
      // The size is rounded after scaling: a glyph 5 wide at a factor of 1.5 takes 8 pixels (7.5
      // rounded up).
      int h = (int) Math.round(pattern.get(i).getHeight() * aScaleFactor);
      int w = (int) Math.round(pattern.get(i).getWidth() * aScaleFactor);

      glyphToRectangleMap.put(pattern.get(i), new Rectangle(i, w, h));
    }

    // The packer fills in each rectangle's calculated location and returns the overall size the
    // image needs.
    Dimension packedDimension = binPacker.pack(new ArrayList<Rectangle>(glyphToRectangleMap.values()));

    BufferedImage image = new BufferedImage((int) packedDimension.getWidth(), (int) packedDimension.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g2d = (Graphics2D) image.getGraphics();
    g2d.setColor(Color.white);

    for (TLspStrokedLineStyle.Glyph g : pattern) {
      Rectangle rectangle = glyphToRectangleMap.get(g);
      Point pos = new Point(rectangle.getCalculatedLocationX(), rectangle.getCalculatedLocationY());

      // Image glyphs paint themselves; other glyphs that are not spaces become solid white
      // rectangles, and spaces leave their area transparent.
      if (null != g.getImage()) {
        g.paintGlyph(g2d, pos.x, pos.y, aScaleFactor);
      } else if (!g.isSpace()) {
        g2d.fillRect(pos.x, pos.y, (int) Math.round(g.getWidth() * aScaleFactor), (int) Math.round(g.getHeight() * aScaleFactor));
      }
    }
    return new StrokedLineGlyphTexture(image, aStyle, glyphToRectangleMap);
  }


  StrokedLineGlyphTexture(BufferedImage aImage, TLspStrokedLineStyle aStyle,
                          IdentityHashMap<TLspStrokedLineStyle.Glyph, Rectangle> aGlyphToRectanglesMap) {
    // The constructor replaces the empty map from the field initializer with the packed map.
    super(aImage, true, false);
    this.glyphRectangles = aGlyphToRectanglesMap;
  }

  public Point getGlyphLocation(TLspStrokedLineStyle.Glyph aGlyph) {
    // The glyph must be one of the style's instances used in create; any other object yields no
    // rectangle, and the lookup fails with a NullPointerException.
    return new Point(glyphRectangles.get(aGlyph).getCalculatedLocationX(), glyphRectangles.get(aGlyph).getCalculatedLocationY());
  }

}

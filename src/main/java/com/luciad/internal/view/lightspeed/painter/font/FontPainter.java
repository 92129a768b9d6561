/*
 * Separates how label code asks for glyphs from how they are drawn. Callers size text with
 * computeGlyphSizes, obtain paintings and sizes with computeGlyphInfos and later release those
 * with unregisterText, then draw glyph quads through renderVertexArray. A painter also reports
 * through its listeners when a glyph's painting changes, so earlier paintings can be replaced.
 */
package com.luciad.internal.view.lightspeed.painter.font;

import com.luciad.internal.view.lightspeed.painter.label.TextGlyphCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Paints the glyphs of a text style: gives the size and the texture painting of each glyph of a
 * text, and renders vertex arrays of glyph quads with the texture those paintings refer to.
 */
public interface FontPainter {

  /**
   * Returns the factor by which the glyph images are scaled relative to the text style's font.
   */
  double getImageScaleFactor();

  /**
   * Returns the text style whose glyphs this painter paints.
   */
  TLspTextStyle getTextStyle();

  /**
   * Fills the size of each glyph of the text.
   *
   * @return whether the sizes were computed
   */
  boolean computeGlyphSizes(String aText, TLspContext aContext, TextGlyphCache.GlyphSize[] aGlyphSizeInfoSFCT);

  /**
   * Fills the painting and the size of each glyph of the text; the glyphs stay registered for the
   * text until {@link #unregisterText} is called for it.
   *
   * @return whether the glyph information was computed
   */
  boolean computeGlyphInfos(String aText, TLspContext aContext, TextGlyphCache.GlyphPainting[] aGlyphPaintingInfosSFCT, TextGlyphCache.GlyphSize[] aGlyphSizeInfoSFCT);

  /**
   * Releases the glyphs registered for the text by {@link #computeGlyphInfos}.
   */
  void unregisterText(String aText, ILspView aView);

  /**
   * Releases the resources of this painter.
   */
  void destroy();

  /**
   * Listeners receive glyphInfoChanged events carrying the old and new painting of the glyph and
   * this painter.
   */
  void addGlyphInfoListener(FontPainterListener aGlyphInfoListener);

  void removeGlyphInfoListener(FontPainterListener aGlyphInfoListener);

  /**
   * Renders a vertex array of glyph quads with the glyph texture identified by the given key.
   */
  void renderVertexArray(ILcdGLDrawable aGLDrawable, Object aVertexArrayKey, ILspVertexArray aVertexArray, TLspContext aContext);

  /**
   * Is told when the painting of a glyph changed, for example because it moved to another texture.
   */
  interface FontPainterListener {

    /**
     * Gives the code point, its painting before and after the change, and the painter that owns
     * it, so one listener can serve several painters.
     */
    void glyphInfoChanged(int aCodePoint, TextGlyphCache.GlyphPainting aOldGlyphPaintingInfo, TextGlyphCache.GlyphPainting aNewGlyphPaintingInfo, FontPainter aFontPainter);
  }
}

package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the old OpenGL 3D view module's texture font (not rebuilt: a renderer): keeps its font,
 * text and halo colors and measures glyphs and strings with the font; drawing does nothing.
 */
public class TLcdGLTextureFont {

  private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

  private Font fFont;
  private Color fTextColor;
  private Color fHaloColor;
  private boolean fHaloEnabled = true;

  /**
   * A font without halo.
   */
  public TLcdGLTextureFont(Font aFont, Color aTextColor) {
    this(aFont, aTextColor, null);
    fHaloEnabled = false;
  }

  public TLcdGLTextureFont(Font aFont, Color aTextColor, Color aHaloColor) {
    fFont = aFont;
    fTextColor = aTextColor;
    fHaloColor = aHaloColor;
  }

  public Font getFont() {
    return fFont;
  }

  public void setFont(Font aFont) {
    fFont = aFont;
  }

  public Color getTextColor() {
    return fTextColor;
  }

  public void setTextColor(Color aTextColor) {
    fTextColor = aTextColor;
  }

  public Color getHaloColor() {
    return fHaloColor;
  }

  public void setHaloColor(Color aHaloColor) {
    fHaloColor = aHaloColor;
  }

  public boolean isHaloEnabled() {
    return fHaloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    fHaloEnabled = aHaloEnabled;
  }

  /**
   * The width of a glyph cell over its height (cells are square).
   */
  public float getAspect() {
    return 1f;
  }

  public float getGlyphWidth(char aCharacter) {
    return (float) fFont.getStringBounds(String.valueOf(aCharacter), RENDER_CONTEXT).getWidth();
  }

  public float getGlyphHeight(char aCharacter) {
    return (float) fFont.getStringBounds(String.valueOf(aCharacter), RENDER_CONTEXT).getHeight();
  }

  /**
   * The width of the string when a character as wide as the font's 'M' is aCharacterWidth wide.
   */
  public double getStringWidth(String aString, double aCharacterWidth) {
    Rectangle2D unit = fFont.getStringBounds("M", RENDER_CONTEXT);
    Rectangle2D text = fFont.getStringBounds(aString, RENDER_CONTEXT);
    return unit.getWidth() == 0 ? 0 : text.getWidth() / unit.getWidth() * aCharacterWidth;
  }

  public void drawString(ILcdGLDrawable aGLDrawable, float[] aGlyphVertices, String aString) {
    // Stand-in: no text is drawn.
  }
}

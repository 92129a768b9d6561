package com.luciad.view.lightspeed.textfont;

/**
 * Describes a specific glyph.
 */
public final class GlyphInfo {

  /**
   * Sizes are in the units of the size passed to TextFont.getGlyphInfo. Texture values are
   * fractions of the atlas size.
   */
  private float advance;
  private float size;
  private float texU;
  private float texV;
  private float texWidth;
  private float texHeight;
  /**
   * The advance is not reduced by this padding; subtract it to space glyphs as TextFont does.
   */
  private float padding;

  GlyphInfo(float advance, float size, float texU, float texV, float texWidth, float texHeight, float padding) {
    this.advance = advance;
    this.size = size;
    this.texU = texU;
    this.texV = texV;
    this.texWidth = texWidth;
    this.texHeight = texHeight;
    this.padding = padding;
  }

  /**
   * Returns the horizontal advance to the next glyph.
   *
   * @return the horizontal advance.
   */
  public float getAdvance() {
    return advance;
  }

  /**
   * Returns the size of the glyph.
   *
   * @return the size of the glyph.
   */
  public float getSize() {
    return size;
  }

  /**
   * Returns the horizontal coordinate of the glyph's location in the texture.
   *
   * @return the horizontal coordinate of the glyph's location in the texture.
   */
  public float getTexU() {
    return texU;
  }

  /**
   * Returns the vertical coordinate of the glyph's location in the texture.
   *
   * @return the vertical coordinate of the glyph's location in the texture.
   */
  public float getTexV() {
    return texV;
  }

  /**
   * Returns the width of the glyph in the texture.
   *
   * @return the width of the glyph in the texture.
   */
  public float getTexWidth() {
    return texWidth;
  }

  /**
   * Returns the height of the glyph in the texture.
   *
   * @return the height of the glyph in the texture.
   */
  public float getTexHeight() {
    return texHeight;
  }

  /**
   * Returns the padding of the glyph in the texture.
   *
   * @return the padding of the glyph in the texture.
   */
  public float getPadding() {
    return padding;
  }
}

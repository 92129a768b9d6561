package com.luciad.internal.view.label.placement;

/**
 * Holds information about the metrics of a glyph, pertaining width, height and the advance used when rendering a sequence of glyphs.
 */
public final class GlyphMetrics {

  /**
   * All fields are final, so instances can be shared between threads. FontGlyphCache stores sizes
   * that already include the padding border.
   */
  private final float width, height;
  private final float advance;

  /**
   * @param width   the width of the bounding box of the glyph.
   * @param height  the height of the bounding box of the glyph.
   * @param advance the distance to be advanced before rendering the next glyph.
   */
  public GlyphMetrics(float width, float height, float advance) {
    this.width = width;
    this.height = height;
    this.advance = advance;
  }

  /**
   * Returns the width of the bounding box of the glyph. Thread-safe.
   *
   * @return the width of the bounding box of the glyph.
   */
  public float getWidth() {
    return width;
  }

  /**
   * Returns the height of the bounding box of the glyph. Thread-safe.
   *
   * @return the height of the bounding box of the glyph.
   */
  public float getHeight() {
    return height;
  }

  /**
   * Returns the distance to be advanced before rendering the next glyph. Thread-safe.
   *
   * @return the distance to be advanced before rendering the next glyph.
   */
  public float getAdvance() {
    return advance;
  }
}

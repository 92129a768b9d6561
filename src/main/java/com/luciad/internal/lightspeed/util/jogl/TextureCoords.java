/*
 * Immutable holder for the s and t values at the four edges of a region, built by
 * Texture.getSubImageTexCoords and read back per corner when drawing.
 */
package com.luciad.internal.lightspeed.util.jogl;

/**
 * The texture coordinates of the edges of a (sub-)image inside a {@link Texture}.
 */
public final class TextureCoords {

  private final float left;
  /**
   * For coordinates from Texture, bottom is greater than top, since t = 0 is the image's top row.
   */
  private final float bottom;
  private final float right;
  private final float top;

  public TextureCoords(float aLeft, float aBottom, float aRight, float aTop) {
    left = aLeft;
    bottom = aBottom;
    right = aRight;
    top = aTop;
  }

  /**
   * @return the s coordinate of the left edge
   */
  public float left() {
    return left;
  }

  /**
   * @return the t coordinate of the bottom edge
   */
  public float bottom() {
    return bottom;
  }

  /**
   * @return the s coordinate of the right edge
   */
  public float right() {
    return right;
  }

  /**
   * @return the t coordinate of the top edge
   */
  public float top() {
    return top;
  }

  @Override
  public String toString() {
    return "TextureCoords[left=" + left + ", bottom=" + bottom + ", right=" + right + ", top=" + top + "]";
  }
}

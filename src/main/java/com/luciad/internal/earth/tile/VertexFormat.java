/*
 * Describes the layout of one vertex as a count of floats with offsets for normals and texture
 * coordinates; the position always occupies the last three floats.
 */
package com.luciad.internal.earth.tile;

/**
 * Specifies the format of vertices in a vertex array.
 */
public final class VertexFormat {

  private final int size;
  private final int normalOffset;
  /**
   * -1 means no texture coordinates; for example, (8, 2, 0) puts texture at 0-1, normal at 2-4 and
   * position at 5-7.
   */
  private final int textureOffset;

  VertexFormat(int size, int normalOffset, int textureOffset) {
    this.size = size;
    this.normalOffset = normalOffset;
    this.textureOffset = textureOffset;

  }

  public int getSize() {
    return size;
  }

  public int getPositionOffset() {
    return size - 3;
  }

  public int getNormalOffset() {
    return normalOffset;
  }

  public int getTextureOffset() {
    return textureOffset;
  }

}

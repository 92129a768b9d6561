/*
 * Ties a metadata property to a texture coordinate set and a texture, as an immutable holder.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

/**
 * A structural metadata property whose values are stored in a texture of a mesh: the property, the
 * index of the texture coordinate set ({@code TEXCOORD_n}) and the index of the texture.
 */
public final class TextureRef {

  private final PropertyMetadata fPropertyMetadata;
  private final int fTexCoord;
  private final int fTextureIndex;

  /**
   * No range check is made; negative or out-of-range indices are kept as they are.
   */
  public TextureRef(PropertyMetadata aPropertyMetadata, int aTexCoord, int aTextureIndex) {
    fPropertyMetadata = aPropertyMetadata;
    fTexCoord = aTexCoord;
    fTextureIndex = aTextureIndex;
  }

  public PropertyMetadata getPropertyMetadata() {
    return fPropertyMetadata;
  }

  public int getTexCoord() {
    return fTexCoord;
  }

  public int getTextureIndex() {
    return fTextureIndex;
  }
}

/*
 * Maps a texture id to a TextureRef. A reused id replaces the earlier reference, and an unknown id
 * yields null.
 */
package com.luciad.format.object3d.openflight.node;

import java.util.Hashtable;

public class TextureTable {
  private Hashtable textures = new Hashtable();

  public void addTexture(TextureRef texture) {
    textures.put(texture.getTextureId(), texture);
  }

  public TextureRef getTexture(int id) {
    return (TextureRef) textures.get(id);
  }
}

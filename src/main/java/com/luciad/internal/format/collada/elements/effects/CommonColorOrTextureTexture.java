/*
 * Pairs a texture string with a texture coordinate string; both stay null until they are set.
 */
package com.luciad.internal.format.collada.elements.effects;

public class CommonColorOrTextureTexture {

  private String texture;
  private String texCoord;

  public String getTexture() {
    return texture;
  }

  public void setTexture( String aTexture ) {
    texture = aTexture;
  }

  public String getTexCoord() {
    return texCoord;
  }

  public void setTexCoord( String aTextureCoord ) {
    texCoord = aTextureCoord;
  }
}

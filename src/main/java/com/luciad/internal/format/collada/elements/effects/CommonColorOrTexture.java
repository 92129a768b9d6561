/*
 * Holds one colour-or-texture value as a colour array, a reference string or a texture entry.
 * Nothing here enforces which one is set, so callers must check each for null.
 */
package com.luciad.internal.format.collada.elements.effects;

public class CommonColorOrTexture {

  /**
   * The length is never checked; setColor keeps the given array itself.
   */
  private double[] color;
  private String reference;
  private CommonColorOrTextureTexture texture;

  public CommonColorOrTexture() {
  }

  public String getReference() {
    return reference;
  }

  public void setReference( String aReference ) {
    reference = aReference;
  }

  public CommonColorOrTextureTexture getTexture() {
    return texture;
  }

  public void setTexture( CommonColorOrTextureTexture aTexture ) {
    texture = aTexture;
  }

  public double[] getColor() {
    return color;
  }

  public void setColor( double[] aColor ) {
    color = aColor;
  }
}

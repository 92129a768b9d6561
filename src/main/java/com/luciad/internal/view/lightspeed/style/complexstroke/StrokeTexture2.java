/*
 * Pairs a stroke texture with the sampler uniform name the shader reads it under, as an immutable
 * value whose equality and hash cover both parts.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

/**
 * A {@link StrokeTexture} as it is bound in the shader of a complex stroke: the texture together
 * with the name of the sampler uniform under which the shader code reads it.
 */
public class StrokeTexture2 {

  private final String uniformName;
  private final StrokeTexture texture;

  /**
   * @param aUniformName the name of the sampler uniform in the shader code
   * @param aTexture     the texture
   */
  public StrokeTexture2(String aUniformName, StrokeTexture aTexture) {
    uniformName = aUniformName;
    texture = aTexture;
  }

  /**
   * Returns the name of the sampler uniform in the shader code.
   *
   * @return the uniform name
   */
  public String getUniformName() {
    return uniformName;
  }

  /**
   * Returns the texture.
   *
   * @return the texture
   */
  public StrokeTexture getTexture() {
    return texture;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StrokeTexture2)) {
      return false;
    }
    StrokeTexture2 that = (StrokeTexture2) o;
    // Equality needs both the same uniform name and an equal texture, so one texture bound under
    // two names gives two distinct entries.
    return uniformName.equals(that.uniformName) && texture.equals(that.texture);
  }

  @Override
  public int hashCode() {
    // Combines both hashes so that instances equal by equals hash alike; the factor 31 spreads the
    // uniform name's hash before the texture's hash is added.
    return 31 * uniformName.hashCode() + texture.hashCode();
  }

  @Override
  public String toString() {
    // Only the uniform name is printed, so two entries with different textures under one name look
    // the same in logs.
    return uniformName;
  }
}

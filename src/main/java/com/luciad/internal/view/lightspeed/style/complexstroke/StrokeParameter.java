/*
 * Names the extra line-data textures a complex stroke shader can sample, each tied to its sampler
 * uniform name.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

/**
 * A texture of line data that the shader of a complex stroke may need besides its stroke textures.
 * Its {@link #toString()} is the name of the sampler uniform under which the shader reads it.
 */
public enum StrokeParameter {

  /**
   * The world points of the line along its length, in a 1024 texel wide lookup texture; strokes
   * that turn with the line read it to compute the line's normal.
   */
  LINE_PARAMETER("uLineParameter");

  /**
   * The uniform name, for example uLineParameter for LINE_PARAMETER.
   */
  private final String uniformName;

  StrokeParameter(String aUniformName) {
    uniformName = aUniformName;
  }

  /**
   * Overridden to give the uniform name rather than the constant name; name() still returns the
   * constant name.
   */
  @Override
  public String toString() {
    return uniformName;
  }
}

package com.luciad.internal.view.complexstroke2;

import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;

/**
 * Base class for objects that can generate values for a single shader texture.
 */
public abstract class LayerSource {

  /**
   * Returns a texture corresponding to the given offset value.
   */
  public abstract ALspTextureObject sampleAt(double aOffset);

  /**
   * Returns the name to use for the corresponding shader uniform.
   */
  public abstract String getUniformName();

  /**
   * Get the minimum offset value for the given stroke extent.
   */
  public abstract double getMinValue(double aExtent);

  /**
   * Get the maximum offset value for the given stroke extent.
   */
  public abstract double getMaxValue(double aExtent);

}

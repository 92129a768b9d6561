package com.luciad.view.graphics;

/**
 * The quality mode of rendering geometries or labels.
 */
public enum RenderQuality {

  /**
   * Fastest rendering.
   */
  FASTEST,

  /**
   * Rendering is optimized for speed.
   */
  FAST,

  /**
   * Rendering is optimized for quality.
   */
  NICEST,
}

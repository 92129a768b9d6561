package com.luciad.internal.symbology.common.view.canvas;

/**
 * Style option telling whether shapes are painted antialiased.
 */
public interface AntialiasingOption {
  /**
   * When false, runs of more than 50 segments are merged into batched polylines.
   */
  boolean isAntialiased();
}

package com.luciad.internal.format.s101.view.geometry;

/**
 * Vertical alignment choices; their ordinals follow Top, Center, Bottom order.
 */
public enum VerticalAlignment {

  Top,
  Center,
  Bottom

}

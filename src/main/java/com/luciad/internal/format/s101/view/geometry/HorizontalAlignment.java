/*
 * Horizontal alignment choices; their ordinals follow Start, Center, End order.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum HorizontalAlignment {

  Start,
  Center,
  End

}

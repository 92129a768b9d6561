/*
 * The four corners of a label's bounds, used to anchor label placement.
 */
package com.luciad.internal.view;

public enum AnchorCorner {
  LOWER_LEFT,
  UPPER_LEFT,
  UPPER_RIGHT,
  LOWER_RIGHT
}

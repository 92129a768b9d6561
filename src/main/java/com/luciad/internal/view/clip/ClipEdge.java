/*
 * The four rectangle sides that PolygonClipper clips against, one at a time.
 */
package com.luciad.internal.view.clip;

enum ClipEdge {
  LEFT,
  TOP,
  RIGHT,
  BOTTOM
}

/*
 * Lists the geometry kinds that TLinSingleGeometryPainter can paint.
 */
package com.luciad.internal.symbology.common.view.canvas.painter;

public enum GeometryType {
  LINE, POLYLINE, POLYGON, BUFFER, ARC, CIRCLE, ELLIPSE, ARC_BY_BULGE, POINTS, BOUNDS
}

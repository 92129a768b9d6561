/*
 * Widens a caller-owned box laid out as minX, maxX, minY, maxY so that it covers every vertex and
 * circle an icon walk sends, padding each one by half its line width.
 */
package com.luciad.format.s52;

class BoundsCollector implements PathSink {
  final float[] bounds;
  float penWidth;

  BoundsCollector( float[] bounds ) {
    this.bounds = bounds;
    this.penWidth = 1f;
  }

  @Override
  public void setWidth( float width ) {
    penWidth = width;
  }

  @Override
  public void lineTo( float x, float y ) {
    bounds[ 0 ] = Math.min( bounds[ 0 ], x - penWidth / 2f );
    bounds[ 1 ] = Math.max( bounds[ 1 ], x + penWidth / 2f );
    bounds[ 2 ] = Math.min( bounds[ 2 ], y - penWidth / 2f );
    bounds[ 3 ] = Math.max( bounds[ 3 ], y + penWidth / 2f );
  }

  @Override
  public void drawCircle( float radius, float x, float y, float width ) {
    // Bounding box of the circle, grown by half its line width
    bounds[ 0 ] = Math.min( bounds[ 0 ], x - width / 2f );
    // Here x is the circle's left edge, so the right edge is x plus the diameter, while y is the
    // circle's vertical center.
    bounds[ 1 ] = Math.max( bounds[ 1 ], x + radius * 2f + width / 2f );
    bounds[ 2 ] = Math.min( bounds[ 2 ], y - radius - width / 2f );
    bounds[ 3 ] = Math.max( bounds[ 3 ], y + radius + width / 2f );
  }
}

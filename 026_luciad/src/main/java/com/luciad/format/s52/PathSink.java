/*
 * Receives an icon walk as colors, widths, points and circles; by default the color is ignored.
 */
package com.luciad.format.s52;

interface PathSink {
  default void setColor( String name ) {
  }
  void setWidth( float width );
  void lineTo( float x, float y );
  void drawCircle( float r, float x, float y, float width );
}

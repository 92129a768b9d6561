/*
 * Turns an icon walk into stroke pattern parts, where x is the distance along the path and y,
 * negated, is the sideways offset. Each segment or circle becomes one part, padded with gaps so
 * that every part spans the full pattern length. The parts accumulate in the caller's list.
 */
package com.luciad.format.s52;

import com.luciad.view.lightspeed.stroke.pattern.StrokePattern;

import java.awt.Color;
import java.util.List;

class PathRecorder implements PathSink {
  final List parts;
  final Color defaultColor;
  Color color;
  final ColorMapper colorResolver;
  final float length;
  float lastX, lastOffset, width;

  PathRecorder( Color color, ColorMapper colorResolver, float length, List parts ) {
    this.defaultColor = color;
    this.colorResolver = colorResolver;
    this.length = length;
    this.parts = parts;
    this.color = defaultColor;
  }

  @Override
  public void setColor( String name ) {
    // The mapper is consulted whenever the current color is non-null, whatever the name is; a null
    // mapping falls back to the default color.
    Color color = this.color != null ? colorResolver.mapColor( name ) : defaultColor;
    this.color = color != null ? color : defaultColor;
  }

  @Override
  public void setWidth( float width ) {
    lastX = Float.NaN;
    this.width = width;
  }

  @Override
  public void lineTo( float x, float offset ) {
    offset = -offset;
    if ( !Float.isNaN( lastX ) ) {
      if ( lastX > x ) {
        StrokePattern left = StrokePattern.gap( x );
        StrokePattern right = StrokePattern.gap( length - x - ( this.lastX - x ) );
        StrokePattern pl = StrokePattern.line()
                .length( this.lastX - x )
                .startOffset( offset )
                .endOffset( lastOffset )
                .lineWidth( width )
                .color( color )
                .build();
        parts.add( StrokePattern.compose( new StrokePattern[]{left, pl, right} ) );
      } else {
        StrokePattern left = StrokePattern.gap( this.lastX );
        StrokePattern right = StrokePattern.gap( length - this.lastX - ( x - this.lastX ) );
        StrokePattern pl = StrokePattern.line()
                .length( x - lastX )
                .startOffset( lastOffset )
                .endOffset( offset )
                .lineWidth( width )
                .color( color )
                .build();
        parts.add( StrokePattern.compose( new StrokePattern[]{left, pl, right} ) );
      }
    }
    lastX = x;
    this.lastOffset = offset;
  }

  @Override
  public void drawCircle( float radius, float x, float y, float width ) {
    StrokePattern left = StrokePattern.gap( x );
    StrokePattern pl = StrokePattern.circle()
            .extent( radius * 2f )
            .radius( radius )
            .verticalOffset( -y )
            .strokeWidth( width )
            .strokeColor( color )
            .build();
    // The gaps and the circle add up to the full length: x 3, radius 2 and length 20 give gaps of
    // 3 and 13.
    StrokePattern right = StrokePattern.gap( length - x - radius * 2f );
    parts.add( StrokePattern.compose( new StrokePattern[]{left, pl, right} ) );
  }
}

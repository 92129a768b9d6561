/*
 * Accepts only a DrawingContext whose shape is a B with an ILcd2DEditablePointList base; any other
 * object or shape is rejected. BufferFormat uses it to offer the end cap panel, and the format
 * passed in is not kept.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.addons.drawing.context.DrawingContext;

class BufferOfPolylineFilter
    implements com.luciad.util.ILcdFilter {
  BufferOfPolylineFilter( BufferFormat owner ) {
  }

  public boolean accept( Object anObject ) {
    if ( anObject instanceof DrawingContext ) {
      DrawingContext domain = ( DrawingContext ) anObject;
      if ( domain.getShape() instanceof com.luciad.shape.B ) {
        com.luciad.shape.B bufferedShape = ( com.luciad.shape.B ) domain.getShape();
        return bufferedShape.getBaseShape() instanceof com.luciad.shape.shape2D.ILcd2DEditablePointList;
      }
    }
    return false;
  }
}

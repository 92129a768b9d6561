/*
 * Moves one vertex of an editable polyline to a target point, keeping the target's Z only when the
 * polyline supports 3D edits.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;

/**
 * The codec implementation for a 3D polyline.
 */
public class Polyline3DCodec extends PolylineCodec {

  public Polyline3DCodec( String prefix ) {
    super( prefix );
  }

  @Override
  protected void movePoint( int aPointIndex, ILcdPoint aTarget, ILcd2DEditablePolyline aPolyline ) {
    // When the polyline only allows 2D edits, the Z of the target is dropped, so a target of (1,
    // 2, 5) moves the vertex to (1, 2).
    if ( !( aPolyline instanceof ILcd3DEditablePolyline ) ) {
      aPolyline.move2DPoint( aPointIndex, aTarget.getX(), aTarget.getY() );
      return;
    }
    ILcd3DEditablePolyline polyline = (ILcd3DEditablePolyline) aPolyline;
    polyline.move3DPoint( aPointIndex, aTarget.getX(), aTarget.getY(), aTarget.getZ() );
  }
}

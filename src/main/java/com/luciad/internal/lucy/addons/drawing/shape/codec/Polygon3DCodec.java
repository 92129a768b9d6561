/*
 * Reuses PointListCodec's storing and restoring, limited to editable 3D polygons. Restored points
 * are moved with all three coordinates, so vertex heights come back.
 */
package com.luciad.internal.lucy.addons.drawing.shape.codec;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;

/**
 * The codec implementation for a 3D polygon.
 */
public class Polygon3DCodec extends PointListCodec {

  public Polygon3DCodec( String prefix ) {
    super( prefix );
  }

  @Override
  public boolean canStore( ILcdShape aShape ) {
    return ( aShape instanceof ILcd3DEditablePolygon ) ? true : false;
  }

  @Override
  public boolean canRestore( ILcdShape aShape ) {
    return ( aShape instanceof ILcd3DEditablePolygon ) ? true : false;
  }

  /**
   * Overrides the point move with move3DPoint, so the target's Z is applied together with X and Y.
   */
  @Override
  protected void movePoint( ILcd2DEditablePointList aPolyline, int aPointIndex, ILcdPoint aTarget ) {
    ILcd3DEditablePointList polyline = (ILcd3DEditablePointList) aPolyline;
    polyline.move3DPoint( aPointIndex, aTarget.getX(), aTarget.getY(), aTarget.getZ() );
  }
}

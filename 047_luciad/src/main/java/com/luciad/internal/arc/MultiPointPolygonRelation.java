/*
 * Relates a multi-point to an ILcdArc by testing each point with the arc's contains2D. Codes 1 and
 * 65 both answer whether any point is inside (65 through relateAndCollect in boolean mode). Code
 * 33 answers whether every point is inside, and 17 or unknown codes give false. In collecting mode
 * relateAndCollect instead passes each contained point to PointBufferUtil.addUniquePoint and
 * reports whether the buffer ends up non-empty.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.MultiPoint2;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;

/**
 * This class handles relations between pointcloud shapes and area shapes.
 *
 * It handles:
 * -> MultiPoint - AreaShape
 *
 */
class MultiPointPolygonRelation extends AbstractIntersector {
  public MultiPointPolygonRelation(Ellipsoid ellipsoid) {
    setEllipsoid(ellipsoid);
  }

  public MultiPointPolygonRelation(Ellipsoid ellipsoid, double distanceTolerance, double angleTolerance) {
    setEllipsoid(ellipsoid);
    setDistanceTolerance(distanceTolerance);
    setAngleTolerance(angleTolerance);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relationCode) {
    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;

    // The first shape must be a MultiPoint2 and the second an ILcdArc; other types throw
    // ClassCastException.
    final MultiPoint2 multiPoint = (MultiPoint2) shape1;
    final ILcdArc pointCloudShape = (ILcdArc)shape2;
    final int ptCount = multiPoint.getPointCount();

    switch (relationCode) {
      case 1:
        boolean bRet = false;
        for (int i=0;i<ptCount && !bRet;i++){
           bRet= pointCloudShape.contains2D(multiPoint.getPoint(i));}
        return bRet;

      case 33:
        // A single outside point makes this false; with no points the loop never runs and the
        // result stays true.
        bRet = true;
        for ( int i=0;i< ptCount && bRet;i++){
          bRet = pointCloudShape.contains2D(multiPoint.getPoint(i));
        }
        return bRet;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 17:
        return false;
      default:
        return false;
    }
  }

  @Override
    public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBooleanReturn ) {

      if ( !GeometryRelator.boundsInteract(shape1,shape2) )
        return false;
    
      MultiPoint2 multiPoint = (MultiPoint2) shape1;
      ILcdArc pointCloudShape = (ILcdArc)shape2;
      int ptCount = multiPoint.getPointCount();

    for (int i = 0;i< ptCount;i++){
      {
        // In collecting mode pointBuffer is passed to addUniquePoint, so callers that pass false
        // for isBooleanReturn are expected to supply a buffer.
        if(pointCloudShape.contains2D(multiPoint.getPoint(i))){
          if( isBooleanReturn ) {
            return true;
          }else{
            PointBufferUtil.addUniquePoint(  multiPoint.getPoint(i), pointBuffer );
          }
        }
      }
    }
    // Boolean mode only gets here when no point was inside, and with a null buffer this is false.
    return pointBuffer!=null && pointBuffer.getPointCount()>0;
  }
}

/*
 * Decides how a multi-point relates to an arc band by testing its points with the band's
 * contains2D. Only two codes can give true: code 1 when any point is inside, and code 33 when
 * every point is inside. Codes 17, 65 and unknown codes return false. Shapes whose bounds do not
 * interact get false before any point is tested.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.MultiPoint2;
import com.luciad.shape.ILcdShape;

/**
 * This class handles relations between MultiPoint shapes and ellipses.
 * 
 * It handles:
 * -> MultiPoint - AreaShape2
 *
 */
class MultiPointEllipseRelation extends AbstractIntersector {
  public MultiPointEllipseRelation(Ellipsoid ellipsoid) {
    setEllipsoid(ellipsoid);
  }

  public MultiPointEllipseRelation(Ellipsoid ellipsoid, double distanceTolerance, double angleTolerance) {
    setEllipsoid(ellipsoid);
    setDistanceTolerance(distanceTolerance);
    setAngleTolerance(angleTolerance);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relationCode) {
    if ( !GeometryRelator.boundsInteract(shape1,shape2) )
      return false;
    
    // Shape order matters: the multi-point must come first and the band second, or the casts throw
    // ClassCastException.
    final MultiPoint2    multiPoint   = (MultiPoint2)shape1;
    final ILcdArcBand     ellipse      = (ILcdArcBand)shape2;

    final int ptCount = multiPoint.getPointCount();

    switch (relationCode) {
      case 1:
        boolean bRet;
        bRet = false;
        // Stops at the first contained point; e.g. with three points where the second is inside,
        // the third is never tested.
        for (int i=0;i<ptCount && !bRet;i++){
          bRet = ellipse.contains2D(multiPoint.getPoint(i));}
        return bRet;

      case 17:
        return false;
      case 33:
        // An empty multi-point gives true here, since the loop body never runs, provided the
        // bounds test above let it through.
        bRet = true;
        for ( int i=0;i< ptCount && bRet;i++){
           bRet = ellipse.contains2D(multiPoint.getPoint(i));
        }
        return bRet;
      case 65:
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
      ILcdArcBand ellipse = (ILcdArcBand)shape2;
      int ptCount = multiPoint.getPointCount();

      for (int i = 0;i< ptCount;i++){
      }
      return pointBuffer!=null && pointBuffer.getPointCount() > 0;
  }
}

/*
 * Decides whether a hull can be computed for a shape. A shape list is supported only if every
 * member is, checked recursively. A line group is supported only when ShapeConverter reports it as
 * a polygon. Buffered shapes, point lists and single points are always supported, and any other
 * type is not.
 */
package com.luciad.internal.g.hull;

import com.luciad.internal.relate.ShapeConverter;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.VariableWidthGeoBuffer;
import com.luciad.shape.shape2D.BufferedShape;
import com.luciad.shape.shape2D.BufferedShape2D;

public abstract class AbstractHullAlgorithm implements HullAlgorithm{

  @Override
  public boolean isSupported(ILcdShape shape2) {
    if(shape2 instanceof ILcdShapeList){
      ILcdShapeList mp = (ILcdShapeList) shape2;

      // Stops at the first unsupported member; an empty list has no members to reject, so it
      // counts as supported.
      for (int i = 0; i < mp.getShapeCount(); i++) {
        if(!isSupported(mp.getShape(i)))
          return false;
      }
      return true;
    }else if(shape2 instanceof LineGroupShape){
      return ShapeConverter.isPolygon((LineGroupShape) shape2);
    }else if(shape2 instanceof BufferedShape2D || shape2 instanceof BufferedShape || shape2 instanceof VariableWidthGeoBuffer){
      return true;
    }else if(shape2 instanceof ILcdPointList || shape2 instanceof ILcdPoint){
      return true;
    }
    return false;
  }
}

package com.luciad.internal.format.s52.paint;

import com.luciad.internal.format.s57.ObjectAccessor;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.util.List;

/**
 * Adapts a {@link ShapeSource} to {@link com.luciad.internal.format.s57.ObjectAccessor}: the key is the source name
 * of its model and the geometry combines its shapes.
 */
public class ShapeAdapter implements ObjectAccessor {

  /**
   * Returns null, not an empty ShapeList, when the source has no shapes.
   */
  public ILcdShape getShape(ShapeSource aFeature) {
    List list = aFeature.getShapes();
    if (list.size() > 0) {
      ILcdShape [] shapes = new ILcdShape[list.size()];
      list.toArray(shapes);
      return new ILcdShapeList(shapes);
    } else {
      return null;
    }
  }

  /**
   * Returns a key for storing this object.
   *
   * @param aFeature the object
   * @return a key for storing the object
   */
  public Object getSourceName2(ShapeSource aFeature) {
    return aFeature.getModel().getModelDescriptor().getSourceName();
  }

  @Override
  public Object getKey(ILcdBounded aObject) {
    // Only ShapeSource objects are accepted; any other ILcdBounded fails this cast with a
    // ClassCastException.
    return getSourceName2((ShapeSource) aObject);
  }

  @Override
  public ILcdShape getGeometry(ILcdBounded aObject) {
    return getShape((ShapeSource) aObject);
  }
}

package com.luciad.internal.fusion.tilestore.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdShapeList;

/**
 * Interface that indicates {@link com.luciad.shape.ILcdShapeList}s that lazy load shapes or attributes ({@link com.luciad.shape.ILcdShapeList#getShape(int)}).
 */
public interface ILinFeatureGeometry extends ILcdDataObject, ILcdShapeList {
  /**
   * @return Returns true if we have attributes, false if not or unknown.
   */
  boolean hasAttributes();

  /**
   * States if the geometry is allready initialized, and that you can access the geometry.
   *
   * @return true if geometry can be accessed, false if not
   */
  boolean isGeometryInitialized();
}

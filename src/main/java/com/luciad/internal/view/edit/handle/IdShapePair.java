/*
 * Mutable public pair of a numeric id and an editable 2D point.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class IdShapePair {
  public long id;
  public ILcd2DEditablePoint shape;

  public IdShapePair(long aId, ILcd2DEditablePoint aShape) {
    id = aId;
    shape = aShape;
  }
}

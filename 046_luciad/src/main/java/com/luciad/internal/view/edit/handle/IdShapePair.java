package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.PointShape2D;

/**
 * Mutable pair of a numeric id and a point shape; the shape is stored as given.
 */
public class IdShapePair {
  public long id;
  public PointShape2D shape;

  public IdShapePair(long aId, PointShape2D aShape) {
    id = aId;
    shape = aShape;
  }
}

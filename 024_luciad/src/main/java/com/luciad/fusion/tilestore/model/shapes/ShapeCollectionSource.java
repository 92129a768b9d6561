package com.luciad.fusion.tilestore.model.shapes;

import com.luciad.shape.CompositeShape;
import com.luciad.shape.ShapeContainer;
import com.luciad.shape.ILcdShapeList;

import java.util.Collection;

/**
 * A ShapeContainer that exposes its ShapeList and CompositeShape contents as collections.
 */
@Deprecated
public interface ShapeCollectionSource extends ShapeContainer {
  /**
   * Returns a collection containing the ShapeList instances.
   */
  Collection<? extends ILcdShapeList> getPointSets();

  /**
   * Returns a collection containing the CompositeShape instances.
   */
  Collection<? extends CompositeShape> getShapeGroups();
}

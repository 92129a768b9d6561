/*
 * Turns any object that can name a shape list into an ILcdShapeList by forwarding every query to
 * that list: shape access, bounds, focus point and the 2D and 3D containment tests. Implementers
 * supply only getShownShapes. It is called anew for each query, so a change in the shown list
 * shows at once, and two queries in a row may be answered by different lists.
 */
package com.luciad.format.aixm51.model.abstractfeature;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * A shape list that shows the shapes of another shape list: AIXM 5.1 features show those of their
 * active time slice, time slices those of their geometry properties.
 */
public interface ILcdAIXM51ShapeListView extends ILcdShapeList {

  /**
   * @return the shape list whose shapes this one shows
   */
  ILcdShapeList getShownShapes();

  @Override
  default int getShapeCount() {
    return getShownShapes().getShapeCount();
  }

  @Override
  default ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return getShownShapes().getShape(aIndex);
  }

  @Override
  default ILcdBounds getBounds() {
    // The bounds are those of the shown list at the time of the call; nothing is kept here.
    return getShownShapes().getBounds();
  }

  @Override
  default ILcdPoint getFocusPoint() {
    return getShownShapes().getFocusPoint();
  }

  @Override
  default boolean contains2D(ILcdPoint aPoint) {
    return getShownShapes().contains2D(aPoint);
  }

  @Override
  default boolean contains2D(double aX, double aY) {
    return getShownShapes().contains2D(aX, aY);
  }

  @Override
  default boolean contains3D(ILcdPoint aPoint) {
    return getShownShapes().contains3D(aPoint);
  }

  @Override
  default boolean contains3D(double aX, double aY, double aZ) {
    return getShownShapes().contains3D(aX, aY, aZ);
  }
}

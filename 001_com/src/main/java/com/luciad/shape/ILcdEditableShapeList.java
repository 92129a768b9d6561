package com.luciad.shape;

/**
 * Extension of <code>ILcdShapeList</code> which provides access to modify the data.
 * The implementation of this interface is a collection object, where each
 * element is a <code>ILcdShape</code> instance.
 *
 * @see ILcdShapeList
 *
 */
public interface ILcdEditableShapeList extends ILcdShapeList {
  /**
   * Adds a shape to the shape list.
   * @param aShape a shape to add
   */
  void addShape(ILcdShape aShape);

  /**
   * Clears the shapes list so that it is empty when this method returns.
   */
  void clearShapes();

  /**
   * After changing all targets that return consistent results, a proper bounds update mechanism must
   * be chosen.
   *
   * @param aIndex index of the changed shape
   */
  void shapeChanged(int aIndex);
}

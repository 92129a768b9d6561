package com.luciad.shape;

/**
 * Interface for a list of shapes.
 * <p/>
 * This is a variant of the {@link ILcdShapeList} interface, which provides support for editable shapes.
 */
public interface ILcdEditableShapeList extends ILcdShapeList {

  //================================================================
  // Functions for setting children.
  //================================================================

  /**
   * Adds a shape to the list of shapes.
   *
   * @param aIndex The index at which to store the given shape.
   * @param aShape The shape to add to the list.
   */
  public void addShape( int aIndex, ILcdShape aShape );

  /**
   * Appends a shape to this list.
   *
   * @param aShape The shape to add.
   */
  public void addShape( ILcdShape aShape );

  /**
   * Appends an array of shapes at the end of this shape list.
   *
   * @param aShapes The shapes to append.
   */
  public void addShapes( ILcdShape[] aShapes );

  /**
   * Removes all shapes.
   */
  public void clearShapes();

  /**
   * Removes the shape at the given index.
   *
   * @param aIndex Index to retrieve the shape.
   * @return The shape that was removed.
   *
   * @see #getShapeCount()
   * @see #shapeChanged(ILcdShape)
   * @see #shapeChanged(int)
   */
  public ILcdShape removeShape( int aIndex );

  /**
   * Removes the specified shape from this shape list.
   *
   * @param aShape The shape to be removed.
   * @return Whether a shape was removed.
   *
   * @see #getShapeCount()
   * @see #shapeChanged(ILcdShape)
   * @see #shapeChanged(int)
   */
  public boolean removeShape( ILcdShape aShape );

  /**
   * Removes the given shapes from this shape list.
   *
   * @param aShapes The shapes to remove.
   */
  public void removeShapes( ILcdShape[] aShapes );

  /**
   * Stores a shape at a specified index in the shape list.
   *
   * @param aIndex The index of the shape to store.
   * @param aShape The shape to store.
   * @return The shape that was previously stored.
   *
   * @see #getShapeCount()
   * @see #shapeChanged(ILcdShape)
   * @see #shapeChanged(int)
   */
  public ILcdShape setShape( int aIndex, ILcdShape aShape );

  /**
   * Removes all current shapes used by this shape list and uses the given shapes instead.
   *
   * @param aShapes The shapes that define this shape list.
   */
  public void setShapes( ILcdShape[] aShapes );

  //================================================================
  // Functions for notifying this shape or its internals have changed.
  //================================================================

  /**
   * Informs this shape list that one of its shapes has changed.
   *
   * @param aShapeIndex The index of the shape that has changed.
   */
  public void shapeChanged( int aShapeIndex );

  /**
   * Informs this shape list that one of its shapes has changed.
   *
   * @param aShape The shape that was modified.
   */
  public void shapeChanged( ILcdShape aShape );

  /**
   * Informs this shape list that more than one of its shapes have changed.
   *
   * @see #shapeChanged(int)
   * @see #shapeChanged(ILcdShape)
   */
  public void shapesChanged();
}

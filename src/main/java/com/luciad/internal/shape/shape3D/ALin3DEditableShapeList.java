package com.luciad.internal.shape.shape3D;

import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;

/**
 * Partial (composite) base implementation of the ILcdEditableShapeList interface.
 */
public abstract class ALin3DEditableShapeList extends ALcdShapeList implements ILcdEditableShapeList {

  /**
   * Retrieve the number of shapes in this collection.
   *
   * @return the number of shapes contained in this ShapeList.
   */
  public abstract int getShapeCount();

  /**
   * This method returns the shape at the given index.
   *
   * @param index index of the shape to be retrieved.
   * @return the retrieved shape.
   * @throws IndexOutOfBoundsException if an invalid index is supplied.
   */
  public abstract ILcdShape getShape( int index );

  /**
   * Add the shape to the sequence of shapes at the given index.
   *
   * @param index index in ShapeList at which the shape gets added.
   * @param shape shape to be added to the ShapeList
   * @throws IndexOutOfBoundsException if an invalid index is supplied.
   */
  public abstract void addShape( int index, ILcdShape shape );

  /**
   * Remove the shape from this shape list at the given index.
   *
   * @param index index of the shape to be removed.
   * @return the shape that was removed from the list.
   * @throws IndexOutOfBoundsException if an invalid index is supplied.
   */
  public abstract ILcdShape removeShape( int index );

  /**
   * Replace the shape at the given index with a different shape. The replaced shape is no longer in this list.
   *
   * @param index index of the shape to be changed
   * @param shape shape to be inserted into this list.
   * @return the shape that was removed from the list.
   * @throws IndexOutOfBoundsException if an invalid index is supplied.
   */
  public abstract ILcdShape setShape( int index, ILcdShape shape );

  /**
   * The object is invalidated before the shape is appended at the end, so cached state derived
   * from the list is refreshed.
   */
  public void addShape( ILcdShape shape ) {
    invalidateObject();
    addShape( getShapeCount(), shape );
  }

  public void addShapes( ILcdShape[] shapes ) {
    for ( ILcdShape shape : shapes ) {
      addShape( shape );
    }
  }

  public void clearShapes() {
    // Always removing index 0 until the list is empty avoids index shifting during removal.
    while ( getShapeCount() > 0 ) {
      removeShape( 0 );
    }
  }

  /**
   * Only the first shape that is equal to the given one is removed; the method returns false if no
   * shape matches.
   */
  public boolean removeShape( ILcdShape shape ) {
    for ( int i = 0; i < getShapeCount(); i++ ) {
      if ( getShape( i ).equals( shape ) ) {
        invalidateObject();
        removeShape( i );
        return true;
      }
    }
    return false;
  }

  public void removeShapes( ILcdShape[] shapes ) {
    for ( ILcdShape shape : shapes ) {
      removeShape( shape );
    }
  }

  public void setShapes( ILcdShape[] shapes ) {
    // The old shapes are cleared first, so the list ends up holding exactly the given array in its
    // order.
    invalidateObject();
    clearShapes();
    addShapes( shapes );
  }

  /**
   * This method enables you to announce that you have changed the shape at the given
   * index, so that depending properties may change.
   *
   * @param index index of the changed shape in this list.
   */
  public void shapeChanged( int index ) {
    invalidateObject();
  }

  public void shapeChanged( ILcdShape shape ) {
    invalidateObject();
  }

  public void shapesChanged() {
    invalidateObject();
  }
}

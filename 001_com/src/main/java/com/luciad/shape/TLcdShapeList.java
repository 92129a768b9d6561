package com.luciad.shape;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A <c>TLcdShapeList</c> represents a shape that aggregates a set of shape children.
 *
 * @see com.luciad.shape.ILcdShape
 * @see com.luciad.shape.ILcdShapeList
 */
public class TLcdShapeList extends ALcdShapeList
    implements ILcdEditableShapeList {

  static final long serialVersionUID = 8579167073403813793L;

  /**
   * The internally stored shape array.
   * This data structure is private
   *
   * @serial the internally stored shape array
   */
  private ILcdShape[] shapes;

  /**
   * Creates a new shape list.
   */
  public TLcdShapeList() {
    // Starts with an empty array rather than null, so counting and adding work on a new list.
    this(new ILcdShape[0]);
  }

  /**
   * Creates a new shape list represented by an array of shapes.
   *
   * @param aShapeArray the array of shapes represented by this shape.
   *          Notice that this array and its shapes must not be modified
   *          by the user of this shape. Currently, this is not enforced.
   */
  public TLcdShapeList(ILcdShape[] aShapeArray) {
    this.shapes = aShapeArray;
  }

  /**
   * Creates a new shape list represented by an array of shapes.
   *
   * @param aShapeArray the array of shapes represented by this shape.
   *          Notice that this array and its shapes must not be modified
   *          by the user of this shape. Currently, this is not enforced.
   * @param aBounds The bounds to use for this shape list.
   */
  public TLcdShapeList(ILcdShape[] aShapeArray, ILcdBounds aBounds) {
    super(aBounds);
    this.shapes = aShapeArray;
  }


  /**
   * Creates a shape list that shares the internal shape array of the given shape list.
   *
   * @param aShapeList The shape list whose shapes to use.
   */
  public TLcdShapeList(TLcdShapeList aShapeList) {
    // The array is shared, not copied. In-place replacement through setShape(int, ILcdShape) on
    // either list shows in both, until one of them gets a new array.
    this.shapes = aShapeList.shapes;
  }


  /**
   * Sets a new shapes array for this shape.
   *
   * @param aShapeArray the new array of shapes represented by this shape.
   */
  public void setShape(ILcdShape[] aShapeArray) {
    this.shapes = aShapeArray;
    // Every change of the array goes through here, so invalidateObject runs after each one.
    invalidateObject();
  }

  @Override
  public final int getShapeCount() {
    return shapes.length;
  }

  @Override
  public final ILcdShape getShape(int aIndex)
      throws IndexOutOfBoundsException {
    return shapes[aIndex];
  }

  @Override
  public Object clone() {
    TLcdShapeList shape_list = (TLcdShapeList) super.clone();
    shape_list.shapes = shapes == null ? null : shapes.clone();
    return shape_list;
  }

  //--------------------------------------------------------------------------------
  // slow implementations...
  //--------------------------------------------------------------------------------

  public void addShape(int aIndex, ILcdShape aShape) {
    // Each add copies into a new array one longer, which costs O(n) per insertion. aIndex must be
    // between 0 and getShapeCount(); otherwise System.arraycopy throws IndexOutOfBoundsException.
    ILcdShape[] array = new ILcdShape[shapes.length + 1];
    System.arraycopy(shapes, 0, array, 0, aIndex);
    array[aIndex] = aShape;
    System.arraycopy(shapes, aIndex, array, aIndex + 1, shapes.length - aIndex);
    setShape(array);
  }

  @Override
  public void addShape(ILcdShape aShape) {
    addShape(shapes.length, aShape);
  }

  public void addShapes(ILcdShape[] aShape) {
    ILcdShape[] array = new ILcdShape[shapes.length + aShape.length];
    System.arraycopy(shapes, 0, array, 0, shapes.length);
    System.arraycopy(aShape, 0, array, shapes.length, aShape.length);
    setShape(array);
  }

  @Override
  public void clearShapes() {
    setShape(new ILcdShape[0]);
  }

  public ILcdShape removeShape(int aIndex) {
    // An index outside the list throws here, before anything changes.
    ILcdShape result = shapes[aIndex];
    ILcdShape[] array = new ILcdShape[shapes.length - 1];
    System.arraycopy(shapes, 0, array, 0, aIndex);
    System.arraycopy(shapes, aIndex + 1, array, aIndex, shapes.length - aIndex - 1);
    setShape(array);
    return result;
  }

  public boolean removeShape(ILcdShape aShape) {
    int index = -1;
    for (int i = 0; i < shapes.length; i++) {
      // Only the first equal shape is removed.
      if (shapes[i].equals(aShape)) {
        index = i;
        break;
      }
    }
    if (index < 0) {
      return false;
    } else {
      removeShape(index);
      return true;
    }
  }

  public void removeShapes(ILcdShape[] aShapes) {
    ArrayList<ILcdShape> remaining = new ArrayList<ILcdShape>();
    for (int i = 0; i < shapes.length; i++) {
      remaining.add(shapes[i]);
    }
    // removeAll drops every element equal to any given shape, duplicates included. The remaining
    // shapes keep their order.
    remaining.removeAll(Arrays.asList(aShapes));
    setShapes(remaining.toArray(new ILcdShape[remaining.size()]));
  }

  public ILcdShape setShape(int aIndex, ILcdShape aShape) {
    ILcdShape result = shapes[aIndex];
    // Written in place, unlike add and remove, which build new arrays.
    shapes[aIndex] = aShape;

    invalidateObject();

    return result;
  }

  public void setShapes(ILcdShape[] aShapes) {
    setShape(aShapes);
  }

  @Override
  public void shapeChanged(int aIndex) {
    invalidateObject();
  }

  public void shapeChanged(ILcdShape aShape) {
    invalidateObject();
  }

  public void shapesChanged() {
    invalidateObject();
  }
}

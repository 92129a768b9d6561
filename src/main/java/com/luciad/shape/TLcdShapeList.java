package com.luciad.shape;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>TLcdShapeList is a simple editable Shape List composed of
 * an array of ILcdShape objects.</p>
 *
 * <p>This ILcdShapeList implementation holds the shapes in an array.
 * Adding or removing shapes creates a new array internally.
 * The shapes itself are not cloned.
 * </p>
 */
public class TLcdShapeList extends ALcdShapeList implements ILcdEditableShapeList {

  /**
   * Fixed serialization id; changing it breaks reading of previously serialized lists.
   */
  static final long serialVersionUID = 8579167073403813793L;

  // Variables

  /**
   * The list of shapes.
   */
  private ILcdShape[] shapes;

  // Constructors

  /**
   * Creates a new empty list of objects.
   */
  public TLcdShapeList() {
    this(new ILcdShape[0]);
  }

  /**
   * Constructs a new TLcdShapeList with a given ILcdShape array.
   * @param aShapeArray the shape array to add to the shape list.
   */
  public TLcdShapeList(ILcdShape[] aShapeArray) {
    // The array is kept, not copied, so outside writes to it change this list without invalidating
    // it.
    shapes = aShapeArray;
  }

  /**
   * Creates a ILcdShapeList with a given ILcdShape array.
   * @param aShapeArray a shape array
   * @param aBounds the bounds for to the shape list.
   */
  public TLcdShapeList(ILcdShape[] aShapeArray, ILcdBounds aBounds) {
    super(aBounds);
    shapes = aShapeArray;
  }

  /**
   * Creates a shape list that shares the shape array of an existing shape list.
   * @param aShapeList the shape list to copy
   */
  public TLcdShapeList(TLcdShapeList aShapeList) {
    // Shares the array. Adding or removing replaces the array in one list only, but setShape(int,
    // ILcdShape) writes into the shared array, so both lists see it.
    shapes = aShapeList.shapes;
  }

// Replacing the shape array.

  /**
   * Sets the shape array.
   * @param aShapeArray the shape array to set.
   */
  public void setShape(ILcdShape[] aShapeArray) {
    // Every change to the shapes goes through invalidateObject so that cached state is refreshed.
    shapes = aShapeArray;
    invalidateObject();
  }


// Implementations of ILcdShapeList interface.

  public final int getShapeCount() {
    return shapes.length;
  }

  public final ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
    return shapes[aIndex];
  }

  // Implementation of Cloneable interface.

  public Object clone() {
    TLcdShapeList shape_list = (TLcdShapeList) super.clone();
    shape_list.shapes = shapes == null ? null : shapes.clone();
    return shape_list;
  }

// Implementations of ILcdShapeList Editing Methods.

  public void addShape(int aIndex, ILcdShape aShape) {
    // Make the new array.
    ILcdShape[] array = new ILcdShape[shapes.length+1];

    // Fill in the elements up to index.
    System.arraycopy(shapes, 0, array, 0, aIndex);

    // Fill in the element to add.
    array[aIndex] = aShape;

    // Fill in the rest of the elements.
    System.arraycopy(shapes, aIndex, array, aIndex+1, shapes.length-aIndex);

    setShape(array);
  }

  public void addShape(ILcdShape aShape) {
    addShape(shapes.length, aShape);
  }

  public void addShapes(ILcdShape[] aShape) {
    // Make the new array.
    ILcdShape[] array = new ILcdShape[shapes.length+aShape.length];
    // Fill in the existing elements
    System.arraycopy(shapes, 0, array, 0, shapes.length);
    // Fill in the new elements.
    System.arraycopy(aShape, 0, array, shapes.length, aShape.length);

    setShape(array);
  }

  public void clearShapes() {
    setShape(new ILcdShape[0]);
  }

  /**
   * Reads the element first, so an invalid index throws before the array is replaced.
   */
  public ILcdShape removeShape(int aIndex) {
    ILcdShape result = shapes[aIndex];

    // Make the new array.
    ILcdShape[] array = new ILcdShape[shapes.length-1];

    // Fill in the elements up to index.
    System.arraycopy(shapes, 0, array, 0, aIndex);

    // Fill in rest of the elements.
    System.arraycopy(shapes, aIndex+1, array, aIndex, shapes.length-aIndex-1);

    setShape(array);

    return result;
  }

  /**
   * Removes the first instance of the shape aShape from the shape list (if it is in the list).
   * The shape removal will be based on the <code>equals</code> method.
   */
   public boolean removeShape(ILcdShape aShape) {
    int index = -1;
    for (int i = 0; i < shapes.length; i++) {
      // A null entry in the list throws NullPointerException here.
      if (shapes[i].equals(aShape)) {
        index = i;
        break;
      }
    }
    if (index < 0) {
      return false;
    }
    else {
      removeShape(index);
    }
    return true;
  }

  /**
   * Removes all occurrences of the given shapes from the shape list.
   */
  public void removeShapes(ILcdShape[] aShapes) {
    ArrayList<ILcdShape> shapeList = new ArrayList<ILcdShape>();
    for (int i = 0; i < shapes.length; i++) {
      shapeList.add(shapes[i]);
    }
    // removeAll drops every entry that equals any of the given shapes, not only the first match.
    shapeList.removeAll(Arrays.asList(aShapes));
    setShapes(shapeList.toArray(new ILcdShape[shapeList.size()]));
  }

  /**
   * Sets the <code>aShape</code> at position <code>aIndex</code>
   * @param aIndex the index of the <code>aShape</code> to insert
   * @param aShape the shape to insert
   * @return the shape previously at that position
   */
  public ILcdShape setShape(int aIndex, ILcdShape aShape) {
    ILcdShape result = shapes[aIndex];
    // Writes into the current array in place, unlike the add and remove methods, which build a new
    // one.
    shapes[aIndex] = aShape;
    invalidateObject();
    return result;
  }

  /**
   * Sets the shapes.
   * @param aShapes new shape array
   */
  public void setShapes(ILcdShape[] aShapes) {
    setShape(aShapes);
  }

  /**
   * Tells the TLcdShapeList that the shape referenced by aIndex has
   * changed and that will be updated accordingly.
   * @param aIndex the shape that is changed.
   */
  public void shapeChanged(int aIndex) {
    // The index and the shape are ignored; any change invalidates the whole list.
    invalidateObject();
  }

  public void shapeChanged(ILcdShape aShape) {
    invalidateObject();
  }

  public void shapesChanged() {
    invalidateObject();
  }

}

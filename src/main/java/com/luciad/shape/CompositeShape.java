package com.luciad.shape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A composite shape object is composed of a set of shapes.
 *
 */
public class CompositeShape extends ALcdShapeList implements ILcdShapeList {

  static final long serialVersionUID = 8579167073403813793L;

  private ILcdShape[] shapes;

  public CompositeShape() {
    this(new ILcdShape[0]);
  }

  public CompositeShape(ILcdShape[] shapes) {
    this.shapes = shapes;
  }

  public CompositeShape(ILcdShape[] shapes, ILcdBounds boundingBox) {
    super(boundingBox);
    this.shapes = shapes;
  }

  public CompositeShape(CompositeShape other) {
    // The shape array is shared with the source, so setShapeAt on either object changes both.
    this.shapes = other.shapes;
  }

  /**
   * Every structural change passes through here so that cached state, such as bounds, is
   * invalidated.
   */
  public void replaceShapes(ILcdShape[] newShapes) {
    shapes = newShapes;
    invalidateObject();
  }

  public final int getShapeCount() {
    return shapes.length;
  }

  public final ILcdShape getShape(int idx) throws IndexOutOfBoundsException {
    return shapes[idx];
  }

  public Object clone() {
    CompositeShape result = (CompositeShape) super.clone();
    result.shapes = shapes.clone();
    return result;
  }

  /**
   * Insert the shape at index <code>aIndex</code> into the collection.
   *
   * @param aIndex The specified index.
   * @param aShape The shape to insert into the list.
   */
  public void insertShape(int aIndex, ILcdShape aShape) {
    ILcdShape[] newShapes = new ILcdShape[shapes.length + 1];
    // aIndex must be between 0 and the shape count inclusive, or arraycopy throws.
    System.arraycopy(shapes, 0, newShapes, 0, aIndex);
    newShapes[aIndex] = aShape;
    System.arraycopy(shapes, aIndex, newShapes, aIndex + 1, shapes.length - aIndex);
    replaceShapes(newShapes);
  }

  /**
   * Adds the shape to the end of the list.
   *
   * @param aShape The shape to insert into the list.
   */
  public void addShape(ILcdShape aShape) {
    insertShape(shapes.length, aShape);
  }

  /**
   * Adds the shapes to the end of the list.
   *
   * @param aShapes The shapes to insert into the list.
   */
  public void addShapes(ILcdShape[] aShapes) {
    ILcdShape[] tempShapes = new ILcdShape[shapes.length + aShapes.length];
    System.arraycopy(shapes, 0, tempShapes, 0, shapes.length);
    System.arraycopy(aShapes, 0, tempShapes, shapes.length, aShapes.length);
    replaceShapes(tempShapes);
  }

  /**
   * Removes all the shapes from the list.
   */
  public void clearShapes() {
    replaceShapes(new ILcdShape[0]);
  }

  /**
   * Removes the specified shape from the list.
   *
   * @param aIndex The index of the shape to delete from the list.
   */
  public ILcdShape removeShapeAt(int aIndex) {
    ILcdShape toBeRemoved = shapes[aIndex];
    ILcdShape[] newShapes = new ILcdShape[shapes.length - 1];
    System.arraycopy(shapes, 0, newShapes, 0, aIndex);
    System.arraycopy(shapes, aIndex + 1, newShapes, aIndex, shapes.length - aIndex - 1);
    replaceShapes(newShapes);
    return toBeRemoved;
  }

  /**
   * Removes the specified shape from the list.
   *
   * @param aShape The shape to delete from the list.
   * @return <code>true</code> if the shape is found in the list,
   *         <code>false</code> to indicate that the shape was not
   *         found in the list.
   */
  public boolean removeShape(ILcdShape aShape) {

    int index = -1;
    for (int i = 0; i < shapes.length; i++) {
      // Uses the stored shape's equals, so a null entry throws here.
      if (shapes[i].equals(aShape)) {
        index = i;
        break;
      }
    }
    if (index < 0) {
      return false;
    }
    removeShapeAt(index);
    return true;
  }

  /**
   * Removes the specified shapes from the list.
   *
   * @param aShapes The shapes to be removed from the list.
   */
  public void removeShapes(ILcdShape[] aShapes) {
    List<ILcdShape> shapesList = new ArrayList<ILcdShape>();
    for (int i = 0; i < shapes.length; i++) {
      shapesList.add(shapes[i]);
    }
    // removeAll drops every occurrence that is equal to one of the given shapes, not just the
    // first.
    shapesList.removeAll(Arrays.asList(aShapes));
    setShapes(shapesList.toArray(new ILcdShape[shapesList.size()]));
  }

  /**
   * Replaces the shape at the specified index of the list.
   *
   * @param aIndex The index of the shape to replace in the list.
   * @param aShape The replacement shape.
   * @return The shape to replace from the list.
   */
  public ILcdShape setShapeAt(int aIndex, ILcdShape aShape) {
    ILcdShape oldShape = shapes[aIndex];
    // The array is changed in place, so any object sharing it sees the change too.
    shapes[aIndex] = aShape;
    invalidateObject();
    return oldShape;
  }

  /**
   * Replaces all the shapes in this composite.
   *
   * @param aShapes The new shapes.
   */
  public void setShapes(ILcdShape[] aShapes) {
    replaceShapes(aShapes);
  }

  public void onShapeRemoved(int oldIndex) {
    invalidateObject();
  }

  public void onShapeAdded(ILcdShape newShape) {
    invalidateObject();
  }

  public void onShapesChanged() {
    invalidateObject();
  }
}

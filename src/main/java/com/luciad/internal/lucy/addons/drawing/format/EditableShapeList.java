/*
 * A shape list that can be changed, for domain objects that need one. Every change follows the
 * same steps: copy the current shapes into a temporary list, change that list, then store it again
 * as a new array through setShapes. The shapeChanged callbacks do not touch the shapes; they only
 * mark the object as invalid so cached data such as bounds is worked out again. clone gives a copy
 * that holds its own clones of the shapes.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ILcdShapeList implementation that should be used for domain objects that need an ILcdEditableShapeList
 * implementation. Shape change notifications invalidate the object.
 */
public class EditableShapeList extends TLcdShapeList implements ILcdEditableShapeList {

  public EditableShapeList() {

  }

  public EditableShapeList(ILcdShape[] aILcdShapes) {
    super(aILcdShapes);
  }

  public EditableShapeList(EditableShapeList aTLcdShapeList) {
    super(aTLcdShapeList);
  }

  private List copyShapes() {
    ArrayList shapes = new ArrayList();
    // A fresh list is built from the current shapes on every call, so the edit is made on the copy
    // and the stored array stays unchanged until setShapes runs.
    for (int i = 0; i < getShapeCount(); i++) {
      shapes.add(getShape(i));
    }
    return shapes;
  }

  public void addShape(int aIndex, ILcdShape aShape) {
    TLinCheck.checkNotNull(aShape);
    // The upper bound passed is count + 1, so index getShapeCount(), which addShape(ILcdShape)
    // uses to append, is valid; with shapes [a, b, c], addShape(1, s) gives [a, s, b, c].
    TLinCheck.checkIndex(aIndex, 0, getShapeCount() + 1);
    List shapes = copyShapes();
    shapes.add(aIndex, aShape);
    setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
  }

  @Override
  public void addShape(ILcdShape aShape) {
    addShape(getShapeCount(), aShape);
  }

  @Override
  public void addShapes(ILcdShape[] aShapes) {
    List shapes = copyShapes();
    // The new shapes go at the end in their given order, and no null check is made on them, unlike
    // the indexed add.
    shapes.addAll(Arrays.asList(aShapes));
    setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
  }

  public void clearShapes() {
    setShapes(new ILcdShape[0]);
  }

  public ILcdShape removeShape(int i) {
    List shapes = copyShapes();
    // An index out of range throws from the temporary ArrayList before setShapes runs, so the
    // stored shapes stay unchanged.
    ILcdShape removed = (ILcdShape) shapes.remove(i);
    setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
    return removed;
  }

  public boolean removeShape(ILcdShape aShape) {
    List shapes = copyShapes();
    // Only the first shape that is equal to aShape is removed; if none is found, false is returned
    // but the same shapes are still stored again.
    boolean found = shapes.remove(aShape);
    setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
    return found;
  }

  public void removeShapes(ILcdShape[] aShapes) {
    List shapes = copyShapes();
    // removeAll drops every occurrence of each shape in aShapes, not only the first one.
    shapes.removeAll(Arrays.asList(aShapes));
    setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
  }

  public ILcdShape setShape(int aIndex, ILcdShape aShape) {
    List shapes = copyShapes();
    // Returns the shape that was at aIndex before; a bad index throws before anything is stored.
    ILcdShape shape = (ILcdShape) shapes.set(aIndex, aShape);
    setShapes((ILcdShape[]) shapes.toArray(new ILcdShape[shapes.size()]));
    return shape;
  }

  public void setShapes(ILcdShape[] aShapes) {
    // This is the only place the shapes are stored, so every change passes through it.
    super.setShape(aShapes);
  }

  public void shapeChanged(int i) {
    // invalidate bounds
    invalidateObject();
  }

  public void shapeChanged(ILcdShape aShape) {
    // invalidate bounds
    invalidateObject();
  }

  public void shapesChanged() {
    // invalidate bounds
    invalidateObject();
  }

  @Override
  public Object clone() {
    // The parent clone is made first, then each non-null shape is replaced by its own clone, so
    // editing a shape in the copy does not change the original; null entries are left as they are.
    EditableShapeList clone = (EditableShapeList) super.clone();
    for (int i = 0; i < getShapeCount(); i++) {
      ILcdShape shape = getShape(i);
      if (shape != null) {
        clone.setShape(i, (ILcdShape) shape.clone());
      }
    }
    return clone;
  }
}

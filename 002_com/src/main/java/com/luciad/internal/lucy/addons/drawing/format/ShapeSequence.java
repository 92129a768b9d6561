package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.shape.ILcdShape;
import com.luciad.shape.ad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A shape that combines a sequence of shapes.
 */

public class ShapeSequence extends ad
        implements com.luciad.shape.x {

  /**
   * Creates a newly allocated <code>ShapeSequence</code>.
   */
  public ShapeSequence() {
    super();
  }

  /**
   * Creates a newly allocated <code>ShapeSequence</code> that represents the concatenation
   * of the specified shapes.
   */
  public ShapeSequence(ILcdShape[] aShapeList) {
    super(aShapeList);
  }

  public ShapeSequence(ShapeSequence aSequence) {
    super(aSequence);
  }

  /**
   * Collects all the shapes of this sequence into a <code>List</code>.
   *
   * @return a <code>List</code> of all the shapes.
   */
  private List toList() {
    ArrayList list = new ArrayList();
    for (int i = 0; i < this.aB(); i++) {
      list.add(ac(i));
    }
    return list;
  }

  /**
   * aIndex may equal the current size, which appends; the argument is checked before the list is
   * rebuilt.
   */
  public void insertAt(int aIndex, ILcdShape aConcatShape) {
    com.luciad.internal.lucy.util.f.mF(aConcatShape);
    com.luciad.internal.lucy.util.f.am(aIndex, 0, aB() + 1);
    List list = toList();
    list.add(aIndex, aConcatShape);
    // Every edit rebuilds the full array, so each change costs time linear in the sequence length.
    setShapes((ILcdShape[]) list.toArray(new ILcdShape[list.size()]));
  }

  @Override
  public void f(ILcdShape aConcatShape) {
    insertAt(aB(), aConcatShape);
  }

  @Override
  public void a(ILcdShape[] aConcatShapes) {
    List list = toList();
    list.addAll(Arrays.asList(aConcatShapes));
    setShapes((ILcdShape[]) list.toArray(new ILcdShape[list.size()]));
  }

  public void clear() {
    setShapes(new ILcdShape[0]);
  }

  public ILcdShape removeAt(int aIndex) {
    List list = toList();
    ILcdShape result = (ILcdShape) list.remove(aIndex);
    setShapes((ILcdShape[]) list.toArray(new ILcdShape[list.size()]));
    return result;
  }

  public boolean removeShape(ILcdShape aShape) {
    List list = toList();
    // Removes only the first equal shape; the array is rebuilt even when nothing was removed.
    boolean result = list.remove(aShape);
    setShapes((ILcdShape[]) list.toArray(new ILcdShape[list.size()]));
    return result;
  }

  public void removeShapes(ILcdShape[] aShapes) {
    List list = toList();
    list.removeAll(Arrays.asList(aShapes));
    setShapes((ILcdShape[]) list.toArray(new ILcdShape[list.size()]));
  }
  public ILcdShape setAt(int aIndex, ILcdShape aObject) {
    List list = toList();
    ILcdShape result = (ILcdShape) list.set(aIndex, aObject);
    setShapes((ILcdShape[]) list.toArray(new ILcdShape[list.size()]));
    return result;
  }

  /**
   * Replaces all shapes of this sequence with the given shapes.
   *
   * @param aShapes the new shapes.
   */
  public void setShapes(ILcdShape[] aShapes) {
    super.l(aShapes);
  }

  /**
   * The index and shape arguments are ignored; the whole object is always invalidated.
   */
  public void invalidateIndex(int aIndex) {
    invalidateObject();
  }

  public void invalidateShape(ILcdShape aShape) {
    invalidateObject();
  }

  public void invalidateAll() {
    invalidateObject();
  }

  @Override
  public Object clone() {
    // super.clone alone would share the contained shapes; each non-null one is replaced by its own
    // clone, with null entries left as they are.
    ShapeSequence copy = (ShapeSequence) super.clone();
    //make sure we clone all the contained shapes.
    for (int i = 0; i < aB(); i++) {
      ILcdShape seq = ac(i);
      if (seq != null) {
        copy.setAt(i, (ILcdShape) seq.clone());
      }
    }

    return copy;
  }
}

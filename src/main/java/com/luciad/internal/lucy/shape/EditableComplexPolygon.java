/*
 * An abstract base for complex polygons in which a subclass picks the concrete member polygon
 * type. getEditablePointList only delegates to createPolygon, so each call returns a new,
 * unattached polygon, never one that this complex polygon already holds.
 */
package com.luciad.internal.lucy.shape;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;

/**
 * Editable complex polygon whose member polygons all have one coordinate type, given by the
 * subclass: {@link #createPolygon()} makes a new, empty polygon of that type, which callers fill
 * with points (it is also an editable point list) and then add with
 * {@link #addPolygon(ILcdPolygon)}.
 */
public abstract class EditableComplexPolygon extends TLcdComplexPolygon {

  protected EditableComplexPolygon() {
    super();
  }

  /**
   * Creates a new, empty polygon of the coordinate type of this complex polygon. It is not added to
   * this complex polygon.
   *
   * @return a new empty polygon, which is also an editable point list of the coordinate type
   */
  public abstract ILcdPolygon createPolygon();

  /**
   * Returns a new, empty polygon of the coordinate type of this complex polygon, to fill with
   * points before it is added. Same as {@link #createPolygon()}.
   *
   * @return a new empty polygon, as an editable point list
   */
  public ILcdPolygon getEditablePointList() {
    // Editing the returned list changes nothing in this complex polygon until the list is passed
    // to addPolygon.
    return createPolygon();
  }
}

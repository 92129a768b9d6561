/*
 * A last-in-first-out list of geometries, copied on construction so each stack owns its list.
 */
package com.luciad.view.lightspeed.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * The path from a shape list down to the sub-shape that a handle edits: each nesting level of shape
 * lists pushes the shape it holds, so the outermost level finds its own sub-shape on top.
 */
class GeometryStack {

  private final List<Object> geometries;

  /**
   * @param aGeometries the geometries, the last one on top
   */
  GeometryStack(List<?> aGeometries) {
    geometries = new ArrayList<Object>(aGeometries);
  }

  /**
   * Creates a copy of the given stack, so that popping the copy leaves the given stack intact.
   */
  GeometryStack(GeometryStack aGeometryStack) {
    // The copy shares the geometry objects but not the list, so pushes and pops stay separate.
    this(aGeometryStack.geometries);
  }

  void push(Object aGeometry) {
    geometries.add(aGeometry);
  }

  /**
   * Removes and returns the geometry on top, or returns <code>null</code> when the stack is empty.
   */
  Object pop() {
    // Popping [a, b] gives b, then a, then null instead of failing.
    return geometries.isEmpty() ? null : geometries.remove(geometries.size() - 1);
  }
}

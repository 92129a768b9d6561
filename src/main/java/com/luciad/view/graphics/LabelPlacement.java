/*
 * Immutable record of one object's label placement: column and row, width and height, x and y
 * offset, and scale.
 */
package com.luciad.view.graphics;

import java.lang.ref.WeakReference;

class LabelPlacement {
  /**
   * Held weakly so a placement does not keep its object alive; getObject returns null once the
   * object is collected.
   */
  private final WeakReference objectRef;
  final int column;
  final int row;
  final int width;
  final int height;
  final int offsetX;
  final int offsetY;
  final double scale;

  public LabelPlacement(Object object, int column, int row, int width, int height, int offsetX, int offsetY, double scale) {
    objectRef = new WeakReference<>(object);
    this.column = column;
    this.row = row;
    this.scale = scale;
    this.width = width;
    this.height = height;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public Object getObject() {
    return objectRef.get();
  }
}

/*
 * Presents the circle's center as a point: getPoint reads shape.getCenter() on each call, so the
 * value tracks the circle instead of being captured at construction.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.DelegatingPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditableCircle;

class CircleCenterSource extends DelegatingPoint {

  final EditableCircle shape;
  final CircleShapeEditor editor;

  CircleCenterSource(CircleShapeEditor aEditor, EditableCircle aShape) {
    this.editor = aEditor;
    shape = aShape;
  }

  protected ILcdPoint getPoint() {
    return shape.getCenter();
  }
}

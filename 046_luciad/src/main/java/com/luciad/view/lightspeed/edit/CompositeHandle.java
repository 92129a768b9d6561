/*
 * Builds the projected shape an edit handle works on when the edited object is a shape list. A
 * list with one part is projected as that part alone. Any other list is flattened depth-first into
 * one CompositeShape, with each leaf part projected separately.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeContainer;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;

/**
 * Shape edit handle that projects every part of a multi-geometry.
 */
class CompositeHandle extends ShapeEditHandle {

  final CompositeShapeEditor owner;

  CompositeHandle(CompositeShapeEditor owner, Object shape) {
    super(shape);
    this.owner = owner;
  }

  @Override
  protected ILcdShape toProjectedShape(Object shape, TLspContext viewRef) {
    if (shape instanceof ILcdShapeList) {
      ILcdShapeList m = (ILcdShapeList) shape;
      // A single-part list skips the CompositeShape wrapper, so the handle sees the same
      // projection as for the bare part.
      if(m.getShapeCount() == 1) {
        return super.toProjectedShape(m.getShape(0), viewRef);
      }
      CompositeShape pl = new CompositeShape();
      appendGeometry(m, viewRef, pl);
      return pl;
    } else {
      return super.toProjectedShape(shape, viewRef);
    }
  }

  private void appendGeometry(ILcdShapeList shape, TLspContext viewRef, ShapeContainer result) {
    for (int i = 0; i < shape.getShapeCount(); i++) {
      ILcdShape geom = shape.getShape(i);
      // Nested lists are walked recursively, so a list of lists still ends up as one flat
      // composite of leaf projections.
      if (geom instanceof ILcdShapeList) {
        appendGeometry((ILcdShapeList) geom, viewRef, result);
      } else {
        try {
          // A part whose projection throws is left out, and the other parts are still added.
          result.addShape(super.toProjectedShape(shape.getShape(i), viewRef));
        } catch (Exception e) {
        }
      }
    }
  }
}

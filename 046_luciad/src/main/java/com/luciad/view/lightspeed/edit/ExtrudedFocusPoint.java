package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.shape.AbstractPointSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Extrusion;

/**
 * A moving focus point of an extruded shape. Falls back to a fresh model point when the focus point
 * of the base shape cannot be retrieved.
 */
class ExtrudedFocusPoint extends AbstractPointSource {
  final Extrusion extrudedShape;
  final TLspEditContext context;
  final HandleFactory owner;

  /**
   * The handle factory is kept as owner; getPoint never reads it, only the shape and the edit
   * context.
   */
  ExtrudedFocusPoint(HandleFactory handleFactory, Extrusion extrudedShape, TLspEditContext context) {
    this.owner = handleFactory;
    this.extrudedShape = extrudedShape;
    this.context = context;
  }

  @Override
  protected ILcdPoint getPoint() {
    // Any exception from the base shape, not only a missing focus point, yields a new point in the
    // layer's model reference instead of propagating.
    try {
      return extrudedShape.getBaseShape().getFocusPoint();
    } catch (Exception e) {
      return context.getObjectContext().getModelReference().makeModelPoint();
    }
  }
}

package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.map.edit.EditHandler;
import com.luciad.view.lightspeed.editor.LspEditContext;

/**
 * Performs an edit on a shape through the editor of its {@link DrawingShapeEditor}.
 */
class ShapeEditAction implements EditHandler {

  /**
   * Single-element holder: performEdit writes the edit result into slot 0 so the caller that
   * passed in the array can read it afterwards.
   */
  final com.luciad.view.lightspeed.editor.operation.LspEditResult[] results;
  final com.luciad.view.lightspeed.editor.operation.LspEditOperation operation;
  final com.luciad.view.lightspeed.editor.operation.LspEditParameters editParams;
  final LspEditContext target;
  final Object shape;
  final DrawingShapeEditor owner;

  ShapeEditAction(DrawingShapeEditor aOwner, com.luciad.view.lightspeed.editor.operation.LspEditResult[] aResults, com.luciad.view.lightspeed.editor.operation.LspEditOperation aOperation, com.luciad.view.lightspeed.editor.operation.LspEditParameters aEditParams,
                  LspEditContext aTarget, Object aShape) {
    owner = aOwner;
    results = aResults;
    operation = aOperation;
    editParams = aEditParams;
    target = aTarget;
    shape = aShape;
  }

  /**
   * Apply the edit on the Shape.
   *
   * @return True when the edit is performed successfully; false otherwise.
   */
  @Override
  public boolean performEdit() {
    // The result is stored before it is tested, so slot 0 holds it even when the edit fails.
    results[0] = owner.delegate.edit(operation, editParams, target);
    return results[0].isSuccessful();
  }

  /**
   * Verifies if the Shape is still empty: a point without coordinates, or a circle with radius zero around the origin.
   *
   * @return True when the Shape is still empty; false otherwise.
   */
  @Override
  public boolean hasSnapModifier() {
    // An unset point is recognised by a NaN x coordinate only; y and z are not checked.
    boolean pointCreation = shape instanceof com.luciad.shape.ILcdPoint && Double.isNaN(((com.luciad.shape.ILcdPoint) shape).getX());
    // A circle counts as empty only when the radius is exactly zero and the focus is exactly
    // (0,0,0). A zero-radius circle anywhere else is not empty.
    boolean circleCreation = shape instanceof com.luciad.shape.basic.Circle && ((com.luciad.shape.basic.Circle) shape).getRadius() == 0d &&
        isOrigin(((com.luciad.shape.basic.Circle) shape).getFocusPoint());
    boolean geodesicCircleCreation = shape instanceof com.luciad.shape.basic.GeodesicCircle && ((com.luciad.shape.basic.GeodesicCircle) shape).getRadius() == 0d &&
        isOrigin(((com.luciad.shape.basic.GeodesicCircle) shape).getFocusPoint());
    return pointCreation || circleCreation || geodesicCircleCreation;
  }

  /**
   * Verifies if the given point represents the origin (0,0,0).
   *
   * @param aPoint the point to verify
   * @return true when the given point represents the origin; false otherwise
   */
  private boolean isOrigin(com.luciad.shape.ILcdPoint aPoint) {
    // Exact comparison with no tolerance: a coordinate of 1e-12 makes the point count as not the
    // origin.
    return aPoint.getX()==0d &&
        aPoint.getY()==0d &&
        aPoint.getZ()==0d;
  }

  /**
   * The inverse of {@link #hasSnapModifier()}.
   *
   * @return True when the Shape is not empty; false otherwise.
   */
  @Override
  public boolean hasShiftModifier() {
    return !hasSnapModifier();
  }
}

package com.luciad.internal.view.ruler;

import com.luciad.internal.view.axishandles.GeometryEditor;
import com.luciad.internal.view.controller.edit.space.CoordinateSpace;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.EditablePointList;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.HandleProperties;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;

/**
 * Geometry editor keyed on POINT_INDEX that edits EditablePointList vertices by index.
 */
class PointIndexEditor extends GeometryEditor {

  public PointIndexEditor() {
    super(HandleProperties.POINT_INDEX);
  }

  /**
   * Only editable point lists are supported.
   */
  @Override
  public boolean supportsEdit(TLspEditContext aEditContext) {
    // Every cast to EditablePointList below relies on this check.
    return aEditContext.getGeometry() instanceof EditablePointList;
  }

  /**
   * Moves a point.
   *
   * @param aPoints the point list containing the point to move.
   * @param pIndex  the pIndex of the point to be move.
   * @param aTarget the target location
   *
   * @return a EditOptions result.
   */
  protected EditOptions movePoint(final EditablePointList aPoints, int pIndex, ILcdPoint aTarget) {
    // The target's z value is stored as given. A move reports SNAP, while insert and remove report
    // SNAP_MODAL.
    aPoints.move3DPoint(pIndex, aTarget.getX(), aTarget.getY(), aTarget.getZ());
    return EditOptions.SNAP;
  }

  /**
   * Inserts a point at the indicated pIndex.
   *
   * @param aPoints the point list to insert the point in.
   * @param pIndex  the pIndex of the point to be inserted.
   * @param aTarget the target location
   *
   * @return a EditOptions result.
   */
  protected EditOptions insertPoint(final EditablePointList aPoints, int pIndex, ILcdPoint aTarget) {
    aPoints.insert3DPoint(pIndex, aTarget.getX(), aTarget.getY(), aTarget.getZ());
    return EditOptions.SNAP_MODAL;
  }

  /**
   * Removes a point at the given pIndex. At least two points are kept.
   *
   * @param aPoints the point list containing the point to remove.
   * @param pIndex  the pIndex of the point to be removed.
   *
   * @return a EditOptions result.
   */
  protected EditOptions removePoint(final EditablePointList aPoints, int pIndex) {
    // A list of two or fewer points is left unchanged. For example, removing from a two-point
    // ruler does nothing and reports SNAP. The index is not range-checked here.
    if (aPoints.getPointCount() <= 2) {
      return EditOptions.SNAP;
    }
    aPoints.removePointAt(pIndex);
    return EditOptions.SNAP_MODAL;
  }

  /**
   * Dragging the geometry is not supported.
   *
   * @param geometry         the geometry to drag, or the parent geometry.
   * @param start            the start point.
   * @param end              the end point.
   * @param geometryMR       the current model reference.
   * @param aCoordinateSpace the coordinate space to use to transform points between the model and the input/target coordinate space.
   *
   * @return a EditOptions result.
   */
  protected EditOptions onDragNoOp(final EditablePointList geometry, final ILcdPoint start, final ILcdPoint end, final ILcdModelReference geometryMR, final CoordinateSpace aCoordinateSpace) {
    // Creating a shape by dragging changes nothing and reports NONE.
    return EditOptions.NONE;
  }

  @Override
  protected EditOptions createShape(final ILcdPointList geometry, final ILcdPoint start, final ILcdPoint end, final ILcdModelReference geometryMR, final CoordinateSpace aCoordinateSpace) {
    return onDragNoOp((EditablePointList) geometry, start, end, geometryMR, aCoordinateSpace);
  }

  @Override
  protected EditOptions insertVertex(final ILcdPointList geometry, int pIndex, ILcdPoint aTargetPP) {
    return insertPoint((EditablePointList) geometry, pIndex, aTargetPP);
  }

  @Override
  protected EditOptions removeVertex(final ILcdPointList geometry, int pIndex) {
    return removePoint((EditablePointList) geometry, pIndex);
  }

  @Override
  protected EditOptions moveVertex(final ILcdPointList geometry, int pIndex, ILcdPoint aTarget) {
    return movePoint((EditablePointList) geometry, pIndex, aTarget);
  }

}

package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.atmosphere.editor.AbstractPointListEditor;
import com.luciad.internal.view.atmosphere.editor.drag.DragMode;
import com.luciad.internal.view.atmosphere.editor.drag.DragSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.GeographicReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.view.lightspeed.edit.operation.EditResult;

/**
 * A shape editor for editable 2D point lists.
 *
 * Does not allow to remove points eventually resulting in a degenerate shape.
 */
class PointShapeEditor extends AbstractPointListEditor {

  public PointShapeEditor(Object aOwner) {
    super(aOwner);
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return aContext.getGeometry() instanceof EditablePointList2D;
  }

  protected EditResult movePoint(EditablePointList2D aShape, int aIndex, ILcdPoint aNewPoint) {
    aShape.move2DPoint(aIndex, aNewPoint.getX(), aNewPoint.getY());
    return EditResult.HANDLED;
  }

  protected EditResult insertPoint(EditablePointList2D aShape, int aIndex, ILcdPoint aNewPoint) {
    aShape.insert2DPoint(aIndex, aNewPoint.getX(), aNewPoint.getY());
    // Inserting changes the number of points, so the result tells the caller that the handles must
    // be rebuilt.
    return EditResult.STRUCTURE_CHANGED;
  }

  protected EditResult removePoint(EditablePointList2D aShape, int aIndex) {
    // Removal is refused below the minimum, yet it still reports HANDLED, so callers see the
    // request as consumed even though nothing changed.
    if (aShape.getPointCount() <= minPointCount(aShape)) {
      return EditResult.HANDLED;
    }

    aShape.removePointAt(aIndex);
    return EditResult.STRUCTURE_CHANGED;
  }

  protected EditResult dragShape(EditablePointList2D aShape, ILcdPoint aLastPoint, ILcdPoint aCurrentPoint, ILcdModelReference aModelReference, DragMode aType) {
    // Defaults to geographic when the model reference is not a GeoReference.
    boolean isGeographic = true;
    ILcdEllipsoid ellipsoid = null;
    if (aModelReference instanceof ILcdGeoReference) {
      ILcdGeoReference reference = (ILcdGeoReference) aModelReference;
      isGeographic = reference instanceof GeographicReference;
      ellipsoid = reference.getDatum().getEllipsoid();
    }

    // The final point is the last point shifted by the per-axis delta, so it equals the current
    // point expressed as an editable 3D copy of the last point.
    EditablePoint3D finalPoint = aLastPoint.cloneAs3DEditablePoint();
    finalPoint.move3D( aCurrentPoint.getX() - aLastPoint.getX(), aCurrentPoint.getY() - aLastPoint.getY(), aCurrentPoint.getZ() - aLastPoint.getZ() );

    // With a non-geographic reference, the shape is still translated geographically when the whole
    // shape is being dragged. Without a geo reference the ellipsoid stays null.
    DragSupport.translateShape(isGeographic | (aType == DragMode.SHAPE), aLastPoint, aCurrentPoint, finalPoint, ellipsoid, aShape);
    return EditResult.HANDLED;
  }

  private static int minPointCount( ILcdPointList aShape ) {
    // A polygon needs 3 points and a polyline needs 2, so removal stops at 3 and at 2 points
    // respectively.
    return aShape instanceof ILcdPolygon ? 3 : 2;
  }

  @Override
  protected EditResult dragImpl( ILcdPointList aShape, ILcdPoint aLastPoint, ILcdPoint aCurrentPoint, ILcdModelReference aModelReference, DragMode aType ) {
    return dragShape( (EditablePointList2D) aShape, aLastPoint, aCurrentPoint, aModelReference, aType );
  }

  @Override
  protected EditResult removePointImpl( ILcdPointList aShape, int aIndex) {
    return removePoint( (EditablePointList2D) aShape, aIndex );
  }

  @Override
  protected EditResult insertPointImpl( ILcdPointList aShape, int aIndex, ILcdPoint aNewPoint ) {
    return insertPoint( (EditablePointList2D) aShape, aIndex, aNewPoint );
  }

  @Override
  protected EditResult movePointImpl( ILcdPointList aShape, int aIndex, ILcdPoint aNewPoint ) {
    return movePoint( (EditablePointList2D) aShape, aIndex, aNewPoint );
  }
}

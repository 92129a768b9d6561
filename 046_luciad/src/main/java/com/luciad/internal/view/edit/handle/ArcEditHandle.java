package com.luciad.internal.view.edit.handle;

import com.luciad.internal.lightspeed.view.geometry.LineSideTest;
import com.luciad.internal.view.lightspeed.style.ShapeStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Arc;
import com.luciad.shape.shape2D.EditablePointList2D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edit handle for an {@link Arc} that shows visual aid lines between the handle, the center and the
 * end points of the arc.
 */
public class ArcEditHandle extends PointEditHandle {

  private Arc shape;

  /**
   * Creates a new edit handle for an arc.
   *
   * @param aModelReference the model reference in which the arc is defined.
   * @param aArc            the arc to edit.
   * @param aLocation       the handle location.
   */
  public ArcEditHandle(ILcdModelReference aModelReference, Arc aArc, ILcdPoint aLocation) {
    super(aArc, aLocation, aModelReference);
    shape = aArc;
  }

  /**
   * Geodetic references test the side on the datum ellipsoid; other references use a plain planar
   * test.
   */
  private boolean isOnArcSide(ILcdPoint aPoint, ILcdPoint aA, ILcdPoint aB) {
    if (getPointReference() instanceof ILcdGeoReference) {
      return LineSideTest.isOnSideOnEllipsoid(aPoint, aA, aB, ((ILcdGeoReference) getPointReference()).getDatum().getEllipsoid());
    } else {
      return LineSideTest.isOnSideCartesian(aPoint, aA, aB);
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLine) {
    if (aLine == EditLineType.VISUAL_AID_LINE) {

      ArrayList<EditablePointList2D> lines = new ArrayList<EditablePointList2D>(4);

      ILcdPoint arcStart = shape.getStartPoint();
      ILcdPoint arcEnd = shape.getEndPoint();
      ILcdPoint center = shape.getCenter();

      ILcd3DEditablePoint middleDifferent = arcStart.cloneAs3DEditablePoint();
      // The chord midpoint is interpolated along the ellipsoid for geodetic references and taken
      // linearly otherwise; its Z stays that of the start point in the geodetic case.
      if (getPointReference() instanceof ILcdGeoReference) {
        ((ILcdGeoReference) getPointReference()).getDatum().getEllipsoid().interpolate(arcStart, arcEnd, 0.5, middleDifferent);
      } else {
        middleDifferent.move3D(arcStart.getX() + 0.5 * (arcEnd.getX() - arcStart.getX()),
                               arcStart.getY() + 0.5 * (arcEnd.getY() - arcStart.getY()),
                               arcStart.getZ() + 0.5 * (arcEnd.getZ() - arcStart.getZ()));
      }

      // When the handle is on the center's side of the chord, lines go handle to center and center
      // to midpoint; otherwise one line goes handle to midpoint.
      if ((isOnArcSide(center, arcStart, arcEnd) && isOnArcSide(getPoint(), arcStart, arcEnd)) ||
          (!isOnArcSide(center, arcStart, arcEnd) && !isOnArcSide(getPoint(), arcStart, arcEnd))) {
        EditablePointList2D pointTrap = PickGeometry.createModelPoint2D(getPointReference());
        pointTrap.move2DPoint(0, getPoint().getX(), getPoint().getY());
        pointTrap.move2DPoint(1, center.getX(), center.getY());
        lines.add(pointTrap);

        pointTrap = PickGeometry.createModelPoint2D(getPointReference());
        pointTrap.move2DPoint(0, center.getX(), center.getY());
        pointTrap.move2DPoint(1, middleDifferent.getX(), middleDifferent.getY());
        lines.add(pointTrap);
      } else {
        EditablePointList2D pointTrap = PickGeometry.createModelPoint2D(getPointReference());
        pointTrap.move2DPoint(0, getPoint().getX(), getPoint().getY());
        pointTrap.move2DPoint(1, middleDifferent.getX(), middleDifferent.getY());
        lines.add(pointTrap);
      }

      // The chord is always drawn as two halves meeting at the midpoint.
      EditablePointList2D pointTrap = PickGeometry.createModelPoint2D(getPointReference());
      pointTrap.move2DPoint(0, arcStart.getX(), arcStart.getY());
      pointTrap.move2DPoint(1, middleDifferent.getX(), middleDifferent.getY());
      lines.add(pointTrap);

      pointTrap = PickGeometry.createModelPoint2D(getPointReference());
      pointTrap.move2DPoint(0, middleDifferent.getX(), middleDifferent.getY());
      pointTrap.move2DPoint(1, arcEnd.getX(), arcEnd.getY());
      lines.add(pointTrap);

      return Collections.<ALspStyleTargetProvider>singletonList(new ShapeStyleTargetProvider(lines));

    } else {
      return super.getStyleTargetProviders(aLine);
    }
  }
}

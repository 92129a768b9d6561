package com.luciad.internal.view.axishandles;

import com.luciad.internal.view.copy.ObjectCopier;
import com.luciad.shape.Ellipse;
import com.luciad.shape.Buffer;
import com.luciad.shape.Oriented;
import com.luciad.shape.Contour;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.HoledShape;
import com.luciad.shape.CorridorShape;
import com.luciad.shape.shape3D.EditableDisk;
import com.luciad.shape.shape3D.EditableCorridor;
import com.luciad.shape.shape3D.Sphere;
import com.luciad.shape.shape3D.EditableExtrudedShape;
import com.luciad.shape.shape3D.Disk;
import com.luciad.shape.shape3D.SizedShape;
import com.luciad.shape.shape3D.EditableSphere;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.EditablePointList3D;
import com.luciad.shape.EllipticalArc;
import com.luciad.shape.OrientedList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.EditableBulgeArc;
import com.luciad.shape.shape2D.EditableCircularArc;
import com.luciad.shape.shape2D.EditableBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.EditableOrientedList;
import com.luciad.shape.ILcdPoint;

import java.util.HashMap;
import java.util.List;

public class ShapeCopier {
  /**
   * One shared instance is thrown on every failure, so its stack trace points at class
   * initialisation, not at the failing call. Callers below catch it to fall back to rebuilding.
   */
  private static final UnsupportedOperationException readOnlyError = new UnsupportedOperationException("Given destination shape could not be edited");

  /**
   * Copies the geometry of fromShape into the existing toShape in place, so references held to
   * toShape stay valid. The destination is invalidated first, then width and height are copied,
   * then the first matching branch below does the main copy and returns. Branch order matters: a
   * shape that implements several editable interfaces is handled by the earliest one. If no branch
   * matches, readOnlyError is thrown, and any setters already applied stay applied.
   */
  public static void copy(ILcdShape fromShape, ILcdShape toShape) throws UnsupportedOperationException {
    //first copy clean slate
    if (toShape instanceof com.luciad.util.Invalidateable) {
      ((com.luciad.util.Invalidateable) toShape).invalidateObject();
    }
    // These two blocks do not return. They copy sizes for any pair of shapes that support them,
    // and a later branch may set the same values again.
    if (toShape instanceof com.luciad.shape.shape2D.LineWidthShape && fromShape instanceof com.luciad.shape.shape2D.LineWidthShape) {
      com.luciad.shape.shape2D.LineWidthShape __to = (com.luciad.shape.shape2D.LineWidthShape) toShape;
      com.luciad.shape.shape2D.LineWidthShape __from = (com.luciad.shape.shape2D.LineWidthShape) fromShape;
      __to.setWidth(__from.getLineWidth());
    }
    if (toShape instanceof SizedShape && fromShape instanceof SizedShape) {
      SizedShape __to = (SizedShape) toShape;
      SizedShape __from = (SizedShape) fromShape;
      __to.setHeight(__from.getHeight());
      __to.setWidth(__from.getWidth());
    }
    //second, copy real data
    if (toShape instanceof EditableBuffer) {
      EditableBuffer __to = (EditableBuffer) toShape;
      if (fromShape instanceof Buffer) {
        Buffer __from = (Buffer) fromShape;
        __to.setWidth(__from.getWidth());
        // Recursive copy into the buffer's existing base shape. If the base shapes are
        // incompatible, this throws after the width is already set, leaving the buffer partly
        // updated.
        copy(__from.getBaseShape(), __to.getBaseShape());
        __to.setCapStyle(__from.getCapStyle());
        __to.setCornerStyle(__from.getCornerStyle());
        return;
      }
    }
    if (toShape instanceof EditableCorridor) {
      EditableCorridor __to = (EditableCorridor) toShape;
      if (fromShape instanceof CorridorShape) {
        // Widths and heights are set only for indices the destination already has, and before
        // copyPoints resizes it. Points appended by copyPoints keep whatever widths and heights
        // the corridor gives new points.
        int To_before = __to.getEditablePointList().getPointCount();
        CorridorShape __from = (CorridorShape) fromShape;
        for (int k = 0; k < __from.getPointList().getPointCount(); k++) {
          if (k < To_before) {
            __to.setLeftWidthAt(k, __from.getLeftWidthAt(k));
            __to.setHeightAt(k, __from.getHeightAt(k));
            __to.setRightWidthAt(k, __from.getRightWidthAt(k));
          }
        }
        copyPoints(__from.getPointList(), __to.getEditablePointList());
        return;
      }

    }
    if (toShape instanceof EditableSphere) {
      EditableSphere __to = (EditableSphere) toShape;
      if (fromShape instanceof Sphere) {
        Sphere __from = (Sphere) fromShape;
        __to.setRadius(__from.getRadius());
        __to.move3D(__from.getCenter());
        return;
      }
    }
    if (toShape instanceof EditableDisk) {
      EditableDisk __to = (EditableDisk) toShape;
      if (fromShape instanceof Disk) {
        Disk __from = (Disk) fromShape;
        __to.setRadius(__from.getRadius());
        __to.move3D(__from.getCenter());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableThreePointArc) {
      com.luciad.shape.shape2D.EditableThreePointArc __to = (com.luciad.shape.shape2D.EditableThreePointArc) toShape;
      if (fromShape instanceof com.luciad.shape.ThreePointArc) {
        com.luciad.shape.ThreePointArc __from = (com.luciad.shape.ThreePointArc) fromShape;
        __to.moveMiddlePoint2D(__from.getMiddlePoint().getX(), __from.getMiddlePoint().getY());
        __to.moveLastPoint2D(__from.getLastPoint().getX(), __from.getLastPoint().getY());
        __to.moveStartPoint2D(__from.getStartPoint().getX(), __from.getStartPoint().getY());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableCircle) {
      com.luciad.shape.shape2D.EditableCircle __to = (com.luciad.shape.shape2D.EditableCircle) toShape;
      if (fromShape instanceof com.luciad.shape.ILcdCircle) {
        com.luciad.shape.ILcdCircle __from = (com.luciad.shape.ILcdCircle) fromShape;
        __to.setRadius(__from.getRadius());
        __to.move2D(__from.getCenter());
        return;
      }
    }
    // Checked before PointShape2D so that a destination that can move in 3D also receives z.
    if (toShape instanceof ILcd3DEditablePoint) {
      ILcd3DEditablePoint __to = (ILcd3DEditablePoint) toShape;
      if (fromShape instanceof ILcdPoint) {
        ILcdPoint __from = (ILcdPoint) fromShape;
        __to.move3D(__from.getX(), __from.getY(), __from.getZ());
        return;
      }
    }
    if (toShape instanceof ILcd2DEditablePoint) {
      ILcd2DEditablePoint __to = (ILcd2DEditablePoint) toShape;
      if (fromShape instanceof ILcdPoint) {
        ILcdPoint __from = (ILcdPoint) fromShape;
        __to.move2D(__from.getX(), __from.getY());
        return;
      }
    }
    // No return here. The orientation is set and control continues to the list and point branches
    // below. If none of them matches, the exception is still thrown with the orientation already
    // changed.
    if (toShape instanceof com.luciad.shape.shape2D.EditableOriented) {
      com.luciad.shape.shape2D.EditableOriented __to = (com.luciad.shape.shape2D.EditableOriented) toShape;
      if (fromShape instanceof Oriented) {
        Oriented __from = (Oriented) fromShape;
        __to.setOrientation(__from.getOrientation());
      }
    }
    if (toShape instanceof EditableOrientedList) {
      EditableOrientedList __to = (EditableOrientedList) toShape;
      if (fromShape instanceof OrientedList) {
        OrientedList __from = (OrientedList) fromShape;
        // Reuses existing elements by index, appends for extra source elements, and then trims the
        // tail. For example, with 5 source and 3 destination elements, 3 are copied in place and 2
        // are appended. With 2 source and 3 destination elements, 2 are copied and 1 is removed.
        int From_point_Count = __from.getCount();
        int To_point_Count = __to.getCount();
        for (int k = 0; k < From_point_Count; k++) {
          if (k < To_point_Count) {
            copy(__from.getElement(k), __to.getElement(k));
          } else {
            // The new element is a copy of source element 0, not element k, so its class is
            // element 0's class. The following copy then overwrites it with element k. This may
            // throw if element k's type differs. Element 0 always exists here because k <
            // From_point_Count.
            __to.addElement((Oriented) ObjectCopier.copierFor(__from.getElement(0).getClass()).copyValue(__from.getElement(0), new HashMap()));
            copy(__from.getElement(k), __to.getElement(k));
          }
        }
        // Runs To_point_Count - From_point_Count times and always removes the last element. It
        // does nothing when the source is at least as long.
        for (int k = From_point_Count; k < To_point_Count; k++) {
          __to.removeElementAt(__to.getCount() - 1);
        }
        return;
      }

    }
    // Checked before EditablePointList2D so that 3D point lists keep z.
    if (toShape instanceof EditablePointList3D) {
      EditablePointList3D __to = (EditablePointList3D) toShape;
      if (fromShape instanceof com.luciad.shape.ILcdPointList) {
        com.luciad.shape.ILcdPointList __from = (com.luciad.shape.ILcdPointList) fromShape;
        copyPoints(__from, __to);
        return;
      }

    }
    if (toShape instanceof com.luciad.shape.shape2D.EditablePointList2D) {
      com.luciad.shape.shape2D.EditablePointList2D   __to           = (com.luciad.shape.shape2D.EditablePointList2D) toShape;
      if (fromShape instanceof com.luciad.shape.ILcdPointList) {
        com.luciad.shape.ILcdPointList From  = (com.luciad.shape.ILcdPointList) fromShape;
        int                From_point_Count = From.getPointCount();
        int                To_point_Count   = __to.getPointCount();
        for (int k = 0; k < From_point_Count; k++) {
          ILcdPoint fp = From.getPoint(k);
          if (k < To_point_Count) {
            __to.move2DPoint(k, fp.getX(), fp.getY());
          } else {
            // At this point k equals the destination's current point count, so the insert appends.
            __to.insert2DPoint(k, fp.getX(), fp.getY());
          }
        }
        for (int k = From_point_Count; k < To_point_Count; k++) {
          __to.removePointAt(__to.getPointCount() - 1);
        }
        return;
      }

    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableEllipticalArc) {
      com.luciad.shape.shape2D.EditableEllipticalArc __to = (com.luciad.shape.shape2D.EditableEllipticalArc) toShape;
      if (fromShape instanceof EllipticalArc) {
        EllipticalArc __from = (EllipticalArc) fromShape;
        __to.setA(__from.getA());
        __to.setB(__from.getB());
        __to.setArcAngle(__from.getArcAngle());
        __to.setRotAngle(__from.getRotAngle());
        __to.setStartAngle(__from.getStartAngle());
        __to.move2D(__from.getCenter());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableArcBand) {
      com.luciad.shape.shape2D.EditableArcBand __to = (com.luciad.shape.shape2D.EditableArcBand) toShape;
      if (fromShape instanceof com.luciad.shape.ArcBand) {
        com.luciad.shape.ArcBand __from = (com.luciad.shape.ArcBand) fromShape;
        __to.setArcAngle((__from).getArcAngle());
        __to.setMaxRadius((__from).getMaxRadius());
        __to.setMinRadius((__from).getMinRadius());
        __to.setStartAngle((__from).getStartAngle());
        __to.move2D(__from.getFocusPoint());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape3D.EditableArcBand3D) {
      com.luciad.shape.shape3D.EditableArcBand3D __to = (com.luciad.shape.shape3D.EditableArcBand3D) toShape;
      if (fromShape instanceof com.luciad.shape.shape3D.ArcBand3D) {
        com.luciad.shape.shape3D.ArcBand3D __from = (com.luciad.shape.shape3D.ArcBand3D) fromShape;
        __to.setMinRadius((__from).getMinRadius());
        __to.setMaxRadius((__from).getMaxRadius());
        __to.setStartAngle((__from).getStartAngle());
        __to.setArcAngle((__from).getArcAngle());
        __to.setMinElevation((__from).getMinElevation());
        __to.setMaxElevation((__from).getMaxElevation());
        __to.setMinTilt((__from).getMinTilt());
        __to.setMaxTilt((__from).getMaxTilt());
        __to.move3D(__from.getFocusPoint());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape3D.ILcd3DEditableBounds) {
      com.luciad.shape.shape3D.ILcd3DEditableBounds __to = (com.luciad.shape.shape3D.ILcd3DEditableBounds) toShape;
      if (fromShape instanceof com.luciad.shape.ILcdBounds) {
        com.luciad.shape.ILcdBounds __from = (com.luciad.shape.ILcdBounds) fromShape;
        __to.move3D(__from.getLocation());
        __to.setWidth(__from.getWidth());
        __to.setHeight(__from.getHeight());
        __to.setDepth(__from.getDepth());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableBounds) {
      com.luciad.shape.shape2D.EditableBounds __to = (com.luciad.shape.shape2D.EditableBounds) toShape;
      if (fromShape instanceof com.luciad.shape.ILcdBounds) {
        com.luciad.shape.ILcdBounds __from = (com.luciad.shape.ILcdBounds) fromShape;
        __to.move2D(__from.getLocation());
        __to.setWidth(__from.getWidth());
        __to.setHeight(__from.getHeight());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableControlPointArc) {
      com.luciad.shape.shape2D.EditableControlPointArc __to = (com.luciad.shape.shape2D.EditableControlPointArc) toShape;
      if (fromShape instanceof com.luciad.shape.ControlPointArc) {
        com.luciad.shape.ControlPointArc __from = (com.luciad.shape.ControlPointArc) fromShape;
        __to.moveEndPoint2D(__from.getEndPoint().getX(), __from.getEndPoint().getY());
        __to.moveStartPoint2D(__from.getStartPoint().getX(), __from.getStartPoint().getY());
        __to.moveControlPoint2D(__from.getControlPoint().getX(), __from.getControlPoint().getY());
        return;
      }
    }
    if (toShape instanceof EditableBulgeArc) {
      EditableBulgeArc __to = (EditableBulgeArc) toShape;
      if (fromShape instanceof com.luciad.shape.BulgeArc) {
        com.luciad.shape.BulgeArc __from = (com.luciad.shape.BulgeArc) fromShape;
        __to.setBulge((__from).getBulge());
        __to.moveStartPoint2D(__from.getStartPoint().getX(), __from.getStartPoint().getY());
        __to.moveEndPoint2D(__from.getEndPoint().getX(), __from.getEndPoint().getY());
        return;
      }
    }
    if (toShape instanceof EditableCircularArc) {
      EditableCircularArc __to = (EditableCircularArc) toShape;
      if (fromShape instanceof com.luciad.shape.ILcdCircularArc) {
        com.luciad.shape.ILcdCircularArc __from = (com.luciad.shape.ILcdCircularArc) fromShape;
        __to.move2D(__from.getCenter());
        __to.setRadius(__from.getRadius());
        __to.setStartAngle((__from).getStartAngle());
        __to.setArcAngle((__from).getArcAngle());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableEllipse) {
      com.luciad.shape.shape2D.EditableEllipse __to = (com.luciad.shape.shape2D.EditableEllipse) toShape;
      if (fromShape instanceof Ellipse) {
        Ellipse __from = (Ellipse) fromShape;
        __to.setA(__from.getA());
        __to.setB(__from.getB());
        __to.setRotAngle(__from.getRotAngle());
        __to.move2D(__from.getCenter());
        return;
      }
    }
    if (toShape instanceof com.luciad.internal.shape.shape2D.EditableAxisShape) {
      com.luciad.internal.shape.shape2D.EditableAxisShape __to = (com.luciad.internal.shape.shape2D.EditableAxisShape) toShape;
      if (fromShape instanceof com.luciad.internal.shape.shape2D.AxisShape) {
        com.luciad.internal.shape.shape2D.AxisShape __from = (com.luciad.internal.shape.shape2D.AxisShape) fromShape;
        __to.setA((__from).getA());
        __to.setB((__from).getB());
        __to.setRotAngle((__from).getRotAngle());
        __to.move2D(__from.getCenter());
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.shape2D.EditableRotatedFrame) {
      com.luciad.shape.shape2D.EditableRotatedFrame __to = (com.luciad.shape.shape2D.EditableRotatedFrame) toShape;
      if (fromShape instanceof com.luciad.shape.RotatedFrame) {
        com.luciad.shape.RotatedFrame __from = (com.luciad.shape.RotatedFrame) fromShape;
        __to.setHorizontalSize((__from).getHorizontalSize());
        __to.setVerticalSize((__from).getVerticalSize());
        __to.setScaleFactor((__from).getScaleFactor());
        __to.setMode((__from).getMode());
        __to.setRotAngle(__from.getRotAngle());
        __to.setAnchor((__from).getAnchor());
        __to.move2D(__from.getLocation());
        return;
      }
    }
    if (toShape instanceof EditableExtrudedShape) {
      EditableExtrudedShape __to = (EditableExtrudedShape) toShape;
      if (fromShape instanceof com.luciad.shape.shape3D.ExtrudedShape) {
        com.luciad.shape.shape3D.ExtrudedShape __from = (com.luciad.shape.shape3D.ExtrudedShape) fromShape;
        __to.setMaximumZ(__from.getMaximumZ());
        __to.setMinimumZ(__from.getMinimumZ());
        // A null source base shape is copied as null. A destination with no base shape first gets
        // a deep copy of the source's, and copy then runs into that base shape as well.
        if (__from.getBaseShape() == null) {
          __to.setBaseShape(null);
        } else {
          if (__to.getBaseShape() == null) {
            __to.setBaseShape((ILcdShape) ObjectCopier.copierFor(__from.getBaseShape().getClass()).copyValue(__from.getBaseShape(), new HashMap()));
          }
          copy(__from.getBaseShape(), __to.getBaseShape());
        }
        return;
      }
    }
    if (toShape instanceof com.luciad.shape.EditableHoledShape) {
      com.luciad.shape.EditableHoledShape __to = (com.luciad.shape.EditableHoledShape) toShape;
      if (fromShape instanceof HoledShape) {
        HoledShape __from = (HoledShape) fromShape;
        if (__from.getOuterContour() == null) {
          __to.setOuterContour(null);
        } else {
          if (__to.getOuterContour() == null) {
            __to.setOuterContour((Contour) ObjectCopier.copierFor(__from.getOuterContour().getClass()).copyValue(__from.getOuterContour(), new HashMap()));
          }
          copy(__from.getOuterContour(), __to.getOuterContour());
        }
        // With equal hole counts, the holes are copied in place. If any hole copy fails, the
        // earlier holes are already overwritten, and all holes are then discarded and rebuilt as
        // deep copies below. Holes must be Contour instances for the rebuild casts to succeed.
        if (__to.getHoles().size() == __from.getHoles().size()) {
          try {
            for (int i = 0; i < __from.getHoles().size(); i++) {
              copy((ILcdShape) __from.getHoles().get(i), (ILcdShape) __to.getHoles().get(i));
            }
            return;
          } catch (UnsupportedOperationException e) {
            //no way, continue as if no match
          }
        }
        __to.getHoles().clear();
        for (int i = 0; i < __from.getHoles().size(); i++) {
          Contour src = (Contour) __from.getHoles().get(i);
          Contour dst = (Contour) ObjectCopier.copierFor(src.getClass()).copyValue(src, new HashMap());
          __to.getHoles().add(dst);
        }
        return;
      }
    }
    if (fromShape instanceof ILcdShapeList && toShape instanceof ILcdShapeList) {
      ILcdShapeList __from = (ILcdShapeList) fromShape;
      ILcdShapeList __to   = (ILcdShapeList) toShape;
      // With equal counts, the shapes are copied in place. If a shape copy fails, control
      // continues to the composite-curve check below rather than rebuilding this list. With
      // different counts, only an EditableShapeList is rebuilt from deep copies. Otherwise control
      // also falls through, usually to the exception.
      if (__to.getShapeCount() == __from.getShapeCount()) {
        try {
          for (int i = 0; i < ((ILcdShapeList) fromShape).getShapeCount(); i++) {
            copy(__from.getShape(i), __to.getShape(i));
          }
          return;
        } catch (UnsupportedOperationException e) {
          //no way, continue as if no match
        }
      } else {
        if (__to instanceof com.luciad.shape.EditableShapeList) {
          com.luciad.shape.EditableShapeList __to_ge = (com.luciad.shape.EditableShapeList) __to;
          __to_ge.removeAllShapes();
          for (int i = 0; i < ((ILcdShapeList) fromShape).getShapeCount(); i++) {
            __to_ge.addShape((ILcdShape) ObjectCopier.copierFor(__from.getShape(i).getClass()).copyValue(__from.getShape(i), new HashMap()));
          }
          return;
        }
      }
    }
    boolean __toGPCgpc = toShape instanceof com.luciad.shape.EditableCompositeCurve;
    if (__toGPCgpc && (fromShape instanceof com.luciad.shape.CompositeCurve)) {
      com.luciad.shape.EditableCompositeCurve   __to   = (com.luciad.shape.EditableCompositeCurve) toShape;
      com.luciad.shape.CompositeCurve   __from = (com.luciad.shape.CompositeCurve) fromShape;
      // The curve lists returned by the destination are modified directly, so they must be the
      // live, mutable lists of the curve. As with holes, a failed in-place copy may leave some
      // curves overwritten before the whole list is replaced by deep copies.
      List<ILcdCurve> _from_curves = __from.getCurves();
      List<ILcdCurve> _to_curves   = __to.getCurves();
      if (_to_curves.size() == _from_curves.size()) {
        try {
          for (int i = 0; i < _from_curves.size(); i++) {
            copy(_from_curves.get(i), _to_curves.get(i));
          }
          return;
        } catch (UnsupportedOperationException e) {
          //no way, continue as if no match
        }
      }
      _to_curves.clear();
      for (ILcdCurve curve : _from_curves) {
        _to_curves.add((ILcdCurve) ObjectCopier.copierFor(curve.getClass()).copyValue(curve, new HashMap()));
      }
      return;
    }

    //for none compatible types, thrown an Exception
    throw readOnlyError;
  }


  /**
   * Makes to_shape hold exactly the points of from_shape, including z. It moves the existing
   * points, appends extra ones, then trims the tail from the end. For example, 2 source points and
   * 4 destination points give 2 moves and 2 removals. Existing points are reused so that per-index
   * data is kept for the surviving indices, such as the corridor widths.
   */
  private static void copyPoints(com.luciad.shape.ILcdPointList from_shape, EditablePointList3D to_shape) {
    int From_point_Count = from_shape.getPointCount();
    int To_point_Count   = to_shape.getPointCount();
    for (int k = 0; k < From_point_Count; k++) {
      ILcdPoint fp = from_shape.getPoint(k);
      if (k < To_point_Count) {
        to_shape.move3DPoint(k, fp.getX(), fp.getY(), fp.getZ());
      } else {
        to_shape.insert3DPoint(k, fp.getX(), fp.getY(), fp.getZ());
      }
    }
    for (int k = From_point_Count; k < To_point_Count; k++) {
      to_shape.removePointAt(to_shape.getPointCount() - 1);
    }
  }
}

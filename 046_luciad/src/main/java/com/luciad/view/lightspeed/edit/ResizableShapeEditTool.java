package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.math.util.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.IllegalCoordinatesException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle2.EditContext2;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The ResizableShapeEditTool supports editing {@link com.luciad.shape.shape2D.TextLabel} objects.
 * It supports resizing and rotation.
 */
public class ResizableShapeEditTool extends BaseShapeEditor {
  private static int cornerHandleSize = 20;
  /**
   * Marker property: the tool checks only whether this key is present, not its value.
   */
  static String resizeCornerHandleKey = "ResizeCornerHandleKey";

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && (
        aContext.getGeometry() instanceof com.luciad.shape.shape2D.TextLabel );
  }

  @Override
  protected EditOptions editImpl(EditContext2 aEditContext2, ELspInteractionStatus aPhase, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (geometry instanceof com.luciad.shape.shape2D.TextLabel && TLspEditOperationType.MOVE.equals(aEditContext2.getOperation())) {
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aEditContext2.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
      if (moveDescriptor == null) {
        return EditOptions.NONE;
      }

      // The corner handle marks its requests with this key, so the move becomes a resize and
      // rotate instead of a translation.
      if (aEditContext2.getProperties().containsKey(resizeCornerHandleKey)) {

        com.luciad.shape.shape2D.TextLabel textLabel = (com.luciad.shape.shape2D.TextLabel) geometry;

        com.luciad.shape.ILcdPoint targetPoint = moveDescriptor.getTargetPoint();

        // The corner is computed from the label's location, size, alignment and rotation before
        // the drag is applied.
        ILcd3DEditablePoint cornerPoint = textLabel.getLocation().cloneAs3DEditablePoint();
        moveToCornerLocation(cornerPoint, textLabel);

        double[] oldDistAzim = measureDistanceAndAngle(textLabel.getLocation(), cornerPoint, aContext.getObjectContext().getModel());
        double[] newDistAzim = measureDistanceAndAngle(textLabel.getLocation(), targetPoint, aContext.getObjectContext().getModel());

        // Scale comes from the distance ratio, and rotation from the angle change, both measured
        // from the label location. A corner 50 away dragged to 75 gives scale 1.5, so a width of
        // 40 becomes 60; angles of 30 and 45 add 15 degrees.
        double scale = newDistAzim[0] / oldDistAzim[0];
        double angleDiff = newDistAzim[1] - oldDistAzim[1];

        textLabel.setWidth(textLabel.getWidth() * scale);
        textLabel.setHeight(textLabel.getHeight() * scale);
        // Java's % keeps the dividend's sign, so 370 becomes 10 but -10 stays -10.
        textLabel.setRotAngle((textLabel.getRotAngle() + angleDiff) % 360);

        return EditOptions.SNAP;
      }
      //move label
      com.luciad.shape.shape2D.TextLabel textLabel = (com.luciad.shape.shape2D.TextLabel) geometry;
      com.luciad.shape.ILcdPoint startPoint = moveDescriptor.getStartPoint();
      com.luciad.shape.ILcdPoint targetPoint = moveDescriptor.getTargetPoint();
      // Without a start point the label is moved to the target, keeping its focus point's
      // coordinate on any axis the move excludes; otherwise it is translated by the delta on the
      // included axes only.
      if (startPoint == null) {
        textLabel.move2D(
            moveDescriptor.getKind().includesX() ? targetPoint.getX() : textLabel.getFocusPoint().getX(),
            moveDescriptor.getKind().includesY() ? targetPoint.getY() : textLabel.getFocusPoint().getY()
        );
      } else {
        textLabel.translate2D(
            moveDescriptor.getKind().includesX() ? targetPoint.getX() - startPoint.getX() : 0,
            moveDescriptor.getKind().includesY() ? targetPoint.getY() - startPoint.getY() : 0
        );
      }
      return EditOptions.SNAP;
    }
    return EditOptions.NONE;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      // Returns null, not an empty list, when the context cannot be edited.
      return null;
    }

    com.luciad.shape.shape2D.TextLabel label = (com.luciad.shape.shape2D.TextLabel) aContext.getGeometry();

    List<GeometryHandler> result = new ArrayList<GeometryHandler>();
    GeometryHandler handle = createResizeHandle(label, aContext);
    if (handle != null) {
      result.add(handle);
    }

    // The corner handle is always added, even when createResizeHandle returns null.
    ResizeCornerHandle cornerHandle = new ResizeCornerHandle(label, aContext);
    result.add(cornerHandle);

    return result;
  }

  protected GeometryHandler createResizeHandle(com.luciad.shape.shape2D.TextLabel aTextLabel, TLspEditContext aContext) {
    return new EditHandle(aTextLabel);
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return null;
    }

    Object geometry = aContext.getGeometry();
    com.luciad.shape.shape2D.TextLabel label = (com.luciad.shape.shape2D.TextLabel) geometry;
    ILcdModelReference reference = aContext.getObjectContext().getModelReference();

    return new LabelCreateHandle(this, geometry, label.getFocusPoint(), reference, label);
  }

  private void initializeCornerSize(com.luciad.shape.shape2D.TextLabel label, com.luciad.shape.ILcdPoint lowerLeftPixels, TLspContext aViewRef) {
    if (ModelPointFactory.isNullReference(aViewRef.getModelReference())) {
      label.setWidth(cornerHandleSize);
      label.setHeight(cornerHandleSize);
    } else {
      try {
        //The following may throw an IllegalCoordinatesException, so it is wrapped in try/catch
        ILcd3DEditablePoint p1 = label.getFocusPoint().cloneAs3DEditablePoint();
        ILcd3DEditablePoint p2 = label.getFocusPoint().cloneAs3DEditablePoint();

        com.luciad.shape.ILcdPoint ll = aViewRef.getView().getViewServices().getPointConverter().viewToWorld(lowerLeftPixels, aViewRef);
        if (ll == null) {
          return;
        }
        aViewRef.getModelXYZWorldTransformation().worldToModel(ll, p1);
        lowerLeftPixels = new TLcdXYZPoint(lowerLeftPixels.getX() + cornerHandleSize, lowerLeftPixels.getY(), lowerLeftPixels.getZ());

        com.luciad.shape.ILcdPoint ur = aViewRef.getView().getViewServices().getPointConverter().viewToWorld(lowerLeftPixels, aViewRef);
        if (ur == null) {
          return;
        }
        aViewRef.getModelXYZWorldTransformation().worldToModel(ur, p2);

        double[] distAz = measureDistanceAndAngle(p1, p2, aViewRef.getModel());
        label.setWidth(distAz[0]);
        label.setHeight(distAz[0]);
        label.setRotAngle(distAz[1]);
      } catch (IllegalCoordinatesException ex) {
        //the size is left unchanged
      }
    }
  }

  /**
   * Returns {distance, angle in degrees}. For a geodetic model reference, the forward azimuth in
   * radians is turned into 90 minus its value in degrees: an azimuth of 0 gives 90 and one of pi/2
   * gives 0. Otherwise the angle is the atan2 of the planar offset.
   */
  private double[] measureDistanceAndAngle(com.luciad.shape.ILcdPoint p1, com.luciad.shape.ILcdPoint p2, com.luciad.model.ILcdModel aViewModel) {
    double[] distAz = new double[2];
    if (ReferenceUtil.isGeodeticReference(aViewModel.getModelReference())) {
      double dist = com.luciad.geodesy.GeodesyUtil.geodesicDistance(p1, p2);
      double az = com.luciad.geodesy.GeodesyUtil.forwardAzimuth(p1, p2);

      double angle = 90.0 - az*57.29577951308232;
      angle = GeoMath.normalizeDegrees(angle);
      distAz[0] = dist;
      distAz[1] = angle;
    } else {
      double dx = p2.getX() - p1.getX();
      double dy = p2.getY() - p1.getY();
      distAz[0] = GeoMath.distance2D(p1, p2);
      distAz[1] = Math.atan2(dy, dx) * 57.29577951308232;
    }
    return distAz;
  }

  private static void moveToCornerLocation(ILcd3DEditablePoint aCornerPoint, com.luciad.shape.TextShape aShape) {
    // Offsets the corner 10% beyond the text box. With text width 100, x is 110; alignment 1
    // halves it to 55 and alignment 2 makes it -110.
    double alignMargin = 1.1;

    double x = alignMargin * aShape.getTextWidth();
    if (aShape.getHorizontalAlignment() == 1) {
      x /= 2;
    }
    if (aShape.getHorizontalAlignment() == 2) {
      x *= -1;
    }

    // y grows with the number of lines: height 10 with three lines gives -33. Vertical alignment 1
    // halves it and 2 sets it to 0.
    double y = alignMargin * -aShape.getHeight() * aShape.getText().split("\n").length;
    if (aShape.getVerticalAlignment() == 1) {
      y /= 2;
    }
    if (aShape.getVerticalAlignment() == 2) {
      y = 0;
    }

    aCornerPoint.move3D(aShape.getLocation());
    // Degrees to radians. The (x, y) offset is rotated by the label angle, so at 90 degrees (110,
    // 0) becomes (0, 110).
    double r = 0.017453292519943295 * aShape.getRotAngle();
    aCornerPoint.translate2D(
        Math.cos(r) *  x - Math.sin(r) * y,
        Math.sin(r) *  x + Math.cos(r) * y);
  }
}

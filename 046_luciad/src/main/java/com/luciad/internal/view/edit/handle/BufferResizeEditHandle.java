/*
 * Resizes a BufferedShape through a handle whose point cannot be moved directly. updatePositions
 * takes one end point of the shape (the first or the last, by reversed), a matching outline point,
 * and the end point raised by half the height. It transforms them to world space and derives
 * basePoint, a unit direction toward the raised point and a plane normal; the field resizePoint
 * keeps the unraised end point in model space. On a drag, computeHandleSize turns the view
 * location into a width and height pair: in 3D by intersecting the camera ray with that plane, in
 * other views by the perpendicular distance from the direction. createResizeHandleResult wraps
 * that pair in an edit operation. BufferResizeTargetProvider calls updatePositions before drawing,
 * which keeps these fields in step with the view.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.lightspeed.geometry.ViewPointAdjustment;
import com.luciad.internal.view.lightspeed.style.ShapeStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3d.BufferedShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.result.AWTEditResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.result.EditPlane;
import com.luciad.view.lightspeed.edit.result.EditStatus;
import com.luciad.view.lightspeed.edit.result.FXEditResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

/**
 * Handle for resizing a buffer shape.
 * <p>
 * The base point is a fixed point of the shape that depends on the orientation of the shape.
 * </p>
 */
public class BufferResizeEditHandle extends PointEditHandle {

  private static Logger sLogger = LoggerFactory.getLogger(BufferResizeEditHandle.class);

  // Transformed position of the base point
  private TLcdXYZPoint basePoint = new TLcdXYZPoint();
  // Model space position of the resize point
  ILcd3DEditablePoint resizePoint;

  // Normal of the plane
  private Vector3d normal;
  // Unit direction from the base point towards the point raised by half the height
  private Vector3d direction;

  private BufferedShape shape;
  /**
   * When true, index 0 is used both on the shape and on its outline; otherwise the last shape
   * point and the middle outline point are used.
   */
  private boolean reversed;
  /**
   * Model-to-world transformation used by updatePositions for all three reference points.
   */
  private ILcdModelXYZWorldTransformation transformation;

  public BufferResizeEditHandle(TLspContext aViewReference,
                                ILcdModelReference aModelReference,
                                ILcdPoint aLocation,
                                boolean aReversed,
                                BufferedShape aShape,
                                ILcdModelXYZWorldTransformation aTransformation) {
    // The delegate sets only the base handle state; shape, reversed and transformation must be
    // assigned before updatePositions, which reads all three.
    this(aModelReference, aLocation, aShape);

    reversed = aReversed;
    shape = aShape;
    transformation = aTransformation;
    updatePositions(aViewReference);
  }

  /**
   * Passes the shape and location to the base handle and sets none of this class's fields.
   */
  BufferResizeEditHandle(ILcdModelReference aViewReference,
                         ILcdPoint aLocation,
                         BufferedShape aShape) {
    super(aShape, aLocation, aViewReference);
  }

  @Override
  protected boolean isPointEditable() {
    // Returning false marks the handle point as not directly editable; the drag methods below
    // produce a resize operation instead.
    return false;
  }

  final void updatePositions(TLspContext aViewReference) {
    // Half the height of the shape.
    double height = shape.getHeight() * 0.5;

    // Pick a point, depending on the orientation of the polyline
    ILcdPoint endPoint;
    ILcdPoint orthoEndPoint;
    int endIndex;
    int orthoIndex;
    // Example: a non-reversed shape with 5 points and an outline of 10 points uses shape point 4
    // and outline point 5.
    if (reversed) {
      endIndex = 0;
      orthoIndex = 0;
    } else {
      endIndex = shape.getPointCount() - 1;
      orthoIndex = shape.getOutline().getPointCount() / 2;
    }

    endPoint = shape.getPoint(endIndex);
    orthoEndPoint = shape.getOutline().getPoint(orthoIndex);

    // Calculate appropriate locations for the handle
    ILcd3DEditablePoint viewPoint = endPoint.cloneAs3DEditablePoint();
    // The raised point lies half the height above the end point, e.g. height 100 and Z 20 give Z
    // 70.
    viewPoint.move3D(endPoint.getX(), endPoint.getY(), endPoint.getZ() + height);

    resizePoint = endPoint.cloneAs3DEditablePoint();

    // Transform the points
    TLcdXYZPoint orthoPoint = new TLcdXYZPoint();
    // This local hides the field, so the field keeps the model-space end point from above while
    // the local receives the transformed raised point.
    TLcdXYZPoint resizePoint = new TLcdXYZPoint();
    try {
      transformation.toWorld(endPoint, basePoint);
      transformation.toWorld(orthoEndPoint, orthoPoint);
      transformation.toWorld(viewPoint, resizePoint);

      // Each adjustment writes into the same point it reads, so basePoint and the other two hold
      // view-adjusted world positions.
      ViewPointAdjustment.adjust(aViewReference, basePoint, basePoint);
      ViewPointAdjustment.adjust(aViewReference, orthoPoint, orthoPoint);
      ViewPointAdjustment.adjust(aViewReference, resizePoint, resizePoint);
    } catch (TLcdOutOfBoundsException aE) {
      // Leave the handle as it is instead of failing
      sLogger.warn("Could not update BufferResize Handle, handle might not work correctly!");
      // Returning here leaves direction and normal at their values from the previous call, or null
      // if no call succeeded before.
      return;
    }

    // Direction from the base point towards the raised point
    direction = new Vector3d(resizePoint.getX() - basePoint.getX(),
                             resizePoint.getY() - basePoint.getY(),
                             resizePoint.getZ() - basePoint.getZ());
    direction.normalize();

    // Direction from the base point towards the outline point
    Vector3d ortho = new Vector3d(orthoPoint.getX() - basePoint.getX(),
                                  orthoPoint.getY() - basePoint.getY(),
                                  orthoPoint.getZ() - basePoint.getZ());

    normal = new Vector3d();
    // The cross product is normal to the plane through the base point, the outline point and the
    // raised point, and computeHandleSize intersects the camera ray with that plane. The operand
    // order flips only the sign, which describes the same plane.
    normal.cross(ortho, direction);
    normal.normalize();
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aLine) {
    if (aLine == EditLineType.VISUAL_AID_LINE) {
      // The provider recomputes positions each time it is asked for targets, so the aid line
      // follows view changes.
      return Collections.<ALspStyleTargetProvider>singletonList(new BufferResizeTargetProvider(this));
    } else if (aLine == EditLineType.POINT) {
      return Collections.<ALspStyleTargetProvider>singletonList(new ShapeStyleTargetProvider(getPoint()));
    } else {
      return super.getStyleTargetProviders(aLine);
    }
  }

  @Override
  protected AWTEditResult createEditHandleResult(ILcdPoint aNewLocation,
                                                 AWTEvent aAWTEvent,
                                                 EditStatus aEvent,
                                                 TLspEditContext aContext) {
    TLspEditOperation result = createResizeHandleResult(aNewLocation.getX(), aNewLocation.getY(), aContext);
    if (result == null) {
      // With no operation, the event is handed back in a plain result and no handle edit takes
      // place.
      return EventDispatch.createAWTResult(aAWTEvent, aEvent);
    }
    return EventDispatch.createAWTHandleResult(this, result, aAWTEvent, aEvent);
  }

  @Override
  protected FXEditResult createEditHandleResultFX(ILcdPoint aNewLocation,
                                                  Event aFXEvent,
                                                  EditStatus aEvent,
                                                  TLspEditContext aContext) {
    TLspEditOperation result = createResizeHandleResult(aNewLocation.getX(), aNewLocation.getY(), aContext);
    if (result == null) {
      return EventDispatch.createFXResult(aFXEvent, aEvent);
    }
    return EventDispatch.createFXHandleResult(this, result, aFXEvent, aEvent);
  }

  private TLspEditOperation createResizeHandleResult(double aX, double aY, TLspEditContext aContext) {
    ILcdPoint handleLocationInView = new TLcdXYPoint(aX, aY);
    ILcd2DEditablePoint resizePoint = computeHandleSize(aContext.getObjectContext(), handleLocationInView);
    // A zero width is treated as no usable size, and callers then return a plain event result.
    if (resizePoint == null || resizePoint.getX() == 0) {
      return null;
    }

    double squashFactor = aContext.getObjectContext().getView().getSquashFactor();
    // Dividing the height by the view's squash factor turns, for example, 200 at factor 2 into
    // 100.
    resizePoint.move2D(resizePoint.getX(), resizePoint.getY() / squashFactor);

    // The target point holds a width in X and a height in Y, not a location, and is paired with a
    // copy of the current handle point.
    return new TLspEditOperation(EditPlane.XY, aContext.getObjectContext().getModelReference(), getPoint().cloneAs3DEditablePoint(), resizePoint);
  }

  /**
   * Computes the new buffer size for the given view location.
   */
  private ILcd2DEditablePoint computeHandleSize(TLspContext aViewRef, ILcdPoint aHandlePoint) {
    // A 3D view can place the cursor on the resize plane through a camera ray; other views use the
    // picked world point directly.
    if (aViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {

      TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) aViewRef.getViewXYZWorldTransformation();

      ILcdPoint camera = transformation.getEyePoint();
      ILcd3DEditablePoint handlePoint3D = aHandlePoint.cloneAs3DEditablePoint();

      // Point picked at the handle location
      TLcdXYZPoint pickPoint = new TLcdXYZPoint();
      transformation.viewPoint2WorldSFCT(handlePoint3D, pickPoint);

      // Intersect the ray from the camera through the picked point with the plane through the base point
      Vector3d linePoint = new Vector3d(camera.getX(), camera.getY(), camera.getZ());
      Vector3d lineDirection = new Vector3d(pickPoint.getX() - camera.getX(),
                                            pickPoint.getY() - camera.getY(),
                                            pickPoint.getZ() - camera.getZ());
      lineDirection.normalize();
      Vector3d planePoint = new Vector3d(basePoint.getX(), basePoint.getY(), basePoint.getZ());

      // This is the point on the resize plane under the cursor, which is then split relative to
      // the base point.
      ILcdPoint point3D = PickGeometry.intersectPlane(normal, planePoint, linePoint, lineDirection);

      // Split the offset from the base point into parts across and along the direction.
      Vector3d orthoDistance = new Vector3d(point3D.getX() - basePoint.getX(),
                                            point3D.getY() - basePoint.getY(),
                                            point3D.getZ() - basePoint.getZ());
      double distance = orthoDistance.length();

      orthoDistance.normalize();
      // The angle between the offset and the direction separates the offset into an across part
      // (sin) and an along part (cos).
      double angle = Math.acos(orthoDistance.dot(direction));
      double height = distance * Math.sin(angle);
      // The across part becomes X, and twice the along part becomes Y because the direction points
      // to half the height. Distance 10 at 60° gives X ≈ 8.66 and Y = 10.
      return new TLcdXYPoint(Math.abs(height), Math.abs(distance * orthoDistance.dot(direction)) * 2);
    } else {
      // Distance of the picked point across the direction.
      ALspViewXYZWorldTransformation transformation = aViewRef.getViewXYZWorldTransformation();

      TLcdXYZPoint micPoint = new TLcdXYZPoint();
      transformation.viewPoint2WorldSFCT(new TLcdXYPoint(aHandlePoint.getX(), aHandlePoint.getY()), micPoint);

      Vector3d orthoDistance = new Vector3d(micPoint.getX() - basePoint.getX(),
                                            micPoint.getY() - basePoint.getY(),
                                            micPoint.getZ() - basePoint.getZ());

      double distance = orthoDistance.length();
      orthoDistance.normalize();
      double angle = Math.acos(orthoDistance.dot(direction));
      // Only the perpendicular distance from the direction line is measured here.
      double projected = Math.abs(distance * Math.sin(angle));

      // Y keeps the shape's height-to-width ratio, e.g. height 50, width 100 and projected 30 give
      // 15.
      return new TLcdXYPoint(projected, (shape.getHeight() * projected) / shape.getWidth());
    }
  }
}

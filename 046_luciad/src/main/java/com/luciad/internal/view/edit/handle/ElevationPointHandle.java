/*
 * Implements a handle that edits the elevation above one vertex of a variable-radius polyline or,
 * when "above" is set, the elevation below it, by dragging vertically. getPoint places the handle
 * at the vertex shifted by the current elevation. All event handling is refused in views whose
 * view-to-world transformation is a ViewProjections. An OwnerPointHandle delegate, constrained to
 * Z, maps pointer positions through computeEditPoint and supplies the target Z. computeResult
 * turns that Z into a property change from the current elevation to the new one.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.VariableRadiusPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.PropertyChange;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

/**
 * Edit handle on the elevation above or below one point of the edited shape.
 * The handle is placed at that elevation and is inactive in plain views.
 */
public class ElevationPointHandle extends com.luciad.view.lightspeed.edit.handle.PointEditHandle {

  /**
   * The delegate is handed this handle, and it calls back into getPoint, usesElevation and
   * computeEditPoint.
   */
  private final AbstractPointHandle handle = new OwnerPointHandle(this);
  private final int pointIndex;
  private final boolean above;
  private final String propertyName;

  /**
   * Creates a new ElevationPointHandle.
   *
   * @param aModelReference The model reference in which the coordinates are defined.
   * @param aGeometry       The edited geometry
   * @param aPointIndex     The index of the point that should be edited.
   * @param aPropertyName   The property name for the elevation property.
   * @param aAbove          Selects the edited elevation: if true, the snapped-to point has to be lower than the
   *                        point and the elevation below it is edited; otherwise the elevation above it.
   */
  public ElevationPointHandle(ILcdModelReference aModelReference, VariableRadiusPolyline aGeometry, int aPointIndex, String aPropertyName, boolean aAbove) {
    super(aGeometry, null, aModelReference);
    setPriority(61);
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

    // The index is checked only here; if the polyline later shrinks, getClampedPointIndex keeps
    // the lookups in range.
    if (!(aPointIndex >= 0 && aPointIndex < aGeometry.getPointList().getPointCount())) {
      throw new IllegalArgumentException("Please provide a valid index");
    }
    this.pointIndex = aPointIndex;
    this.above = aAbove;
    this.propertyName = aPropertyName;
  }

  private VariableRadiusPolyline getShape() {
    return (VariableRadiusPolyline) getGeometry();
  }

  /**
   * With "above" set, the vertex is moved down by its elevation below; otherwise it is moved up by
   * its elevation above. For example, a vertex at Z 100 with an elevation below of 30 places the
   * handle at Z 70.
   */
  @Override
  public ILcdPoint getPoint() {
    int clampedPointIndex = getClampedPointIndex();
    ILcd3DEditablePoint point = getShape().getPointList().getPoint(clampedPointIndex).cloneAs3DEditablePoint();

    point.translate3D(0, 0,
                      above ? -getShape().getElevationBelow(clampedPointIndex) : getShape().getElevationAbove(clampedPointIndex));
    return point;
  }

  /**
   * For example, index 4 with 3 points gives 2; any exception while reading the list gives 0.
   */
  private int getClampedPointIndex() {
    try {
      return Math.min(pointIndex, getShape().getPointList().getPointCount() - 1);
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  protected boolean usesElevation() {
    return false;
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Each of the four activation and processing checks tests for a plain view first, so the
    // superclass never receives events in such views.
    return !isPlainView(aEditContext.getObjectContext().getView()) && super.canActivate(aEvent, aEditContext);
  }

  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aEditContext) {
    return !isPlainView(aEditContext.getObjectContext().getView()) && super.canActivate(aEvent, aEditContext);
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    return !isPlainView(aEditContext.getObjectContext().getView()) && super.canProcess(aEvent, aEditContext);
  }

  @Override
  protected boolean canProcess(Event aEvent, TLspEditContext aEditContext) {
    return !isPlainView(aEditContext.getObjectContext().getView()) && super.canProcess(aEvent, aEditContext);
  }

  private static boolean isPlainView(ILspView view) {
    return view.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  protected AwtEditHandleResult createEditHandleResult(ILcdPoint aModelPoint, AWTEvent aEvent, ELspInteractionStatus aResponse, TLspEditContext aEditContext) {
    return (AwtEditHandleResult) computeResult(aModelPoint, new AwtEventWrapper(aEvent), aResponse, aEditContext);
  }

  @Override
  protected FxEditHandleResult createEditHandleResultFX(ILcdPoint aModelPoint, Event aEvent, ELspInteractionStatus aResponse, TLspEditContext aEditContext) {
    return (FxEditHandleResult) computeResult(aModelPoint, new FxEventWrapper(aEvent), aResponse, aEditContext);
  }

  /**
   * The model point's X and Y are cast to int and passed to the delegate, and only the Z of the
   * resulting target point is used. The new elevation is the vertical gap from the vertex, floored
   * at 0. For example, with "above" set and the vertex at Z 100, a target Z of 60 gives 40 and a
   * target Z of 120 gives 0. The old value is the vertex's current elevation on the same side.
   */
  private EditHandleResult computeResult(ILcdPoint aModelPoint, EventWrapper aEvent, ELspInteractionStatus aRequest, TLspEditContext aEditContext) {
    double zCoord = handle.getEditResult(
        (int) aModelPoint.getX(),
        (int) aModelPoint.getY(),
        aEditContext).getTargetPoint().getZ();

    // This clamps pointIndex, like getPoint.
    int clampedPointIndex = getClampedPointIndex();
    double pointZ = (getShape().getPointList().getPoint(clampedPointIndex)).getZ();

    double error;
    double currentError;
    if (above) {
      error = Math.max(0, pointZ - zCoord);
      currentError = getShape().getElevationBelow(clampedPointIndex);
    } else {
      error = Math.max(0, zCoord - pointZ);
      currentError = getShape().getElevationAbove(clampedPointIndex);
    }

    PropertyChange<Double> change = new PropertyChange<>(propertyName, currentError, error);

    // The change is dispatched with the incoming event and the request status that was passed in.
    return EventWrapper.mapEvent(aEvent,
                                 event -> EventDispatch.dispatchAwtToTargetG(this, change, (AWTEvent) event, aRequest),
                                 event -> EventDispatch.dispatchFxToTargetG(this, change, (Event) event, aRequest));
  }

  /**
   * Returns null in a plain view or when a world-to-model conversion goes out of bounds, and
   * returns the input unchanged when the model reference is a null reference. Otherwise the
   * view-to-world transformation is cast to the 3D type. The pointer ray from the eye through the
   * pointer's world position is intersected with a plane built from the vertical line above the
   * handle, and the result is then brought back onto that line.
   */
  final ILcdPoint computeEditPoint(TLspContext aRef, final ILcdPoint aModelPoint) {
    if (isPlainView(aRef.getView())) {
      return null;
    }
    if (ModelPointFactory.isNullReference(aRef.getModelReference())) {
      return aModelPoint;
    }

    TLspViewXYZWorldTransformation3D viewToWorldTransformation3D =
        (TLspViewXYZWorldTransformation3D) aRef.getViewXYZWorldTransformation();
    ILcd3DEditablePoint worldPoint = aModelPoint.cloneAs3DEditablePoint();
    TLcdXYZPoint movablePoint = new TLcdXYZPoint();
    // The input point is treated as a view point, and movablePoint receives the pointer's world
    // position.
    viewToWorldTransformation3D.viewPoint2WorldSFCT(worldPoint, movablePoint);

    // Uses the view's altitude exaggeration factor, or 1 when there is no view.
    double scale = aRef.getView() == null ? 1 : aRef.getView().getAltitudeExaggerationFactor();

    ILcdPoint scaledPoint = getScaledPoint(scale);

    // A second point 1000 units higher gives a vertical line through the handle's scaled position.
    ILcd3DEditablePoint aboveScaledPoint = scaledPoint.cloneAs3DEditablePoint();
    aboveScaledPoint.translate3D(0, 0, 1000);

    TLcdXYZPoint viewScaledPoint = projectToView(scaledPoint, aRef);
    TLcdXYZPoint viewTolModelRotLine = projectToView(aboveScaledPoint, aRef);

    ILcdPoint camera = viewToWorldTransformation3D.getEyePoint();
    ILcdPoint pointOnViewToTolModelRotLine =
        PickGeometry.projectOntoLine(viewScaledPoint,
                                     viewTolModelRotLine,
                                     camera);

    // cameraVector points from the computed line point toward the eye; tolScaRayVector points from
    // the eye toward the pointer's world position. Both are normalized before the plane
    // intersection.
    double xCal = camera.getX() - pointOnViewToTolModelRotLine.getX();
    double yCal = camera.getY() - pointOnViewToTolModelRotLine.getY();
    double zCal = camera.getZ() - pointOnViewToTolModelRotLine.getZ();
    Vector3d cameraVector = new Vector3d(xCal, yCal, zCal);
    Vector3d tolScaRayVector = new Vector3d(movablePoint.getX() - camera.getX(),
                                            movablePoint.getY() - camera.getY(),
                                            movablePoint.getZ() - camera.getZ());
    cameraVector.normalize();
    tolScaRayVector.normalize();
    ILcdPoint newModelPoint =
        PickGeometry.intersectPlane(cameraVector,
                                    new Vector3d(pointOnViewToTolModelRotLine.getX(), pointOnViewToTolModelRotLine.getY(),
                                                 pointOnViewToTolModelRotLine.getZ()),
                                    new Vector3d(camera.getX(), camera.getY(), camera.getZ()), tolScaRayVector);
    ILcdPoint snappedPoint = PickGeometry.projectOntoLine(viewScaledPoint, viewTolModelRotLine, newModelPoint);

    try {
      ILcdModelXYZWorldTransformation tolModelTransfo = aRef.getModelXYZWorldTransformation();
      ILcd3DEditablePoint worldSnappedPoint = snappedPoint.cloneAs3DEditablePoint();
      tolModelTransfo.worldPoint2modelSFCT(snappedPoint, worldSnappedPoint);

      // Account for any scaling of the elevations
      if (scale != 1 && scale != 0) {
        worldSnappedPoint.move3D(worldSnappedPoint.getX(), worldSnappedPoint.getY(), worldSnappedPoint.getZ() / scale);
      }
      return worldSnappedPoint;
    } catch (TLcdOutOfBoundsException ex) {
      return null;
    }
  }

  /**
   * Multiplies the handle's Z by the exaggeration; for example, a handle at Z 70 with scale 3
   * gives 210.
   */
  private ILcd3DEditablePoint getScaledPoint(double scale) {
    ILcd3DEditablePoint scaledPoint = getPoint().cloneAs3DEditablePoint();
    // restore its height in view space
    double moved = scaledPoint.getZ();
    scaledPoint.move3D(scaledPoint.getX(), scaledPoint.getY(), moved * scale);
    return scaledPoint;
  }

  /**
   * Converts a model point to world coordinates through the context's model-to-world
   * transformation, and returns null when that point is out of bounds.
   */
  private TLcdXYZPoint projectToView(ILcdPoint aModelPoint, TLspContext aRef) {
    try {
      ILcdModelXYZWorldTransformation worldToTolModelTransfo = aRef.getModelXYZWorldTransformation();
      TLcdXYZPoint viewPoint = new TLcdXYZPoint();
      worldToTolModelTransfo.modelPoint2worldSFCT(aModelPoint, viewPoint);
      return viewPoint;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }



}

/*
 * Places a handle on the vertical axis through a base point, at a fixed fraction between the
 * bottom and top Z of an extruded shape's bounds, and recomputes that position from the bounds on
 * every request. Pointer events become edit results through an ExtrudedHandleDelegate built around
 * this handle, which routes its view projection back to projectToView. That projection casts the
 * pointer ray from the eye in 3D views, snaps it onto the handle's axis and converts the result to
 * model coordinates. The visual aid line spans the whole axis.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3d.EditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.internal.view.style.ObjectTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

/**
 * Special point handle for extruded shapes. The handle lies on the vertical line through a base point, at a given
 * fraction of the depth of the extruded shape's bounds, and is moved along that line. It does not use elevation.
 */
public class ExtrudedPointHandle extends PointEditHandle {

  /**
   * Only the X and Y of this point are used; Z always comes from the bounds.
   */
  private ILcdPoint basePoint;
  /**
   * Supplies the Z range, from the location's Z up to that Z plus the depth.
   */
  private ILcd3DEditableBounds bounds;
  /**
   * Relative position within that Z range, fixed for the handle's lifetime.
   */
  private final double fraction;
  /**
   * Created in the field initializer, before the constructor body runs, and holds a reference back
   * to this handle for every forwarded query.
   */
  private AbstractPointHandle delegate = new ExtrudedHandleDelegate(this);

  /**
   * Creates a new {@code ExtrudedPointHandle}.
   *
   * @param aBounds    Bounds of the extruded shape.
   * @param aBasePoint 2D point that is used to "drop" the handles (point) on the base of the extruded shape.
   * @param aT         Relative height of the handle (point), in [0,1].
   * @param aReference Model reference of the original extruded shape.
   */
  public ExtrudedPointHandle(ILcd3DEditableBounds aBounds, ILcdPoint aBasePoint, double aT, ILcdModelReference aReference) {
    super(aBounds, null, aReference);
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

    // Both ends are accepted: 0 places the handle at the location's Z and 1 at that Z plus the
    // depth.
    if( aT < 0 || aT > 1 ) {
      throw new IllegalArgumentException("Parameter aT should be in [0,1].");
    }
    if( aBounds == null ) {
      throw new IllegalArgumentException("Please provide a non-null 3D bounds shape.");
    }
    basePoint = aBasePoint;
    bounds = aBounds;
    fraction = aT;
  }

  @Override
  protected boolean usesElevation() {
    return false;
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aStyleType) {
    if (aStyleType == EditLineType.VISUAL_AID_LINE) {
      // t values 0 and 1 give the two ends of the axis at the base point's X and Y.
      ILcdPoint start = pointAt(0.0);
      ILcdPoint end = pointAt(1.0);
      // The first two points of this list are overwritten with the axis ends, giving one two-point
      // line in the handle's model reference.
      EditablePointList pp = PickGeometry.createModelPoint(getPointReference());
      pp.move3DPoint(0, start.getX(), start.getY(), start.getZ());
      pp.move3DPoint(1, end.getX(), end.getY(), end.getZ());
      return Collections.<ALspStyleTargetProvider>singletonList(new ObjectTargetProvider(pp));
    }
    else {
      return super.getStyleTargetProviders(aStyleType);
    }
  }

  @Override
  public String toString() {
    String as = "";
    // Only inactive handles describe their fraction and bounds.
    if (isActive()) {
      as = "Active";
    } else {
      as = "Inactive extruded point handle at : " + fraction + " for shape " + bounds;
    }
    return as;
  }

  @Override
  public ILcdPoint getPoint() {
    // Recomputed on each call, so the handle follows later changes made to the bounds or base
    // point objects.
    return pointAt(fraction);
  }

  @Override
  protected AwtEditHandleResult createEditHandleResult(ILcdPoint aPoint, AWTEvent aAwtEvent, ELspInteractionStatus aRequest, TLspEditContext aEditContext) {
    // Pointer coordinates are truncated to whole pixels before the delegate computes the edit,
    // e.g. 10.7 becomes 10.
    return EventDispatch.dispatchAwtToTargetD(this, delegate.getEditResult((int) aPoint.getX(), (int) aPoint.getY(), aEditContext), aAwtEvent, aRequest);
  }

  @Override
  protected FxEditHandleResult createEditHandleResultFX(ILcdPoint aPoint, Event aEvent, ELspInteractionStatus aRequest, TLspEditContext aEditContext) {
    // Same as the AWT path, for JavaFX events.
    return EventDispatch.dispatchFxToTargetD(this, delegate.getEditResult((int) aPoint.getX(), (int) aPoint.getY(), aEditContext), aEvent, aRequest);
  }

  /**
   * Maps a view point onto this handle's vertical axis and returns it in model coordinates.
   * Returns null for views whose transformation isn't 3D, or when the final world-to-model
   * conversion fails.
   */
  final ILcdPoint projectToView(TLspContext aLayerView, ILcdPoint point) {
    ALspViewXYZWorldTransformation view2world = aLayerView.getViewXYZWorldTransformation();

    // The copy keeps the view point's own Z when it is converted to a world point.
    ILcd3DEditablePoint editablePoint = point.cloneAs3DEditablePoint();
    TLcdXYZPoint projectedM = new TLcdXYZPoint();

    view2world.viewPoint2WorldSFCT(editablePoint, projectedM);

    ILcdPoint pointOnOurShape = getPoint();

    editablePoint = pointOnOurShape.cloneAs3DEditablePoint();
    // Only the direction to this second point matters, since both points just define a line; the
    // offset is in the model reference's Z units.
    editablePoint.translate3D(0, 0, 1000);

    // Despite its name, toViewPoint converts model to world coordinates, so both axis points here
    // are world points; either is null if it can't be transformed.
    TLcdXYZPoint pOnShape = toViewPoint(pointOnOurShape, aLayerView);
    TLcdXYZPoint pOnLine = toViewPoint(editablePoint, aLayerView);

    if (aLayerView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) view2world).getEyePoint();
      // The eye projected onto the axis and the normalized direction from it back to the eye are
      // passed to intersectPlane together with the eye and the normalized pointer ray.
      ILcdPoint projected = PickGeometry.projectOntoLine(pOnShape, pOnLine, eye);

      Vector3d viewRay = new Vector3d(eye.getX() - projected.getX(), eye.getY() - projected.getY(), eye.getZ() - projected.getZ());
      Vector3d camRay = new Vector3d(projectedM.getX() - eye.getX(), projectedM.getY() - eye.getY(), projectedM.getZ() - eye.getZ());

      viewRay.normalize();
      camRay.normalize();

      ILcdPoint intersection = PickGeometry.intersectPlane(viewRay, new Vector3d(projected.getX(), projected.getY(), projected.getZ()),
                                                        new Vector3d(eye.getX(), eye.getY(), eye.getZ()), camRay);

      // The intersection is snapped back onto the axis, so the result stays on the vertical line.
      ILcdPoint projection = PickGeometry.projectOntoLine(pOnShape, pOnLine, intersection);

      try {
        com.luciad.transformation.ILcdModelXYZWorldTransformation model2WorldTransformation = aLayerView.getModelXYZWorldTransformation();
        ILcd3DEditablePoint rawModelPoint = projection.cloneAs3DEditablePoint();
        // The clone only provides a target of the right type; its coordinates are overwritten with
        // the world-to-model result.
        model2WorldTransformation.worldPoint2modelSFCT(projection, rawModelPoint);
        return rawModelPoint;
      }
      catch (TLcdOutOfBoundsException e) {
        //ignore
      }

      // A point outside the model reference's domain yields null rather than an exception.
      return null;
    }
    // Views without a 3D world transformation always get null.
    return null;
  }

  /**
   * Linear interpolation along the bounds' Z extent at the base point's X and Y, returning a fresh
   * point each call; e.g. location Z 100 and depth 50 give Z 125 for aT 0.5.
   */
  private ILcd3DEditablePoint pointAt(double aT) {
    double at = bounds.getLocation().getZ();
    double bt = at + bounds.getDepth();
    ILcd3DEditablePoint pointOnLine = basePoint.cloneAs3DEditablePoint();
    pointOnLine.move3D(pointOnLine.getX(), pointOnLine.getY(), at + aT * (bt - at));
    return pointOnLine;
  }

  /**
   * Converts a model point to world coordinates, returning null instead of throwing when the point
   * can't be transformed.
   */
  private TLcdXYZPoint toViewPoint(ILcdPoint aViewPoint, TLspContext aLayerView) {
    try {
      TLcdXYZPoint point = new TLcdXYZPoint();
      com.luciad.transformation.ILcdModelXYZWorldTransformation modelToWorldTransformation = aLayerView.getModelXYZWorldTransformation();

      modelToWorldTransformation.modelPoint2worldSFCT(aViewPoint, point);
      return point;
    }
    catch (TLcdOutOfBoundsException e1) {
      //ignore
    }
    return null;
  }
}

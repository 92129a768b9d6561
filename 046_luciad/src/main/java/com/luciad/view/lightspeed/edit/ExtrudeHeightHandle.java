/*
 * Lets the user drag a handle up and down a vertical line through a base point to change the
 * height of an ExtrudedShape. The handle sits at a fixed fraction between the shape's minimum and
 * maximum Z, and getHeightPoint computes that position. HandlePointAdapter turns mouse positions
 * into point edits by calling back into computeDragPoint. VisualAidLineProvider reads basePoint
 * and heightFraction to draw a guide line. In views whose world transformation is a
 * ViewProjections, the handle refuses every event and computes no drag point.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.internal.view.edit.support.handle.PointProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.request.EditHandleResult;
import com.luciad.view.lightspeed.edit.request.EditHandleResultFX;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * Handle which lets the user change the height.
 */
class ExtrudeHeightHandle extends PointEditHandle {

  /**
   * Held weakly so the handle does not keep the view alive; once the view is gone, drags use a
   * vertical scale of 1.
   */
  private WeakReference<ILspView> viewRef;
  //The target shape of the edit operation.
  private ExtrudedShape extrudedShape;
  /**
   * Package-visible so VisualAidLineProvider can start its guide line here.
   */
  ILcdPoint basePoint;

  /**
   * The fraction along Z-min and Z-max where this handle is located.
   */
  double heightFraction;

  /**
   * A fraction outside [0,1], a null shape or a null base point is rejected with
   * IllegalArgumentException; priority 10 and a north-resize cursor are already set by then.
   */
  public ExtrudeHeightHandle(ILspView view, ILcdPoint basePoint, ExtrudedShape extrudedShape, double fraction, ILcdModelReference modelReference) {
    super(extrudedShape, null, modelReference);
    setPriority(10);
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    if (fraction < 0 || fraction > 1) {
      throw new IllegalArgumentException("Parameter aT should be in [0,1].");
    }
    if (extrudedShape == null) {
      throw new IllegalArgumentException("Please provide a non-null extruded shape.");
    }
    if (basePoint == null) {
      throw new IllegalArgumentException("Please provide a valid base point");
    }
    this.basePoint = basePoint;
    this.extrudedShape = extrudedShape;
    heightFraction = fraction;
    this.viewRef = new WeakReference<>(view);
  }

  /**
   * The point is derived from the shape, so it is never reported as editable, here or through
   * HandlePointAdapter.
   */
  @Override
  protected boolean isPointEditable() {
    return false;
  }

  /**
   * The adapter only stores this reference and reads the handle's fields when events arrive, after
   * the constructor has set them.
   */
  private PointProvider pointProvider = new HandlePointAdapter(this);

  /**
   * Add a visual aid line.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType type) {
    if(type == EditLineType.VISUAL_AID_LINE) {
      // && binds tighter than ||. The top handle (fraction 1) draws the line when max Z is
      // positive, and the bottom handle (fraction 0) draws it when max Z is zero or negative;
      // handles at other fractions never draw it. For Z from 0 to 50 only the top one draws; for Z
      // from -30 to -10 only the bottom one does.
      if (heightFraction == 1 && extrudedShape.getMaximumZ() > 0 ||
          heightFraction == 0 && extrudedShape.getMaximumZ() <= 0) {
        return Collections.<ALspStyleTargetProvider>singletonList(new VisualAidLineProvider(this));
      } else {
        return Collections.emptyList();
      }
    } else {
      return super.getStyleTargetProviders(type);
    }
  }

  @Override
  protected boolean canActivate(AWTEvent event, TLspEditContext context) {
    // The four activation and processing checks all share this guard, for AWT and JavaFX events
    // alike.
    if (isUnsupportedView(context.getObjectContext().getView())) {
      return false;
    }
    return super.canActivate(event, context);
  }

  @Override
  protected boolean canActivate(javafx.event.Event event, TLspEditContext context) {
    if (isUnsupportedView(context.getObjectContext().getView())) {
      return false;
    }
    return super.canActivate(event, context);
  }

  @Override
  protected boolean canProcess(AWTEvent event, TLspEditContext context) {
    if (isUnsupportedView(context.getObjectContext().getView())) {
      return false;
    }
    return super.canProcess(event, context);
  }

  @Override
  protected boolean canProcess(javafx.event.Event event, TLspEditContext context) {
    if (isUnsupportedView(context.getObjectContext().getView())) {
      return false;
    }
    return super.canProcess(event, context);
  }

  private boolean isUnsupportedView(ILspView view) {
    return view.getViewXYZWorldTransformation() instanceof ViewProjections;
  }

  @Override
  public ILcdPoint getPoint() {
    // Unscaled: the fraction along Z with zScale 1, ignoring the view's vertical scale.
    return getHeightPoint(heightFraction, 1);
  }

  @Override
  protected EditHandleResult createEditHandleResult(ILcdPoint point, AWTEvent event, ELspInteractionStatus defaultQueryAccessor, TLspEditContext context) {
    // Screen coordinates are truncated to whole pixels before the point edit is made.
    return EventDispatch.createResult(this, pointProvider.createPointEdit((int) point.getX(), (int) point.getY(), context), event, defaultQueryAccessor);
  }

  @Override
  protected EditHandleResultFX createEditHandleResultFX(ILcdPoint point, javafx.event.Event event, ELspInteractionStatus defaultQueryAccessor, TLspEditContext context) {
    return EventDispatch.createResult(this, pointProvider.createPointEdit((int) point.getX(), (int) point.getY(), context), event, defaultQueryAccessor);
  }

  /**
   * The logic of the extrude height handle. When moving the mouse, this method returns a candidate point for moving
   * the height.
   */
  final ILcdPoint computeDragPoint(TLspContext layerViewRef, ILcdPoint screenPoint) {
    // Returns null in unsupported views, and when the picked point falls outside the model
    // transformation's bounds.
    if (isUnsupportedView(layerViewRef.getView())) {
      return null;
    }
    // Any view that reaches this line is assumed to have this 3D transformation; another type
    // would throw ClassCastException here.
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) layerViewRef.getViewXYZWorldTransformation();
    //Current point on screen
    ILcd3DEditablePoint currentScreenPoint = screenPoint.cloneAs3DEditablePoint();
    TLcdXYZPoint worldScreenPoint = new TLcdXYZPoint();
    v2w.viewPoint2WorldSFCT(currentScreenPoint, worldScreenPoint);

    //Scale factor of the view's Z axis, 1 when the view is no longer available.
    double zoomFactor = viewRef.get() == null? 1.0 : viewRef.get().getVerticalScale();
    //Current position of height point.
    ILcdPoint hi = getHeightPoint(heightFraction, zoomFactor);
    //Second point on extruded loop.
    ILcd3DEditablePoint vi = hi.cloneAs3DEditablePoint();
    // Only a direction is needed: the second point, 1000 units straight up, makes p and q span the
    // vertical line through the handle.
    vi.translate3D(0, 0, 1000);

    final TLcdXYZPoint p = transformPoint(hi, layerViewRef);
    final TLcdXYZPoint q = transformPoint(vi, layerViewRef);

    //(P,a) : line defined by a point P and a direction a.
    //Eye
    ILcdPoint rO = v2w.getEyePoint();

    //Find the point M on (P,a) so that (M,rO) is perpendicular to (P,a).
    final ILcdPoint M = PickGeometry.projectOntoLine(p, q, rO);

    //v1: rO - M, the view direction
    Vector3d vi1 = new Vector3d(rO.getX() - M.getX(),
                                   rO.getY() - M.getY(),
                                   rO.getZ() - M.getZ());
    //l direction.
    Vector3d vi2 = new Vector3d(worldScreenPoint.getX() - rO.getX(),
                                   worldScreenPoint.getY() - rO.getY(),
                                   worldScreenPoint.getZ() - rO.getZ());
    // The plane through M uses the eye direction vi1 as its normal. The cursor ray from the eye in
    // direction vi2 is cut with that plane, and the hit is projected back onto the line through p
    // and q, giving the height under the cursor.
    vi1.normalize();
    vi2.normalize();
    //Intersect plane with l.
    final ILcdPoint MP = PickGeometry.intersectPlane(vi1, new Vector3d(M.getX(), M.getY(), M.getZ()), new Vector3d(rO.getX(), rO.getY(), rO.getZ()), vi2);

    //Project the intersection onto the extrusion line.
    final ILcdPoint projectedPoint = PickGeometry.projectOntoLine(p, q, MP);
    try {
      ILcdModelXYZWorldTransformation transformation = layerViewRef.getModelXYZWorldTransformation();
      //Projected point in model coordinates.
      ILcd3DEditablePoint prop3D = projectedPoint.cloneAs3DEditablePoint();
      transformation.worldPoint2modelSFCT(projectedPoint, prop3D);
      // Undoes the view's vertical exaggeration: with a scale of 2, a world height of 200 becomes
      // 100 in the model. A scale of 0 is skipped to avoid dividing by zero, and a scale of 1
      // needs no change.
      if (zoomFactor != 1 && zoomFactor != 0) {
        prop3D.move3D(prop3D.getX(), prop3D.getY(), prop3D.getZ()/zoomFactor);
      }
      return prop3D;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }

  }

  /**
   * Get point at fraction <code>fraction</code> along Zmin and Zmax, scaled by <code>zScale</code>.
   */
  final ILcd3DEditablePoint getHeightPoint(double fraction, double zScale) {
    // Z is zMin + fraction*(zMax-zMin), times zScale. For Z from 10 to 50 and fraction 0.5 this
    // gives 30, or 60 with zScale 2. X and Y come from a copy of basePoint, so each call returns a
    // new point.
    double zMin = extrudedShape.getMinimumZ();
    double zMax = extrudedShape.getMaximumZ();
    ILcd3DEditablePoint pointTo3 = basePoint.cloneAs3DEditablePoint();
    pointTo3.move3D(pointTo3.getX(), pointTo3.getY(), (zMin + fraction*(zMax-zMin)) * zScale);
    return pointTo3;
  }

  /**
   * Returns null when the model point cannot be transformed to world coordinates.
   */
  private TLcdXYZPoint transformPoint(ILcdPoint source, TLspContext layerViewRef) {
    try {
      TLcdXYZPoint destination = new TLcdXYZPoint();
      layerViewRef.getModelXYZWorldTransformation().modelToWorld(source, destination);
      return destination;
    } catch (TLcdOutOfBoundsException e) {
      //ignore
    }
    return null;
  }


}

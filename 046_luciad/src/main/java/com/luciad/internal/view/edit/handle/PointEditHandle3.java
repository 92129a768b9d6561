package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.math.geometry.GeoMath;
import com.luciad.event.awt.TransformableAwtEvent;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ViewMath;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.GeodeticPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.PointSequence;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javafx.event.Event;

/**
 * Edit handle for a single point of a point sequence.
 * <p>
 * In views with a 3D view-to-world transformation, view coordinates are mapped onto a surface at the
 * altitude of the previous point of the sequence, so that the edited point follows the mouse.
 * </p>
 */
public class PointEditHandle3 extends PointEditHandle {

  /**
   * Sequence that holds the point this handle edits; computeEditPoint also reads its
   * second-to-last point as the altitude reference.
   */
  private PointSequence pointSequence;

  // The point at which this edit handle is shown
  private ILcd3DEditablePoint editPoint;

  // View context, bound to the current layer and view before edit points are computed
  private TLspContext viewContext = new TLspContext();

  // Delegate that computes edit results from view coordinates using this handle's point and transformation
  private AbstractPointHandle delegate = new PointHandleDelegate(this);
  /**
   * Index of the edited point in pointSequence. It may be past the end, in which case updatePoint
   * keeps the last position and process returns an in-progress result.
   */
  private int fIndex;

  /**
   * The superclass gets null as its second argument. Translate-on-drag is switched off here.
   */
  public PointEditHandle3(ILcdModelReference aPointReference, PointSequence aPointSequence, int aIndex) {
    super(aPointSequence, null, aPointReference);

    pointSequence = aPointSequence;
    fIndex = aIndex;
    setTranslateOnDrag(false);
  }

  @Override
  public ILcdPoint getPoint() {
    // Returns the same editPoint instance on every call, refreshed from the sequence first, so
    // callers see later updates.
    updatePoint();
    return editPoint;
  }

  private void updatePoint() {
    if (editPoint == null) {
      // the editPoint point should have the same reference as the sequence points
      editPoint = ModelPointFactory.createEditable3DPoint(getPointReference());
    }

    // Skips the refresh when the factory gave no point or fIndex is past the end of the sequence.
    // editPoint then keeps its previous position.
    if (editPoint != null && pointSequence.getPointCount() > fIndex) {
      // Update editPoint
      ILcdPoint pt = pointSequence.getPoint(fIndex);
      // Only X and Y are copied. Z is always 0, whatever the sequence point's altitude.
      editPoint.move3D(pt.getX(), pt.getY(), 0);
    }
  }

  /**
   * The int casts truncate view coordinates toward zero, so 12.7 becomes 12.
   */
  @Override
  protected AwtEditHandleResult createEditHandleResult(ILcdPoint aPoint2, AWTEvent anEvent, ELspInteractionStatus aRequest, TLspEditContext aContext) {
    // Let the delegate compute the result for the given view coordinates
    return EventDispatch.dispatchAwtToTargetE(this, delegate.getEditResult((int) aPoint2.getX(), (int) aPoint2.getY(), aContext), anEvent, aRequest);
  }

  @Override
  protected FxEditHandleResult createEditHandleResultFX(ILcdPoint aPoint2, Event anEvent, ELspInteractionStatus aRequest, TLspEditContext aContext) {
    // Let the delegate compute the result for the given view coordinates
    return EventDispatch.dispatchFxToTargetE(this, delegate.getEditResult((int) aPoint2.getX(), (int) aPoint2.getY(), aContext), anEvent, aRequest);
  }

  /**
   * Computes the 3D model coordinates of this point from the given view coordinates.
   * @param aViewContext the view to edit in
   * @param aViewPoint the view coordinates (as xy) to transform to model coordinates
   * @return a point in model coordinates, or {@code null} if the transformation fails
   */
  final ILcdPoint computeEditPoint(TLspContext aViewContext, ILcdPoint aViewPoint) {
    // If we don't have a model reference for this point handle,
    // we return a 3D copy of the view point
    if (ModelPointFactory.isNullReference(aViewContext.getModelReference())) {
      // Without a model reference the view coordinates are returned unchanged as a 3D point.
      return aViewPoint.cloneAs3DEditablePoint();
    }
    // If we have a normal view transformation, we clamp the result to the XY plane.
    if (!(aViewContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      // Project view coordinates to the XY-plane in world coordinates
      ILcd3DEditablePoint clampedCoordinate = aViewPoint.cloneAs3DEditablePoint();
      TLcdXYZPoint xyWorldPoint = new TLcdXYZPoint();
      ILcd3DEditablePoint xyResult = ModelPointFactory.createEditable3DPoint(getPointReference());
      aViewContext.getViewXYZWorldTransformation().viewToWorldPoint(clampedCoordinate, xyWorldPoint);

      // Transform the result to model coordinates
      try {
        aViewContext.getModelXYZWorldTransformation().worldToModelPoint(xyWorldPoint, xyResult);
        // Make sure that the models z-coordinate is also set to 0.
        xyResult.move3D(xyResult.getX(), xyResult.getY(), 0);
        // Z is forced to 0, so edits in a non-3D view never keep a model altitude.
        return xyResult;
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
    }

    // Extract all transformations from the view
    ILcdModelXYZWorldTransformation modelToWorld = aViewContext.getModelXYZWorldTransformation();
    // Only 3D view transformations reach this point; every other kind returned above.
    TLspViewXYZWorldTransformation3D viewToWorld = (TLspViewXYZWorldTransformation3D) aViewContext.getViewXYZWorldTransformation();

    // Fetch the previous point in this object
    ILcdPoint prevPoint = pointSequence.getPoint(pointSequence.getPointCount() - 2);

    // Allocate helper variables and perform the necessary transformations
    TLcdXYZPoint prevPoint3D = new TLcdXYZPoint();
    TLcdXYZPoint editPoint3D = new TLcdXYZPoint();
    TLcdXYZPoint editPoint2D = new TLcdXYZPoint();
    // The ray runs from the eye through editPoint3D, the world position under the mouse.
    final ILcdPoint viewEye = viewToWorld.getEyePoint();
    try {
      // Transform the view point and the previous point to world coordinates
      viewToWorld.viewToWorldPoint(aViewPoint.cloneAs3DEditablePoint(), editPoint3D);
      modelToWorld.modelToWorldPoint(prevPoint, prevPoint3D);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }

    ILcdXYZWorldReference projectedXYZWorld = aViewContext.getView().getXYZWorldReference();

    if (projectedXYZWorld instanceof ILcdGeocentricReference) {
      // Trace the ray to the ellipsoid, scaled to the altitude of the previous point
      // corrected with the view's factor
      ILcdEllipsoid ellipsoid = ((ILcdGeocentricReference) projectedXYZWorld).getDatum().getEllipsoid();
      // For example, a point 1,000 m above a surface point that lies 6,378,137 m from the center
      // gives 6,379,137 / 6,378,137 ≈ 1.000157.
      double zScaleFactor = computeScaleFactor(prevPoint3D, ellipsoid);
      // The zoom level multiplies the altitude excess. A factor of 1.001 at zoom level 2 gives
      // 1.002, and zoom level 0 gives 1, the bare ellipsoid.
      double ellipsoidScale = 1 + (zScaleFactor - 1) * aViewContext.getView().getAltitudeExaggerationFactor();
      double maxAltitude = 1e9;
      if (!ViewMath.intersectRayWithEllipsoid(viewEye, editPoint3D, ellipsoid, ellipsoidScale, maxAltitude, editPoint2D)) {
        // When the ray misses, the handle's current position is returned instead of null. The edit
        // therefore continues and canDeactivate stays true.
        return getPoint();
      }
    } else if (projectedXYZWorld instanceof ILcdGeodeticReference) {
      // Intersect ray with horizontal surface at same height as previous point along the ray
      if (!ViewMath.intersectRayWithPlane(viewEye, editPoint3D,
                           prevPoint3D.getZ() * aViewContext.getView().getAltitudeExaggerationFactor(), editPoint2D)) {
        // Fall back to the current edited point
        return getPoint();
      }
    }

    // Transform the resulting 3D world point to model coordinates
    try {
      ILcd3DEditablePoint result = ModelPointFactory.createEditable3DPoint(getPointReference());
      modelToWorld.worldToModelPoint(editPoint2D, result);
      return result;
    } catch (TLcdOutOfBoundsException e) {
      // Callers treat null as a position that cannot be edited.
      return null;
    }
  }

  /**
   * This method determines the required scale factor which is to be applied on a position on an ellipsoid
   * along the radius, in order to change to the altitude of the given destination point on the surface of the ellipsoid.
   *
   * @param aDestination destination point whose altitude must be applied by scaling.
   * @param aEllipsoid the ellipsoid involved in the scaling.
   * @return A factor that gives the altitude of the destination point away from the center of the ellipsoid if applied
   * to the normal point.
   */
  private double computeScaleFactor(ILcdPoint aDestination, ILcdEllipsoid aEllipsoid) {
    // A NaN in any coordinate yields 1, meaning no scaling.
    if (Double.isNaN(aDestination.getX()) || Double.isNaN(aDestination.getY()) || Double.isNaN(aDestination.getZ())) {
      return 1;
    }
    TLcdXYZPoint resultPoint = new TLcdXYZPoint();
    GeodeticPoint geo = new GeodeticPoint();
    // The geocentric origin is the ellipsoid center.
    TLcdXYZPoint earthCenter = new TLcdXYZPoint(0, 0, 0);

    double distance = GeoMath.distance(aDestination, earthCenter);
    aEllipsoid.geocentricToGeodetic(aDestination, geo);
    // Keeps longitude and latitude but drops the altitude, so resultPoint is the surface point
    // below aDestination.
    geo.move3D(geo.getLon(), geo.getLat(), 0);
    aEllipsoid.geodeticToGeocentric(geo, resultPoint);
    double distance2 = GeoMath.distance(resultPoint, earthCenter);
    return distance / distance2;
  }

  @Override
  protected AwtEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    // AWT events pass to the superclass only while fIndex is inside the sequence and the event is
    // not a TransformableAwtEvent. All other events get an in-progress result.
    if (fIndex < pointSequence.getPointCount() && !(aEvent instanceof TransformableAwtEvent)) {
      // Let the super class process the event
      return super.process(aEvent, aEditContext);
    } else {
      // Return NOP result
      return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  protected FxEditHandleResult process(Event aEvent, TLspEditContext aEditContext) {
    // Unlike the AWT variant, this one has no event-type exclusion.
    if (fIndex < pointSequence.getPointCount()) {
      // Let the super class process the event
      return super.process(aEvent, aEditContext);
    } else {
      // Return NOP result
      return EventDispatch.createFxViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof MouseEvent) {
      // Binding must come first, because computeEditPoint reads the view transformations from
      // viewContext.
      viewContext.resetFor(aEditContext.getObjectContext().getLayer(), aEditContext.getObjectContext().getView());
      // Deactivation also requires that the mouse position maps to a model point.
      return super.canDeactivate(aEvent, aEditContext) && computeEditPoint(viewContext, new TLcdXYPoint(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent))) != null;
    } else {
      return super.canDeactivate(aEvent, aEditContext);
    }
  }

  @Override
  protected boolean canDeactivate(Event anEvent, TLspEditContext aEditContext) {
    if (anEvent instanceof javafx.scene.input.MouseEvent) {
      viewContext.resetFor(aEditContext.getObjectContext().getLayer(), aEditContext.getObjectContext().getView());
      return super.canDeactivate(anEvent, aEditContext) && computeEditPoint(viewContext, new TLcdXYPoint(FxEventCoords.getFxEventX(anEvent), FxEventCoords.getFxEventY(anEvent))) != null;
    } else {
      return super.canDeactivate(anEvent, aEditContext);
    }
  }

  @Override
  protected AwtEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Transformable events are handled whatever their ID. Plain mouse events are handled only on
    // release.
    if (aEvent instanceof TransformableAwtEvent) {
      return (AwtEditHandleResult) handleEditAt((int) AwtEventCoords.getAwtEventX(aEvent), (int) AwtEventCoords.getAwtEventY(aEvent), aEditContext.getObjectContext().getView(),
                                                (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer(), new AwtEventWrapper(null));
    } else if (aEvent instanceof MouseEvent) {
      // Only respond to mouse releases.
      if (aEvent.getID() == MouseEvent.MOUSE_RELEASED) {
        return (AwtEditHandleResult) handleEditAt((int) AwtEventCoords.getAwtEventX(aEvent), (int) AwtEventCoords.getAwtEventY(aEvent), aEditContext.getObjectContext().getView(),
                                                  (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer(), new AwtEventWrapper(null));
      } else {
        // Return NOP result
        return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
      }
    } else {
      // Return NOP result
      return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  protected FxEditHandleResult onDeactivate(Event anEvent, TLspEditContext aEditContext) {
    if (anEvent instanceof javafx.scene.input.MouseEvent) {
      // Only respond to mouse releases.
      if (anEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED) {
        return (FxEditHandleResult) handleEditAt((int) FxEventCoords.getFxEventX(anEvent), (int) FxEventCoords.getFxEventY(anEvent), aEditContext.getObjectContext().getView(),
                                                 (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer(), new FxEventWrapper(null));
      } else {
        // Return NOP result
        return EventDispatch.createFxViewEvent(anEvent, ELspInteractionStatus.IN_PROGRESS);
      }
    } else {
      // Return NOP result
      return EventDispatch.createFxViewEvent(anEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  /**
   * In 3D views this yields an XY move that stays IN_PROGRESS. Otherwise it yields a FINISHED
   * point replacement.
   */
  private EditHandleResult<?> handleEditAt(int aViewX, int aViewY, ILspView aView, ILspInteractivePaintableLayer aLayer, EventWrapper anEventWrapper) {
    // Bind the view context to the given layer and view.
    viewContext.resetFor(aLayer, aView);

    // Compute a point relative to the model of this handle
    ILcdPoint modelPoint = computeEditPoint(viewContext, new TLcdXYPoint(aViewX, aViewY));
    // If the new coordinate is null the point can't be updated,
    // so the edit operation stays in progress
    if (modelPoint == null) {
      // When no model point can be computed, the edit stays in progress and nothing moves.
      return EventDispatch.wrapWithoutFilter(anEventWrapper, ELspInteractionStatus.IN_PROGRESS);
    }

    new TLspContext().resetFor(aLayer, aView);
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      // In 3D views the point is moved in XY and the edit stays in progress
      ELspInteractionStatus awtEditRequest = ELspInteractionStatus.IN_PROGRESS;
      TLspMoveDescriptor awtEditContextResult = new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, getPointReference(), null, modelPoint);
      return EventWrapper.mapEvent(
              anEventWrapper,
              event -> EventDispatch.dispatchAwtToTargetD(this, awtEditContextResult, (AWTEvent) event, awtEditRequest),
              event -> EventDispatch.dispatchFxToTargetD(this, awtEditContextResult, (Event) event, awtEditRequest)
      );

    } else {
      // Standard processing is fine, this is a regular mapping
      ELspInteractionStatus editRequest = ELspInteractionStatus.FINISHED;
      ModelPointRef result = new ModelPointRef(getPointReference(), modelPoint, null);
      return EventWrapper.mapEvent(
              anEventWrapper,
              event -> EventDispatch.dispatchAwtToTargetE(this, result, (AWTEvent) event, editRequest),
              event -> EventDispatch.dispatchFxToTargetE(this, result, (Event) event, editRequest)
      );
    }
  }
}

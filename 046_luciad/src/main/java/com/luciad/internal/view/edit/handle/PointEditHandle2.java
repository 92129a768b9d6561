/*
 * Drives the interactive choice of height for the point at one index of a point list. Activation
 * is always allowed. Each accepted drag is turned by computeDepthRatio into a vertical offset,
 * which is sent as a Z-constrained move descriptor with status IN_PROGRESS. A mouse release, a
 * released pointer or a next-step event ends the interaction with a FINISHED result that
 * references the current point. flatPoint and elevatedPoint wrap the point now at pointIndex and
 * are refreshed by updatePoints before each use, while one projector context is reused across
 * drags.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.event.awt.PointerState;
import com.luciad.event.awt.TransformableAwtEvent;
import com.luciad.internal.util.Lazy;
import com.luciad.internal.view.event.common.AwtEventWrapper;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxEventWrapper;
import com.luciad.math.geometry.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3d.EditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3d.PointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.EditPropertyKeys;
import com.luciad.view.lightspeed.edit.handle.AwtEditEvent;
import com.luciad.view.lightspeed.edit.handle.BaseInteraction;
import com.luciad.view.lightspeed.edit.handle.NextCreateStepEvent;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.internal.view.style.ObjectTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

/**
 * Create handle for "creating" a single interactive point.
 *
 * This handle is used to interactively determine the ZValue of a point being edited.
 *
 */
public class PointEditHandle2 extends BaseInteraction {

  /**
   * Wraps the point at pointIndex with Z forced to 0; stays null until the geometry first has a
   * point at that index.
   */
  private ElevatedPoint flatPoint;
  /**
   * Wraps the same point at its own Z, which ElevatedPoint pushes away from zero, so the two
   * wrappers never share a Z and always define a vertical axis.
   */
  private ElevatedPoint elevatedPoint;
  /**
   * Index of the point this handle edits; it may exceed the current point count, which process
   * checks.
   */
  private final int pointIndex;
  private ILcdModelReference modelReference;

  /**
   * Each filter is built on first use, so a session that only sends AWT events never creates the
   * JavaFX one.
   */
  private final Lazy<MouseGestureFilter> awtHitTester = new Lazy<>(MouseGestureFilter::new);
  private final Lazy<FxMouseGestureFilter> fxHitTester = new Lazy<>(FxMouseGestureFilter::new);

  public PointEditHandle2(ILcdModelReference aModelReference, Object aShape, int aPointIndex) {
    super(aShape);

    modelReference = aModelReference;
    pointIndex = aPointIndex;
  }

  /**
   * Returns the elevated wrapper, which is stale or null if the geometry has no point at
   * pointIndex.
   */
  private ILcdPoint getPoint() {
    updatePoints();
    return elevatedPoint;
  }

  private ILcdModelReference getPointReference() {
    return modelReference;
  }


  /**
   * Fresh wrappers are made on each call so they follow whatever point now sits at pointIndex; if
   * the index is out of range, the previous wrappers are kept.
   */
  private void updatePoints() {
    if (((PointList) getGeometry()).getPointCount() > pointIndex) {
      PointList aShape = (PointList) getGeometry();
      flatPoint = new ElevatedPoint(aShape.getPoint(pointIndex), false);
      elevatedPoint = new ElevatedPoint(aShape.getPoint(pointIndex), true);
    }
  }

  /**
   * Any event may activate this handle, and activation yields an IN_PROGRESS view event with no
   * event attached.
   */
  @Override
  protected boolean canActivate(AWTEvent aAwtEvent, TLspEditContext aEditContext) {
    return true;
  }

  @Override
  protected boolean canActivate(Event aFxEvent, TLspEditContext aEditContext) {
    return true;
  }

  @Override
  protected AwtEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    return EventDispatch.createAwtViewEvent((AWTEvent) null, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  protected FxEditHandleResult onActivate(Event aEvent, TLspEditContext aEditContext) {
    return EventDispatch.createFxViewEvent((Event) null, ELspInteractionStatus.IN_PROGRESS);
  }

  /**
   * Ends on a mouse release, on a released pointer of a transformable event, or on an
   * AwtEditEvent; any other event keeps the handle active.
   */
  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof MouseEvent) {
      return ((MouseEvent) aEvent).getID() == MouseEvent.MOUSE_RELEASED;
    } else if (aEvent instanceof TransformableAwtEvent) {
      return ((TransformableAwtEvent) aEvent).getPointer().getState() == PointerState.RELEASED;
    }
    return aEvent instanceof AwtEditEvent;
  }

  /**
   * The JavaFX counterpart ends on a mouse release or a NextCreateStepEvent.
   */
  @Override
  protected boolean canDeactivate(Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_RELEASED;
    }
    return aEvent instanceof NextCreateStepEvent;
  }

  @Override
  protected AwtEditHandleResult onDeactivate(AWTEvent aAwtEvent, TLspEditContext aEditContext) {
    return (AwtEditHandleResult) handleDeactivation(new AwtEventWrapper(aAwtEvent), aEditContext);
  }

  @Override
  protected FxEditHandleResult onDeactivate(Event aFxEvent, TLspEditContext aEditContext) {
    return (FxEditHandleResult) handleDeactivation(new FxEventWrapper(aFxEvent), aEditContext);
  }

  /**
   * Builds the FINISHED result for either toolkit: a ModelPointRef to the current elevated point,
   * plus a POINT_INDEX property one past this handle's index, e.g. 3 for index 2. The triggering
   * event itself is not forwarded; both branches dispatch a null event.
   */
  private EditHandleResult<?> handleDeactivation(EventWrapper aEventWrapper, TLspEditContext aEditContext) {
    ModelPointRef modelPointRef = new ModelPointRef(getPointReference(), getPoint(), null);

    Map props = new HashMap<>();
    props.put(EditPropertyKeys.POINT_INDEX, pointIndex + 1);

    return EventWrapper.mapEvent(
            aEventWrapper,
            evt -> EventDispatch.dispatchAwtToTargetEWithProps(this, modelPointRef, (AWTEvent) null, ELspInteractionStatus.FINISHED, props),
            evt -> EventDispatch.dispatchFxToTargetEWithProps(this, modelPointRef, (Event) null, ELspInteractionStatus.FINISHED, props)
    );
  }

  /**
   * Mouse events count only if the hit tester accepts them as a drag, while transformable events
   * are always processed.
   */
  @Override
  protected boolean canProcess(AWTEvent aAwtEvent, TLspEditContext aEditContext) {
    if (aAwtEvent instanceof MouseEvent) {
      MouseEvent lastEvent = (MouseEvent) aAwtEvent;
      return awtHitTester.get().acceptsDrag(lastEvent, false);
    }
    return aAwtEvent instanceof TransformableAwtEvent;
  }

  @Override
  protected boolean canProcess(Event aFxEvent, TLspEditContext aEditContext) {
    // JavaFX events other than mouse events are never processed.
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      return fxHitTester.get().acceptsDrag((javafx.scene.input.MouseEvent) aFxEvent, false);
    } else {
      return false;
    }
  }

  @Override
  protected AwtEditHandleResult process(AWTEvent aAwtEvent, TLspEditContext aEditContext) {
    AwtEditHandleResult result;
    // Until the geometry holds a point at pointIndex, events pass through as plain IN_PROGRESS
    // view events; only after that is a Z move descriptor dispatched.
    if (pointIndex >= ((PointList) getGeometry()).getPointCount()) {
      result = EventDispatch.createAwtViewEvent(aAwtEvent, ELspInteractionStatus.IN_PROGRESS);
    } else {
      TLspMoveDescriptor event = createEditEvent(aAwtEvent, aEditContext);
      result = EventDispatch.dispatchAwtToTargetD(this, event, (AWTEvent) null, ELspInteractionStatus.IN_PROGRESS);
    }
    return result;
  }

  @Override
  protected FxEditHandleResult process(Event aFxEvent, TLspEditContext aEditContext) {
    FxEditHandleResult result;
    if (pointIndex >= ((PointList) getGeometry()).getPointCount()) {
      result = EventDispatch.createFxViewEvent(aFxEvent, ELspInteractionStatus.IN_PROGRESS);
    } else {
      TLspMoveDescriptor event = createEditEvent(aFxEvent, aEditContext);
      result = EventDispatch.dispatchFxToTargetD(this, event, (Event) null, ELspInteractionStatus.IN_PROGRESS);
    }
    return result;
  }

  /**
   * Reads the pointer position from mouse or transformable events; other events yield a null
   * descriptor.
   */
  private TLspMoveDescriptor createEditEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof MouseEvent || aEvent instanceof TransformableAwtEvent) {
      return createHandleEvent((int) PickGeometry.getAwtEventX(aEvent),
                                           (int) PickGeometry.getAwtEventY(aEvent),
                                            aEditContext);
    } else {
      return null;
    }
  }

  /**
   * JavaFX counterpart, where only mouse events supply a position.
   */
  private TLspMoveDescriptor createEditEvent(Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return createHandleEvent((int) FxEventCoords.getFxEventX(aEvent),
                               (int) FxEventCoords.getFxEventY(aEvent),
                               aEditContext);
    } else {
      return null;
    }
  }

  /**
   * Wraps the height offset for the pointer as a Z-constrained descriptor that carries the point
   * (0, 0, offset); a NaN offset is replaced by 0 so the descriptor never holds NaN.
   */
  private TLspMoveDescriptor createHandleEvent(int aX, int aY, TLspEditContext aEditContext) {
    double zz = computeDepthRatio(aX, aY, aEditContext.getObjectContext().getView(), (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer());
    if (Double.isNaN(zz)) {
      zz = 0;
    }
    return new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.Z, getPointReference(), null, new TLcdXYZPoint(0, 0, zz));
  }

  /**
   * Reused for every drag, and re-targeted to the current layer and view in computeDepthRatio
   * before each use.
   */
  private com.luciad.view.lightspeed.TLspContext projector = new TLspContext();

  /**
   * Returns the height offset that the pointer position asks for. The vertical axis through the
   * point runs between flatPoint and elevatedPoint in world coordinates. The pointer ray from the
   * eye is intersected with a plane built from the eye and the eye's projection onto that axis,
   * and the hit is snapped back onto the axis. The offset is measured from the flat point to that
   * snapped point.
   */
  private double computeDepthRatio(double aAwtEventX, double aAwtEventY, ILspView view, ILspInteractivePaintableLayer aPaintLayer) {
    double zz = 0;
    ALspViewXYZWorldTransformation view2world = view.getViewXYZWorldTransformation();
    TLcdXYZPoint viewPoint = new TLcdXYZPoint(aAwtEventX, aAwtEventY, 0);
    TLcdXYZPoint projectedM = new TLcdXYZPoint();
    // The pointer is placed at view depth 0 before being converted to a world point.
    view2world.viewPoint2WorldSFCT(viewPoint, projectedM);

    projector.resetFor(aPaintLayer, view);
    // Refreshed so the axis matches the point's current position, which earlier drags may have
    // changed.
    updatePoints();
    ILcdPoint pOnShape = toViewPoint(flatPoint, projector);
    ILcdPoint pOnLine = toViewPoint(elevatedPoint, projector);

    // Views without a 3D world transformation keep zz at 0, so they always return 0.
    if (view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) view2world).getEyePoint();
      ILcdPoint eyeAxisPoint = PickGeometry.projectOntoLine(pOnShape, pOnLine, eye);

      Vector3d viewRay = new Vector3d(eye.getX() - eyeAxisPoint.getX(), eye.getY() - eyeAxisPoint.getY(), eye.getZ() - eyeAxisPoint.getZ());
      Vector3d camRay = new Vector3d(projectedM.getX() - eye.getX(), projectedM.getY() - eye.getY(), projectedM.getZ() - eye.getZ());

      viewRay.normalize();
      camRay.normalize();

      ILcdPoint intersection = PickGeometry.intersectPlane(viewRay, new Vector3d(eyeAxisPoint.getX(), eyeAxisPoint.getY(), eyeAxisPoint.getZ()),
                                                        new Vector3d(eye.getX(), eye.getY(), eye.getZ()), camRay);

      ILcdPoint projection = PickGeometry.projectOntoLine(pOnShape, pOnLine, intersection);

      // In a geocentric world the magnitude comes from GeoMath.distance, and the sign depends on
      // which point lies farther from the world origin: a snapped point nearer the origin than the
      // flat point gives a negative offset.
      if (view.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        zz = GeoMath.distance(pOnShape, projection);
        TLcdXYZPoint zero = new TLcdXYZPoint(0, 0, 0);
        double diffZ = GeoMath.cartesianDistance(zero, projection) - GeoMath.cartesianDistance(zero, pOnShape);
        if (diffZ < 0) {
          zz *= -1;
        }
      } else {
        // In other worlds the offset is the plain world Z difference, e.g. 40 minus 10 gives 30.
        zz = projection.getZ() - pOnShape.getZ();
      }
    }

    // The offset is divided by the altitude exaggeration, e.g. 300 with a factor of 3 gives 100; a
    // factor of 0 returns 0 instead of dividing.
    double zoom = view.getAltitudeExaggerationFactor();
    if (zoom != 0) {
      return zz / zoom;
    }
    return 0;
  }

  /**
   * The visual aid line joins the flat and elevated points and stays empty until both exist. The
   * POINT style targets the elevated point, and any other style type gets an empty list.
   */
  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aStyleType) {
    if (aStyleType == EditLineType.VISUAL_AID_LINE) {
      updatePoints();
      EditablePointList pp = PickGeometry.createModelPoint(getPointReference());
      if (flatPoint != null && elevatedPoint != null) {
        pp.move3DPoint(0, flatPoint.getX(), flatPoint.getY(), flatPoint.getZ());
        pp.move3DPoint(1, elevatedPoint.getX(), elevatedPoint.getY(), elevatedPoint.getZ());

        return Collections.<ALspStyleTargetProvider>singletonList(new ObjectTargetProvider(pp));
      }
      else {
        return Collections.emptyList();
      }

    }
    else if (aStyleType == EditLineType.POINT) {
      return Collections.<ALspStyleTargetProvider>singletonList(new ObjectTargetProvider(elevatedPoint));
    }
    return Collections.emptyList();
  }

  /**
   * Despite its name, converts a model point to world coordinates, returning null if the point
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

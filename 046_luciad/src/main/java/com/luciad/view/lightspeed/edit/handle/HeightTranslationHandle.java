package com.luciad.view.lightspeed.edit.handle;

import com.luciad.input.pointer.PointerEvent;
import com.luciad.input.pointer.PointerState;
import com.luciad.internal.view.lightspeed.edit.util.EditUtil;
import com.luciad.internal.view.lightspeed.edit.util.EventConverter;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.lightspeed.edit.util.WrappedEventCoords;
import com.luciad.internal.view.lightspeed.event.wrapper.AwtEventWrapper;
import com.luciad.internal.view.lightspeed.event.wrapper.EventWrapper;
import com.luciad.internal.view.lightspeed.event.wrapper.FxEventWrapper;
import com.luciad.internal.view.lightspeed.util.CaptureUtils;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.math.geometry.CartesianMath;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.CenteredShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.XYZReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.ChangeKind;
import com.luciad.view.lightspeed.edit.result.EditChange;
import com.luciad.view.lightspeed.edit.result.EditFeedback;
import com.luciad.view.lightspeed.edit.result.EditFeedbackType;
import com.luciad.view.lightspeed.edit.result.EditState;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

/**
 * Edit handle that allows you to edit the height of a {@link Shape} object.
 * The height is determined at the focus point of the geometry.
 */
public class HeightTranslationHandle extends TranslateDragHandler {

  /**
   * Height from the previous update; it becomes the "from" value of the next change and is reset
   * to 0 on deactivation.
   */
  private double lastHeight;

  /**
   * Constructs a new height translation handle. It allows the height of the
   * shape to be modified.
   *
   * @param aShape the shape on which the height translation handle will work.
   */
  public HeightTranslationHandle(Object aShape) {
    super(aShape);
    // Fixed priority of 50 for choosing among overlapping handles.
    setPriority(50);
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    // The check runs after super, so the base constructor still sees a non-shape argument before
    // this throws.
    if (!(aShape instanceof ILcdShape)) {
      throw new IllegalArgumentException("Height translation handle can only handle ILcdShape objects.");
    }
  }

  /**
   * Returns the signed height under the given view position, divided by the view zoom. Returns NaN
   * when the focus point cannot be transformed, and 0 for non-3D views or a degenerate case in an
   * unsupported reference.
   */
  private double computeHeight(double xView, double yView, TLspContext lViewRef) {
    ALspViewXYZWorldTransformation modelToWorld = lViewRef.getViewXYZWorldTransformation();
    TLcdXYZPoint tempViewPoint = new TLcdXYZPoint(xView, yView, 0.0);
    TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
    modelToWorld.viewToWorldSFCT(tempViewPoint, tempWorldPoint);

    ILcd3DEditablePoint focusPoint = retrieveFocusPoint();
    TLcdXYZPoint focusPointProjected = projectToScreen(focusPoint, lViewRef);
    if (focusPointProjected == null) {
      return Double.NaN;
    }

    // A copy of the focus point with its z set to 0, giving the base of the height axis.
    ILcd3DEditablePoint virtualHeightPoint = focusPoint.cloneAs3DEditablePoint();
    virtualHeightPoint.move3D(focusPoint.getX(), focusPoint.getY(), 0);
    TLcdXYZPoint virtualHeightPointProjected = projectToScreen(virtualHeightPoint, lViewRef);

    CaptureUtils.normalizePoint(lViewRef, virtualHeightPointProjected, virtualHeightPointProjected);
    CaptureUtils.normalizePoint(lViewRef, focusPointProjected, focusPointProjected);
    if (lViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) modelToWorld).getEyePoint();
      XYZReference tempReference = lViewRef.getXYZWorldReference();
      //If we drag exactly in the direction of the eye-position, we need a different approach to get a good height estimate
      //because you cannot properly compute a plane equation if 3 points coincide.
      if (virtualHeightPointProjected.equals(focusPointProjected)) {
        if (tempReference instanceof ILcdGeocentricReference) {

          // In geocentric space the axis runs radially outward, so the base is moved along its own
          // normalized position vector.
          double norm = Math.sqrt(virtualHeightPointProjected.getX() * virtualHeightPointProjected.getX() +
                                  virtualHeightPointProjected.getY() * virtualHeightPointProjected.getY() +
                                  virtualHeightPointProjected.getZ() * virtualHeightPointProjected.getZ());
          double preferredDistance = 100.0;
          focusPointProjected.move3D(virtualHeightPointProjected.getX() + preferredDistance * (virtualHeightPointProjected.getX() / norm),
                                     virtualHeightPointProjected.getY() + preferredDistance * (virtualHeightPointProjected.getY() / norm),
                                     virtualHeightPointProjected.getZ() + preferredDistance * (virtualHeightPointProjected.getZ() / norm));
        } else if (tempReference instanceof ILcdGridReference) {
          focusPointProjected.move3D(focusPointProjected.getX(),
                                     focusPointProjected.getY(),
                                     100.0);
        } else {
          // Neither geocentric nor grid: no axis direction is known.
          return 0.0;
        }
      }
      // The foot of the perpendicular from the eye onto the height axis defines a plane facing the
      // eye.
      ILcdPoint projectedPoint = EditUtil.projectOntoLine(virtualHeightPointProjected, focusPointProjected, eye);

      Vector3d projectedPointToEyeVec = new Vector3d(eye.getX() - projectedPoint.getX(), eye.getY() - projectedPoint.getY(), eye.getZ() - projectedPoint.getZ());
      Vector3d fromEyePointVec = new Vector3d(tempWorldPoint.getX() - eye.getX(), tempWorldPoint.getY() - eye.getY(), tempWorldPoint.getZ() - eye.getZ());

      projectedPointToEyeVec.normalize();
      fromEyePointVec.normalize();

      Vector3d planeOrigin = new Vector3d(projectedPoint.getX(), projectedPoint.getY(), projectedPoint.getZ());
      // The eye ray through the cursor is intersected with that plane, then projected back onto
      // the axis to give the height.
      ILcdPoint planePoint = EditUtil.intersectPlane(projectedPointToEyeVec, planeOrigin, new Vector3d(eye.getX(), eye.getY(), eye.getZ()),
                                                 fromEyePointVec);

      ILcdPoint resultPoint = EditUtil.projectOntoLine(virtualHeightPointProjected, focusPointProjected, planePoint);
      double height = CartesianMath.distance3D(virtualHeightPointProjected, resultPoint);

      TLcdXYZPoint origin = new TLcdXYZPoint(0, 0, 0);

      if (tempReference instanceof ILcdGeocentricReference) {
        double distVirtualPointToOrigin = CartesianMath.distance3D(virtualHeightPointProjected, origin);

        double distPlaneIntersectPointToOrigin = CartesianMath.distance3D(resultPoint, origin);

        //Here we check if we are on the positive side or the negative side (where with positive we denote the direction of the virtualHeightPoint)
        //So we can make sure that the height gets a positive or negative value depending what direction the user is pulling
        if (distPlaneIntersectPointToOrigin < distVirtualPointToOrigin) {
          height *= -1;
        }
      } else if (tempReference instanceof ILcdGridReference) {
        // In a grid reference, a point below z = 0 gives a negative height.
        if (resultPoint.getZ() < 0) {
          height *= -1;
        }

      }
      double viewZoom = ViewScaleUtils.getViewZoom(lViewRef);
      // For example, a distance of 200 at zoom 2 gives height 100; a zoom of 0 gives 0 instead of
      // dividing by zero.
      height = viewZoom != 0 ? height / viewZoom : 0.0;
      return height;
    }
    // Views without a 3D view-to-world transformation never produce a height change.
    return 0.0;
  }

  /**
   * Utility method to obtain the focus point from the object being edited in 3D.
   *
   * @return The focus point as a 3D movable point
   * @throws IllegalStateException If getGeometry() does not return a Shape
   */
  private ILcd3DEditablePoint retrieveFocusPoint() {
    // getFocusPoint is called on a clone, so later edits never move the shape's own focus point.
    if (getGeometry() instanceof ILcdShape) {
      return ((ILcdShape) getGeometry()).getFocusPoint().cloneAs3DEditablePoint();
    } else {
      throw new IllegalStateException("Cannot retrieve focus point, invalid object: " + getGeometry());
    }
  }

  /**
   * Despite the name, this maps model to world coordinates; it returns null when the
   * transformation fails.
   */
  private TLcdXYZPoint projectToScreen(ILcdPoint node, TLspContext lViewRef) {
    try {
      TLcdXYZPoint t = new TLcdXYZPoint();
      lViewRef.getModelXYZWorldTransformation().modelToWorldSFCT(node, t);
      return t;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  protected AwtEditResult onActivate(AWTEvent event, TLspEditContext ctx) {
    // compute the height for the current shape
    if (event instanceof PointerEvent) {
      PointerState worldEvent = ((PointerEvent) event).getPointerState();
      // Seeds lastHeight so the first change after activation starts from the current height.
      lastHeight = computeHeight(worldEvent.getLocation().getX(), worldEvent.getLocation().getY(), ctx.getObjectContext());
    } else if (event instanceof MouseEvent mouseEvent) {
      lastHeight = computeHeight(EditUtil.getAwtEventX(mouseEvent), EditUtil.getAwtEventY(mouseEvent), ctx.getObjectContext());
    } else {
      // Only pointer and mouse events can start a height drag.
      throw new UnsupportedOperationException("The given event type is not supported in the height translation handle: " + event);
    }
    return super.onActivate(event, ctx);
  }

  @Override
  protected FxEditResult onActivate(Event fxEvent, TLspEditContext ctx) {
    // compute the height for the current shape
    if (fxEvent instanceof javafx.scene.input.MouseEvent) {
      double x = FxEventCoords.getFxEventX(fxEvent);
      double y = FxEventCoords.getFxEventY(fxEvent);
      lastHeight = computeHeight(x, y, ctx.getObjectContext());
    } else {
      throw new UnsupportedOperationException("The given event type is not supported in the height translation handle: " + fxEvent);
    }
    return super.onActivate(fxEvent, ctx);
  }

  @Override
  protected AwtEditResult onDeactivate(final AWTEvent event, TLspEditContext ctx) {
    // Ends a height change
    EditChange change = toEditEvent(event, ctx.getObjectContext());
    lastHeight = 0.0; // Reset the last height that was used
    // Dispatch the height modification
    AwtEditResult result = super.onDeactivate(event, ctx);
    // Always reports the edit as finished, whatever state the base result had.
    return new AwtEditResult(buildFeedback(change), result.getEvent(), EditState.FINISHED);
  }

  @Override
  protected FxEditResult onDeactivate(Event fxEvent, TLspEditContext ctx) {
    // Ends a height change
    EditChange change = toEditEvent(fxEvent, ctx.getObjectContext());
    lastHeight = 0.0; // Reset the last height that was used
    // Dispatch the height modification
    FxEditResult result = super.onDeactivate(fxEvent, ctx);
    return new FxEditResult(buildFeedback(change), result.getEvent(), EditState.FINISHED);
  }

  @Override
  protected AwtEditResult process(final AWTEvent event, TLspEditContext ctx) {
    // A press is ignored unless translating on drag
    if (event instanceof MouseEvent && !isTranslateOnDrag() && event.getID() == MouseEvent.MOUSE_PRESSED) {
      return EventDispatch.dispatch((AWTEvent) null, EditState.IN_PROGRESS);
    }

    // Modifies the height
    EditChange change = toEditEvent(event, ctx.getObjectContext());

    if (event instanceof PointerEvent awtEvent) {
      PointerState domEvent = awtEvent.getPointerState();
      // Pointer events are converted and passed on with the feedback; plain mouse events are
      // consumed.
      AWTEvent awtEvent2 = EventConverter.convert(awtEvent, domEvent);
      EditFeedback feedback = buildFeedback(change);
      return new AwtEditResult(feedback, awtEvent2, EditState.IN_PROGRESS);
    } else if (event instanceof MouseEvent) {
      EditFeedback feedback = buildFeedback(change);
      return new AwtEditResult(feedback, null, EditState.IN_PROGRESS);
    }

    return EventDispatch.dispatch(event, EditState.IN_PROGRESS);
  }

  @Override
  protected FxEditResult process(Event event, TLspEditContext ctx) {
    // A press is ignored unless translating on drag
    if (event instanceof javafx.scene.input.MouseEvent && !isTranslateOnDrag()
        && event.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
      return EventDispatch.dispatch((Event) null, EditState.IN_PROGRESS);
    }

    // Modifies the height
    EditChange change = toEditEvent(event, ctx.getObjectContext());
    if (event instanceof javafx.scene.input.MouseEvent) {
      EditFeedback feedback = buildFeedback(change);
      return new FxEditResult(feedback, null, EditState.IN_PROGRESS);
    }

    // Non-mouse events still reach toEditEvent above, which throws for them, so this line is only
    // reached if that call returns.
    return EventDispatch.dispatch(event, EditState.IN_PROGRESS);
  }

  /**
   * Method to produce the edit feedback for this edit handle
   *
   * @param modify the height change to include in the feedback
   */
  private EditFeedback buildFeedback(EditChange modify) {
    // Copies the handle properties so the HEIGHT entry never alters them.
    Map<Object, Object> props = new HashMap<>(this.getProperties());
    props.put(EditFeedbackType.HEIGHT.getKey(), modify);

    return new EditFeedback(EditFeedbackType.HEIGHT, props);
  }

  private EditChange toEditEvent(AWTEvent event, TLspContext ref) {
    // we use the view coordinates of the event to determine the new height.
    return createEditEvent(new AwtEventWrapper(event), ref);
  }

  private EditChange toEditEvent(Event event, TLspContext ref) {
    // we use the view coordinates of the event to determine the new height.
    return createEditEvent(new FxEventWrapper(event), ref);
  }

  private EditChange createEditEvent(EventWrapper event, TLspContext ref) {
    if (EventWrapper.matches(event,
                             awtEvent -> awtEvent instanceof PointerEvent || awtEvent instanceof MouseEvent,
                             fxEvent -> fxEvent instanceof javafx.scene.input.MouseEvent)) {

      // The world coordinates are cast to int, so fractional positions are truncated before the
      // height is computed.
      double zTranslation = computeHeight((int) WrappedEventCoords.getEventWorldX(event), (int) WrappedEventCoords.getEventWorldY(event), ref);
      if (Double.isNaN(zTranslation)) {
        // A NaN height, from a failed transformation, is recorded as 0 so the change always holds
        // a number.
        zTranslation = 0.0;
      }
      // Both points carry only z: the old height comes from lastHeight, the new one from this
      // event.
      EditChange change = new EditChange(ChangeKind.Z,
                                         ref.getModelReference(),
                                         new TLcdXYZPoint(0, 0, lastHeight),
                                         new TLcdXYZPoint(0, 0, zTranslation));
      // Remember the last height that was used
      lastHeight = zTranslation;
      return change;
    }
    throw new IllegalArgumentException("Cannot fire edit handle event for given input event (unknown type): " + event);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType lineType) {
    // Movable3D takes precedence: a geometry that is both gets the point provider.
    if (getGeometry() instanceof ILcd3DEditablePoint && lineType == EditLineType.VISUAL_AID_LINE) {
      return Collections.singletonList(new PointStyleTargetProvider(this));
    } else if (getGeometry() instanceof CenteredShape && lineType == EditLineType.VISUAL_AID_LINE) {
      return Collections.singletonList(new CenterStyleTargetProvider(this));
    }

    return Collections.emptyList();
  }
}

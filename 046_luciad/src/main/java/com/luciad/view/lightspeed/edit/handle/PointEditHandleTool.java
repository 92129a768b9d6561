package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchPointState;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.PickGeometry;
import com.luciad.internal.view.edit.handle.TouchPointUtil;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.lightspeed.util.ReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.handle2.AwtEditHandleResult;
import com.luciad.view.lightspeed.edit.handle2.EditHandleResult;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.FxEditHandleResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

/**
 * An edit handle that allows to move a point in a single action.
 */
public class PointEditHandleTool extends GeometryHandler {

  private final ILcdPoint point;
  private final ILcdModelReference pointReference;
  private TLcdXYZPoint offset = new TLcdXYZPoint();
  /**
   * Set once any result carries a move; until then no style target is produced.
   */
  private boolean editing = false;
  /**
   * Cleared when an edit finishes with a move (touch UP or mouse release); isActive then reports
   * false and nothing here sets it back.
   */
  private boolean active = true;

  /**
   * Constructs a PointEditHandleTool for the given point with the given reference.
   *
   * @param aOwner          the owner of this tool
   * @param aPoint          the point to be edited by this tool
   * @param aModelReference the model reference of the point
   * @see #getPoint()
   * @see #getPointReference()
   */
  public PointEditHandleTool(Object aOwner, ILcdPoint aPoint, ILcdModelReference aModelReference) {
    super(aOwner);
    this.point = aPoint;
    this.pointReference = aModelReference;
  }

  public ILcdPoint getPoint() {
    return point;
  }

  public ILcdModelReference getPointReference() {
    return pointReference;
  }

  /**
   * Creates EditHandleResult that reacts on events on given geometry.
   * By default, the method returns an EditHandleResult containing the TLspMoveDescriptor required to move the given
   * geometry to the given location.
   * Override this method to create an alternative result.
   *
   * @param aLocation     the new geometry that is evaluated to determine the destination for the point.
   * @param aInputEvent   the original input event
   * @param aRequest      the request of the input event
   * @param aEditContext  the edit context
   * @return the EditHandleResult
   */
  protected AwtEditHandleResult createEditHandleResult(ILcdPoint aLocation,
                                                       AWTEvent aInputEvent,
                                                       ELspInteractionStatus aRequest,
                                                       TLspEditContext aEditContext) {
    AWTEvent event = null;
    // Only touch events are forwarded, marked consumed; for other events no input event is passed
    // on.
    if (aInputEvent instanceof TransformableAwtEvent) {
      TLcdTouchPoint tp = ((TransformableAwtEvent) aInputEvent).getChangedTouchPoint();
      event = TouchPointUtil.markTouchConsumed(((TransformableAwtEvent) aInputEvent), tp);
    }
    ILcdPoint vertex = AwtEventCoords.screenToModelFlattened(aLocation.getX(), aLocation.getY(), aEditContext.getObjectContext(), true, false);
    // No move when the location cannot be mapped; the event, consumed if it was a touch, still
    // goes out.
    if (vertex != null) {
      // The descriptor has no start point, only the destination in the point's model reference.
      return EventDispatch.dispatchAwtToTargetD(this, new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, getPointReference(), null, vertex), event, aRequest);
    } else {
      return EventDispatch.createAwtViewEvent(event, aRequest);
    }
  }

  private FxEditHandleResult createEditHandleResultFX(ILcdPoint aLocation,
                                                      Event aInputEvent,
                                                      ELspInteractionStatus aRequest,
                                                      TLspEditContext aEditContext) {
    ILcdPoint vertex = AwtEventCoords.screenToModelFlattened(aLocation.getX(), aLocation.getY(), aEditContext.getObjectContext(), true, false);
    if (vertex != null) {
      return EventDispatch.dispatchFxToTargetD(this, new TLspMoveDescriptor(TLspMoveDescriptor.Constraints.XY, getPointReference(), null, vertex), null, aRequest);
    } else {
      return EventDispatch.createFxViewEvent(null, aRequest);
    }
  }

  /**
   * Creates EditHandleResult that reacts on events on given geometry.
   * Override this method to create an alternative result.
   *
   * @param aGeometry      the new geometry
   * @param aInputEvent    the original input event
   * @param aModifiedTouch the consumed touch event
   * @param aRequest       the request of the input event
   * @param aEditContext   the edit context
   * @return the EditHandleResult
   */
  protected AwtEditHandleResult createEditHandleResult(ILcdPoint aGeometry,
                                                       AWTEvent aInputEvent,
                                                       AWTEvent aModifiedTouch,
                                                       ELspInteractionStatus aRequest,
                                                       TLspEditContext aEditContext) {
    // aInputEvent is not used; the consumed event, or null for mouse input, is what the result
    // carries.
    return createEditHandleResult(aGeometry, aModifiedTouch, aRequest, aEditContext);
  }

  /**
   * Creates EditHandleResult that reacts on events on given geometry.
   * Override this method to create an alternative result.
   *
   * @param aGeometry      the new geometry
   * @param aInputEvent    the original input event
   * @param aModifiedTouch the consumed touch event
   * @param aRequest       the request of the input event
   * @param aEditContext   the edit context
   * @return the EditHandleResult
   */
  protected FxEditHandleResult createEditHandleResultFX(ILcdPoint aGeometry,
                                                        Event aInputEvent,
                                                        Event aModifiedTouch,
                                                        ELspInteractionStatus aRequest,
                                                        TLspEditContext aEditContext) {
    // Both events are ignored: the JavaFX result never carries an input event.
    return createEditHandleResultFX(aGeometry, aModifiedTouch, aRequest, aEditContext);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public AwtEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TransformableAwtEvent) {
      TLcdTouchPoint tp = ((TransformableAwtEvent) aEvent).getChangedTouchPoint();
      // Only an unconsumed touch lifting off places the point; every other touch state passes
      // through unchanged.
      if (!tp.isConsumed() && tp.getState() == TouchPointState.UP) {
        AWTEvent consumedEvent = TouchPointUtil.markTouchConsumed(((TransformableAwtEvent) aEvent), tp);
        ILcd2DEditablePoint location = new TLcdXYPoint(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent));
        AwtEditHandleResult res = createEditHandleResult(location, aEvent, consumedEvent, ELspInteractionStatus.FINISHED, aEditContext);
        // A result with handles means a move was produced; the tool then goes inactive at once.
        if (res != null && res.getHandles().size() > 0) {
          active = false;
          editing = true;
        }
        return res;
      } else {
        return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
      }
    } else if (aEvent instanceof MouseEvent) {
      return (AwtEditHandleResult) dispatchEvent(new AwtPointerEvent((MouseEvent) aEvent), aEditContext);
    } else {
      return EventDispatch.createAwtViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  public FxEditHandleResult handleFXEvent(Event aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return (FxEditHandleResult) dispatchEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) aEvent), aEditContext);
    } else {
      return EventDispatch.createFxViewEvent(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  /**
   * Shared by AWT and JavaFX mouse input; ids are compared against AWT MouseEvent constants for
   * both.
   */
  private EditHandleResult<?> dispatchEvent(PointerEvent aPointerEvent, TLspEditContext aEditContext) {
    if (aPointerEvent.getClickCount2() > 1 && aPointerEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      //For a press with multiple clicks, we don't construct a new EditHandleResult. We just do a pass-through.
      return EventDispatch.wrapWithoutFilter(aPointerEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aPointerEvent.getID() == MouseEvent.MOUSE_PRESSED || aPointerEvent.getID() == MouseEvent.MOUSE_CLICKED) {
      // A single press or click is swallowed: the result carries no event.
      return EventWrapper.mapEvent(aPointerEvent,
                                   e -> EventDispatch.createAwtViewEvent(null, ELspInteractionStatus.IN_PROGRESS),
                                   e -> EventDispatch.createFxViewEvent(null, ELspInteractionStatus.IN_PROGRESS));
    } else if (aPointerEvent.getID() == MouseEvent.MOUSE_RELEASED || aPointerEvent.getID() == MouseEvent.MOUSE_DRAGGED || aPointerEvent.getID() == MouseEvent.MOUSE_MOVED) {
      // Moves and drags yield IN_PROGRESS moves to the pointer position, release the FINISHED one;
      // the button state is not checked.
      ILcd2DEditablePoint location = new TLcdXYPoint(PickGeometry.getEventWorldX(aPointerEvent), PickGeometry.getEventWorldY(aPointerEvent));
      ELspInteractionStatus request = aPointerEvent.getID() == MouseEvent.MOUSE_RELEASED ? ELspInteractionStatus.FINISHED : ELspInteractionStatus.IN_PROGRESS;
      EditHandleResult< ? > res = EventWrapper.mapEvent(aPointerEvent,
                                                        e -> createEditHandleResult(location, (AWTEvent) e, null, request, aEditContext),
                                                        e -> createEditHandleResultFX(location, (Event) e, null, request, aEditContext));
      if (res != null && res.getHandles().size() > 0) {
        editing = true;
        // Only the release deactivates the tool; earlier moves just enable the style target.
        if (aPointerEvent.getID() == MouseEvent.MOUSE_RELEASED) {
          active = false;
        }
      }
      return res;
    } else {
      // Any other pointer event passes through unfiltered.
      return EventDispatch.wrapWithoutFilter(aPointerEvent, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    // Only point edit lines get a style target.
    if (aEditLineType == EditLineType.POINT) {
      return Collections.singletonList(new EditHandleStyleTargetProvider(this));
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Translates the point of this handle to the coordinates in world on the view.
   *
   * @param aView   the target view
   * @return the point in world coordinates that was dragged
   */
  final ILcd3DEditablePoint getStyleTargetPoint(TLspContext aView) {
    // Nothing is styled before the first move.
    if (!editing) {
      return null;
    }
    ILcdPoint handlePoint = getPoint();
    if (handlePoint == null) {
      return null;
    }
    ILcd3DEditablePoint styleTarget = handlePoint.cloneAs3DEditablePoint();

    // In a 3D world the height comes from terrain elevation; otherwise the point's own coordinates
    // are used.
    if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      double elevation = getElevation(handlePoint, aView);
      styleTarget.move3D(handlePoint.getX(), handlePoint.getY(), elevation);
    } else {
      styleTarget.move3D(handlePoint);
    }
    return styleTarget;
  }

  private double getElevation(ILcdPoint aUnsnappedPoint, TLspContext aLayer) {
    ILspView lightspeedView = aLayer.getView();
    // Without elevation data the target sits at height 0.
    if (!lightspeedView.getServices().getElevationProvider().hasElevationData()) {
      return 0;
    }
    // The converted point lands in offset, which only serves as scratch here; just the success
    // flag is used.
    boolean converted = convertTo3D(aUnsnappedPoint, aLayer, offset);
    double elevation = 0;
    // Height is sampled only when conversion worked and the point reference is a GeoReference;
    // otherwise it stays 0.
    if (converted && getPointReference() instanceof ILcdGeoReference) {
      ILcdGeoReference ref = (ILcdGeoReference) getPointReference();
      elevation = lightspeedView
          .getServices()
          .getElevationProvider()
          .getHeightProvider(ref, false)
          .retrieveHeightAt(aUnsnappedPoint);
      // A missing height (NaN) falls back to 0.
      if (Double.isNaN(elevation)) {
        elevation = 0;
      }
    }
    return elevation;
  }

  private boolean convertTo3D(ILcdPoint aUnsnappedPoint, TLspContext aLayer, TLcdXYZPoint aResult) {
    // With no model reference the point is taken as is, without any transformation.
    if (ReferenceUtil.isNullReference(aLayer.getModelReference())) {
      aResult.move3D(aUnsnappedPoint);
      return true;
    } else {
      try {
        TLcdXYZPoint unsnappedPoint = new TLcdXYZPoint();
        aLayer.getModelXYZWorldTransformation().modelToWorldSFCT(aUnsnappedPoint, unsnappedPoint);
        aResult.move3D(unsnappedPoint);
        return true;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
  }
}

/*
 * Turns a mouse or pointer drag into a stream of distance values. Each event is mapped to a model
 * point, the subclass supplies the closest reference point on the geometry, and the distance
 * between the two is reported as a property change named by the subclass. canActivate accepts a
 * drag start, normally only on the outline. onActivate records which pointer started the drag, and
 * canProcess and canDeactivate accept events only from that pointer. onDeactivate clears that
 * pointer and sends the final value. Every mouse or pointer event also picks one of eight resize
 * cursors, pointing from the reference point toward the event.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.input.pointer.PointerAwtEvent;
import com.luciad.input.pointer.PointerEvent;
import com.luciad.input.pointer.PointerEventType;
import com.luciad.internal.samples.lightspeed.AngleConverter;
import com.luciad.internal.util.LazyReference;
import com.luciad.internal.view.lightspeed.edit.handle.AwtDragDetector;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.lightspeed.edit.handle.DragState;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.lightspeed.edit.handle.FxDragDetector;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.lightspeed.edit.handle.PointerEventConverter;
import com.luciad.internal.view.lightspeed.style.GeometryStyleTargetProvider;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.lightspeed.util.WorldPointAdjuster;
import com.luciad.math.cartesian.CartesianMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.result.AwtInteractionResult;
import com.luciad.view.lightspeed.edit.result.FxInteractionResult;
import com.luciad.view.lightspeed.edit.result.InteractionStatus;
import com.luciad.view.lightspeed.edit.result.PropertyChange;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javafx.event.Event;

public abstract class AbstractRotateInteraction extends BaseInteraction {

  /**
   * Ordered clockwise from north in 45-degree steps: index 0 is north, 2 east, 4 south, 6 west.
   * cursorForAngle turns an angle into an index, so this order must match that mapping.
   */
  private static final Cursor[] directionCursors = {
          Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
          Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
  };

  /**
   * One drag detector per toolkit, created on the first get(). The detectors decide whether a
   * mouse event starts, continues or ends a drag, taking translateOnDrag into account.
   */
  private final LazyReference<AwtDragDetector> awtTargetHandler = new LazyReference<>(AwtDragDetector::new);
  private final LazyReference<FxDragDetector> fxTargetHandler = new LazyReference<>(FxDragDetector::new);

  /**
   * Set only by the AWT onActivate, for pointer events, and cleared in both onDeactivate methods.
   * While it is non-null, only the pointer id it holds can move or end the drag, and no new
   * pointer START can activate.
   */
  private DragState dragStart;
  /**
   * Last event coordinates seen by the focus tests, -1 until the first mouse or pointer event. An
   * event carrying neither reuses these values.
   */
  private int lastScreenX = -1;
  private int lastScreenY = -1;
  private final ALspStyleTargetProvider styleProvider;
  private boolean translateOnDrag = true;

  protected AbstractRotateInteraction(Object aGeometry) {
    super(aGeometry);
    // Only the starting cursor; handleAWTEvent and handleFXEvent replace it on each mouse or
    // pointer event.
    setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    setPriority(40);
    // Built once from the geometry passed to the constructor, and returned only for the
    // highlighted edit line.
    styleProvider = new GeometryStyleTargetProvider(getGeometry());
  }

  /**
   * Indicates whether the geometry must be translated on drag. Defaults to <code>true</code>.
   */
  public boolean isTranslateOnDrag() {
    return translateOnDrag;
  }

  /**
   * Specifies whether the geometry must be translated on drag.
   */
  public void setTranslateOnDrag(boolean aTranslateOnDrag) {
    translateOnDrag = aTranslateOnDrag;
  }

  /**
   * Name put on every PropertyChange from createDistanceValue, whose old value is always null and
   * whose new value is the distance.
   */
  protected abstract String getPropertyName();

  /**
   * Builds a sensitivity query at (aX, aY) with this interaction as the object and the handle
   * representation. The handle layer decides whether that point lies within the context's
   * sensitivity. Coordinates are used as given: callers pass either raw event coordinates or the
   * result of screenToModel.
   */
  protected boolean isOutlineTouched(int aX, int aY, TLspEditContext aContext) {
    ILcd2DEditablePoint test = new TLcdXYPoint(aX, aY);
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aContext.getHandleLayerViewRef().getLayer();
    SensitivityPaintResult result = new SensitivityPaintResult(this, aContext.getHandleRepresentation(), test, aContext.getSensitivity());
    return layer.query(result, aContext.getHandleLayerViewRef());
  }

  /**
   * Determines the reference point on {@code aGeometry} for {@code aModelPoint}.
   * @param aModelPoint A point in the model coordinate system.
   * @param aGeometry The interaction's own geometry.
   * @param aContextRef The target layer/view.
   * @return The reference point, or {@code null} if there is none.
   */
  protected abstract ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aGeometry, TLspContext aContextRef);

  @Override
  public boolean requestsFocus(AWTEvent aAwtEvent, TLspEditContext aContext) {
    // isAWTEventTouching returns true whenever the interaction is active, so focus is kept for the
    // whole drag even when the pointer leaves the outline.
    return super.requestsFocus(aAwtEvent, aContext) || isAWTEventTouching(aAwtEvent, aContext);
  }

  @Override
  public boolean requestsFocus(Event aFxEvent, TLspEditContext aContext) {
    return super.requestsFocus(aFxEvent, aContext) || isFXEventTouching(aFxEvent, aContext);
  }

  private boolean isAWTEventTouching(AWTEvent aAwtEvent, TLspEditContext aContext) {
    if (isActive()) {
      return true;
    }

    if (aAwtEvent instanceof MouseEvent) {
      lastScreenX = (int) AwtEventCoords.getAwtEventX(aAwtEvent);
      lastScreenY = (int) AwtEventCoords.getAwtEventY(aAwtEvent);
    }
    // If an event passes both instanceof checks, the pointer location wins because it is read
    // last.
    if (aAwtEvent instanceof PointerAwtEvent) {
      PointerEvent handleEvent = ((PointerAwtEvent) aAwtEvent).getPointerEvent();
      lastScreenX = handleEvent.getLocation().x;
      lastScreenY = handleEvent.getLocation().y;
    }

    // Round-trips the screen point through the model and back to view coordinates before hit
    // testing. A null result means some step of the conversion failed.
    ILcd3DEditablePoint movable = screenToModel(lastScreenX, lastScreenY, (ILspInteractivePaintableLayer) aContext.getObjectContext().getLayer(), aContext.getObjectContext().getView());
    if (movable == null) {
      // the point could not be converted so revert back to the canvas coordinate system
      return isOutlineTouched(lastScreenX, lastScreenY, aContext);
    }
    // Coordinates are rounded rather than truncated, for example 12.6 becomes 13 and 12.4 becomes
    // 12.
    return isOutlineTouched(Math.round((float) movable.getX()), Math.round((float) movable.getY()), aContext);
  }

  private boolean isFXEventTouching(Event aFxEvent, TLspEditContext aContext) {
    if (isActive()) {
      return true;
    }

    // Only FX mouse events update the stored coordinates; any other FX event is tested at the last
    // known location.
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      lastScreenX = (int) FxEventCoords.getFxEventX(aFxEvent);
      lastScreenY = (int) FxEventCoords.getFxEventY(aFxEvent);
    }

    ILcd3DEditablePoint movable = screenToModel(lastScreenX, lastScreenY, (ILspInteractivePaintableLayer) aContext.getObjectContext().getLayer(), aContext.getObjectContext().getView());
    if (movable == null) {
      // the point could not be converted so revert back to the canvas coordinate system
      return isOutlineTouched(lastScreenX, lastScreenY, aContext);
    }
    return isOutlineTouched(Math.round((float) movable.getX()), Math.round((float) movable.getY()), aContext);
  }

  /**
   * With a null model reference, the screen point is returned unchanged with z = 0. Otherwise it
   * goes view to world, world to model, model back to world, then through the projector's and
   * WorldPointAdjuster's adjustments, and finally to view coordinates. It returns null as soon as
   * the projector yields null or a transformation throws TLcdOutOfBoundsException.
   */
  private ILcd3DEditablePoint screenToModel(int aScreenX, int aScreenY, ILspInteractivePaintableLayer aLayer, ILspView aView) {
    ILcdModelReference modelRef = aLayer.getModel().getModelReference();
    if (ModelPointFactory.isNullReference(modelRef)) {
      return new TLcdXYZPoint(aScreenX, aScreenY, 0.0);
    }

    ILcd2DEditablePoint point = new TLcdXYPoint(aScreenX, aScreenY);
    TLspContext viewRef = new TLspContext(aLayer, aView);

    ILcdPoint crs = aView.getServices().getPointProjector().viewToWorld(point, viewRef);
    if (crs == null) {
      return null;
    }
    // The pivot is created for the model reference, so worldToModel writes into a point suited to
    // that model.
    ILcd3DEditablePoint pivot = ModelPointFactory.createEditable3DPoint(modelRef);
    try {
      aLayer.getModelXYZWorldTransformation(aView).worldToModel(crs, pivot);
    } catch (TLcdOutOfBoundsException ignored) {
      return null;
    }

    // movable is the source and destination of both adjust calls, so each adjustment builds on the
    // previous one; world receives only the final view position.
    TLcdXYZPoint movable = new TLcdXYZPoint();
    TLcdXYZPoint world = new TLcdXYZPoint();
    try {
      aLayer.getModelXYZWorldTransformation(aView).modelToWorld(pivot, movable);
      aView.getServices().getPointProjector().adjustWorldPoint(movable, viewRef, movable);
      WorldPointAdjuster.adjust(viewRef, movable, movable);

      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(movable, world);
      return world;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    // No highlight is styled for other line types or when there is no geometry; both cases give an
    // empty list.
    if (aEditLineType == EditLineType.HIGHLIGHTED_LINE && getGeometry() != null) {
      return Collections.singletonList(styleProvider);
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * A wrapped AwtEditEvent is unwrapped and handled recursively. The inner result is discarded and
   * a null event with IN_PROGRESS is returned instead. For pointer events, the pointer id and
   * event location are stored so later events can be matched to this drag.
   */
  @Override
  protected AwtInteractionResult onActivate(AWTEvent aEvent, TLspEditContext aContext) {
    // A wrapped event activates this interaction with the event it carries.
    if (aEvent instanceof AwtEditEvent) {
      onActivate(((AwtEditEvent) aEvent).getAwtEvent(), aContext);
      return EventDispatch.createResult((AWTEvent) null, InteractionStatus.IN_PROGRESS);
    }

    if (aEvent instanceof PointerAwtEvent) {
      PointerEvent handleEvent = ((PointerAwtEvent) aEvent).getPointerEvent();
      ILcd2DEditablePoint eventLocation = new TLcdXYPoint(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent));
      this.dragStart = new DragState(handleEvent.getPointerId(), eventLocation);
    }

    // Only pointer events are passed on after conversion; for mouse events the result carries a
    // null event.
    return EventDispatch.createResult(convertAWTEvent(aEvent), InteractionStatus.IN_PROGRESS);
  }

  /**
   * Unlike the AWT path, no DragState is recorded, so FX drags are tracked only by the FX drag
   * detector.
   */
  @Override
  protected FxInteractionResult onActivate(Event aEvent, TLspEditContext aContext) {
    // A wrapped event activates this interaction with the event it carries.
    if (aEvent instanceof NextCreateStepEvent) {
      onActivate(((NextCreateStepEvent) aEvent).getFxEvent(), aContext);
      return EventDispatch.createResult((Event) null, InteractionStatus.IN_PROGRESS);
    }

    return EventDispatch.createResult(convertFXEvent(aEvent), InteractionStatus.IN_PROGRESS);
  }

  /**
   * dragStart is cleared before the final distance is computed, so any further pointer MOVE or END
   * is no longer matched to this drag. A release that cannot be mapped to a distance still
   * finishes the interaction, just without a property change.
   */
  @Override
  protected AwtInteractionResult onDeactivate(AWTEvent aEvent, TLspEditContext aContext) {
    // A wrapped event deactivates this interaction with the event it carries.
    if (aEvent instanceof AwtEditEvent) {
      onDeactivate(((AwtEditEvent) aEvent).getAwtEvent(), aContext);
      return EventDispatch.createResult((AWTEvent) null, InteractionStatus.FINISHED);
    }

    // Stop the drag now.
    this.dragStart = null;

    PropertyChange<Double> distance = computeAWTDistance(aEvent, aContext.getObjectContext());
    AWTEvent convertedEvent = convertAWTEvent(aEvent);
    if (distance == null) {
      return EventDispatch.createResult(convertedEvent, InteractionStatus.FINISHED);
    }

    // Deactivate and pass on the computed distance.
    return EventDispatch.createResult(this, distance, convertedEvent, InteractionStatus.FINISHED);
  }

  @Override
  protected FxInteractionResult onDeactivate(Event aFxEvent, TLspEditContext aContext) {
    // A wrapped event deactivates this interaction with the event it carries.
    if (aFxEvent instanceof NextCreateStepEvent) {
      onDeactivate(((NextCreateStepEvent) aFxEvent).getFxEvent(), aContext);
      return EventDispatch.createResult((Event) null, InteractionStatus.FINISHED);
    }

    // Stop the drag now
    this.dragStart = null;

    PropertyChange<Double> distance = computeFXDistance(aFxEvent, aContext.getObjectContext());
    Event convertedEvent = convertFXEvent(aFxEvent);

    // If no distance could be computed, deactivate silently
    if (distance == null) {
      return EventDispatch.createResult(convertedEvent, InteractionStatus.FINISHED);
    }

    // Deactivate and pass on the computed distance.
    return EventDispatch.createResult(this, distance, convertedEvent, InteractionStatus.FINISHED);
  }

  /**
   * When translateOnDrag is false, a mouse press is swallowed without a value. Every other
   * accepted event yields the current distance, or a no-change IN_PROGRESS result if none can be
   * computed.
   */
  @Override
  protected AwtInteractionResult process(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof MouseEvent && !isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
      // a press is consumed without a change when not translating on drag
      return EventDispatch.createResult((AWTEvent) null, InteractionStatus.IN_PROGRESS);
    }

    AWTEvent convertedEvent = convertAWTEvent(aEvent);

    PropertyChange<Double> distance = computeAWTDistance(aEvent, aContext.getObjectContext());

    // If no distance could be computed, ignore this drag event.
    if (distance == null) {
      return EventDispatch.createResult(convertedEvent, InteractionStatus.IN_PROGRESS);
    }

    // Process and stay active.
    return EventDispatch.createResult(this, distance, convertedEvent, InteractionStatus.IN_PROGRESS);
  }

  /**
   * Same flow as the AWT variant, except the passed-on event is always null because convertFXEvent
   * returns null.
   */
  @Override
  protected FxInteractionResult process(Event aFxEvent, TLspEditContext aContext) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent && !isTranslateOnDrag()
        && aFxEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
      // a press is consumed without a change when not translating on drag
      return EventDispatch.createResult((Event) null, InteractionStatus.IN_PROGRESS);
    }

    Event convertedEvent = convertFXEvent(aFxEvent);

    PropertyChange<Double> distance = computeFXDistance(aFxEvent, aContext.getObjectContext());

    // If no distance could be computed, ignore this drag event.
    if (distance == null) {
      return EventDispatch.createResult(convertedEvent, InteractionStatus.IN_PROGRESS);
    }

    // Process and stay active.
    return EventDispatch.createResult(this, distance, convertedEvent, InteractionStatus.IN_PROGRESS);
  }

  /**
   * Pointer events activate only on a START while no drag is tracked, and only if the outline is
   * touched; other pointer types are refused. Mouse events activate when the detector sees a drag
   * start. That requires an outline hit if translateOnDrag is true, and no hit otherwise. A
   * wrapped AwtEditEvent always activates.
   */
  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof PointerAwtEvent) {
      PointerEvent handleEvent = ((PointerAwtEvent) aEvent).getPointerEvent();
      if (dragStart == null && (handleEvent.getType() == PointerEventType.START)) {
        return isOutlineTouched((int) AwtEventCoords.getAwtEventX(aEvent), (int) AwtEventCoords.getAwtEventY(aEvent), aContext);
      }
      return false;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      // a press with a click count above 1 never activates
      if (mouseEvent.getClickCount() > 1 && mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return false;
      }

      if (awtTargetHandler.get().startsDrag(mouseEvent, isTranslateOnDrag())) {
        if (isTranslateOnDrag()) {
          return isOutlineTouched((int) AwtEventCoords.getAwtEventX(mouseEvent), (int) AwtEventCoords.getAwtEventY(mouseEvent), aContext);
        } else {
          return true;
        }
      }
      return false;
    } else if (aEvent instanceof AwtEditEvent) {
      return true; // See onActivate()
    }
    return false;
  }

  @Override
  protected boolean canActivate(Event aFxEvent, TLspEditContext aContext) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent mouseEvent = (javafx.scene.input.MouseEvent) aFxEvent;
      // a press with a click count above 1 never activates
      if (mouseEvent.getClickCount() > 1 && mouseEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        return false;
      }

      if (fxTargetHandler.get().startsDrag(mouseEvent, isTranslateOnDrag())) {
        if (isTranslateOnDrag()) {
          return isOutlineTouched((int) FxEventCoords.getFxEventX(aFxEvent), (int) FxEventCoords.getFxEventY(aFxEvent), aContext);
        } else {
          return true;
        }
      }
      return false;
    } else if (aFxEvent instanceof NextCreateStepEvent) {
      return true; // See onActivate()
    }
    return false;
  }

  /**
   * A pointer drag ends only on an END from the same pointer id that started it. Mouse drags end
   * when the AWT detector says so. A wrapped AwtEditEvent always ends the interaction.
   */
  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof PointerAwtEvent) {
      PointerEvent handleEvent = ((PointerAwtEvent) aEvent).getPointerEvent();
      return this.dragStart != null && handleEvent.getPointerId() == dragStart.pointerId && handleEvent.getType() == PointerEventType.END;
    } else if (aEvent instanceof MouseEvent) {
      return awtTargetHandler.get().endsDrag((MouseEvent) aEvent, isTranslateOnDrag());
    } else if (aEvent instanceof AwtEditEvent) {
      return true; // See onDeactivate()
    }
    return false;
  }

  @Override
  protected boolean canDeactivate(Event aFxEvent, TLspEditContext aContext) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      return fxTargetHandler.get().endsDrag((javafx.scene.input.MouseEvent) aFxEvent, isTranslateOnDrag());
    } else if (aFxEvent instanceof NextCreateStepEvent) {
      return true; // See onDeactivate()
    }
    return false;
  }

  /**
   * Pointer events are processed only as MOVE events from the tracked pointer; AWT mouse events
   * follow the drag detector, and all other events are refused.
   */
  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof PointerAwtEvent) {
      PointerEvent handleEvent = ((PointerAwtEvent) aEvent).getPointerEvent();
      // make sure the event comes from the same pointer that started the drag
      return this.dragStart != null && handleEvent.getPointerId() == dragStart.pointerId && (handleEvent.getType() == PointerEventType.MOVE);
    }
    if (aEvent instanceof MouseEvent) {
      return awtTargetHandler.get().continuesDrag((MouseEvent) aEvent, isTranslateOnDrag());
    }

    return false;
  }

  @Override
  protected boolean canProcess(Event aFxEvent, TLspEditContext aContext) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      return fxTargetHandler.get().continuesDrag((javafx.scene.input.MouseEvent) aFxEvent, isTranslateOnDrag());
    }

    return false;
  }

  /**
   * The cursor is recomputed before the base class dispatches the event. If the event cannot be
   * mapped to a model point or no reference point exists, the default cursor is used.
   */
  @Override
  public AwtInteractionResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aContext) {
    if (aEvent instanceof MouseEvent || aEvent instanceof PointerAwtEvent) {
      Cursor cursor = computeAWTCursor(aEvent, aContext.getObjectContext());
      if (cursor == null) {
        cursor = Cursor.getDefaultCursor();
      }
      setCursor(cursor);
    }
    return super.handleAWTEvent(aEvent, aContext);
  }

  @Override
  public FxInteractionResult handleFXEvent(Event aFxEvent, TLspEditContext aContext) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      Cursor cursor = computeFXCursor(aFxEvent, aContext.getObjectContext());
      if (cursor == null) {
        cursor = Cursor.getDefaultCursor();
      }
      setCursor(cursor);
    }
    return super.handleFXEvent(aFxEvent, aContext);
  }

  /**
   * Converts a {@link PointerAwtEvent} into the event that is passed on. Other events are not passed on.
   */
  private static AWTEvent convertAWTEvent(AWTEvent aEvent) {
    if (aEvent instanceof PointerAwtEvent) {
      PointerEvent handleEvent = ((PointerAwtEvent) aEvent).getPointerEvent();
      return PointerEventConverter.convert((PointerAwtEvent) aEvent, handleEvent);
    } else {
      return null;
    }
  }

  /**
   * FX events are not passed on.
   */
  private static Event convertFXEvent(Event aEvent) {
    return null;
  }

  private PropertyChange<Double> computeAWTDistance(AWTEvent aEvent, TLspContext aLayerViewRef) {
    // First convert the drag event to a location in model coordinates
    ILcdPoint eventLocation = AwtEventCoords.eventToModelPoint(aEvent, aLayerViewRef);
    return createDistanceValue(eventLocation, aLayerViewRef);
  }

  private PropertyChange<Double> computeFXDistance(Event aEvent, TLspContext aLayerViewRef) {
    // First convert the drag event to a location in model coordinates
    ILcdPoint eventLocation = FxEventCoords.fxEventToModelPoint(aEvent, aLayerViewRef);
    return createDistanceValue(eventLocation, aLayerViewRef);
  }

  /**
   * The event location and the reference point must both be non-null; otherwise null is returned
   * and callers report no change.
   */
  private PropertyChange<Double> createDistanceValue(ILcdPoint aEventLocation, TLspContext aLayerViewRef) {
    // Without a valid event location, no value can be computed.
    if (aEventLocation == null) {
      return null;
    }

    // The distance is measured from the reference point on the geometry
    // to the event location.
    ILcdPoint referencePoint = calculateClosestReferencePoint(aEventLocation, getGeometry(), aLayerViewRef);
    if (referencePoint == null) {
      return null;
    }

    // now we can compute the distance between the two
    double distance = geodesicDistance(aEventLocation, referencePoint, aLayerViewRef.getModelReference());
    return new PropertyChange<>(getPropertyName(), null, distance);
  }

  /**
   * A geodetic model reference measures along its datum's ellipsoid. Any other reference, grid
   * ones included, uses Cartesian distance in model units.
   */
  private double geodesicDistance(ILcdPoint aA, ILcdPoint aB, ILcdModelReference aReference) {
    if (aReference instanceof ILcdGeodeticReference) {
      return ((ILcdGeodeticReference) aReference).getGeodeticDatum().getEllipsoid().geodesicDistance(aA, aB);
    }
    return CartesianMath.distance(aA, aB);
  }

  private Cursor computeAWTCursor(AWTEvent aEvent, TLspContext aLayerViewRef) {
    // First convert the drag event to a location in model coordinates
    ILcdPoint eventLocation = AwtEventCoords.eventToModelPoint(aEvent, aLayerViewRef);
    if (eventLocation == null) {
      return null;
    }
    // The cursor direction follows the reference point on the geometry
    // and the event location.
    ILcdPoint referencePoint = calculateClosestReferencePoint(eventLocation, getGeometry(), aLayerViewRef);
    if (referencePoint == null) {
      return null;
    }
    return cursorForPoints(eventLocation, referencePoint, aLayerViewRef);
  }

  private Cursor computeFXCursor(Event aFxEvent, TLspContext aLayerViewRef) {
    // First convert the drag event to a location in model coordinates
    ILcdPoint eventLocation = FxEventCoords.fxEventToModelPoint(aFxEvent, aLayerViewRef);
    if (eventLocation == null) {
      return null;
    }

    // The cursor direction follows the reference point on the geometry
    // and the event location.
    ILcdPoint referencePoint = calculateClosestReferencePoint(eventLocation, getGeometry(), aLayerViewRef);
    if (referencePoint == null) {
      return null;
    }
    return cursorForPoints(eventLocation, referencePoint, aLayerViewRef);
  }

  /**
   * The azimuth is taken from the reference point aB toward the event aA, then adjusted for the
   * reference and normalized. A TLcdOutOfBoundsException from the grid conversion yields null,
   * which the callers turn into the default cursor.
   */
  private Cursor cursorForPoints(ILcdPoint aA, ILcdPoint aB, TLspContext aLayerViewRef) {
    try {
      // find angle in north-clockwise convention
      double azimuth = azimuthDegrees(aA, aB, aLayerViewRef);
      // adjust the angle for the model reference
      azimuth = adjustAngle(aB, azimuth, aLayerViewRef);
      // restrict to range 0-360
      azimuth = normalizeAngle(azimuth);
      return cursorForAngle(azimuth);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Adding 22.5 centres each 45-degree sector on its direction. For example, 350 becomes 372.5,
   * normalized to 12.5, and 8 * 12.5 / 360 = 0.28 gives index 0 (north). 100 becomes 122.5, giving
   * 2.72 and index 2 (east).
   */
  private Cursor cursorForAngle(double aAngle) {
    // add 22.5 degrees tolerance
    aAngle = normalizeAngle(aAngle + 22.5);
    // 0=north, 1=northeast, ...
    int index = (int) (8 * aAngle / 360);
    return directionCursors[index];
  }

  /**
   * Java's % keeps the sign of the dividend, so negative results are shifted up: -30 gives 330,
   * and 725 gives 5.
   */
  private double normalizeAngle(double aAngle) {
    aAngle = aAngle % 360;
    if (aAngle < 0) {
      aAngle += 360;
    }
    return aAngle;
  }

  /**
   * The argument order (aB, aA) measures the direction from the reference point to the event.
   * Geodetic references use the ellipsoid's forward azimuth and others the Cartesian azimuth, each
   * scaled by the same factor.
   */
  private double azimuthDegrees(ILcdPoint aA, ILcdPoint aB, TLspContext aLayerViewRef) {
    if (aLayerViewRef.getModelReference() instanceof ILcdGeodeticReference) {
      return ((ILcdGeodeticReference) aLayerViewRef.getModelReference()).getGeodeticDatum().getEllipsoid().forwardAzimuth(aB, aA) * 57.29577951308232;
    }
    return CartesianMath.azimuth(aB, aA) * 57.29577951308232;
  }

  /**
   * For a grid reference, AngleConverter converts the azimuth at aPoint using the model and view
   * world transformations; this may throw TLcdOutOfBoundsException. For any other reference the
   * angle is mirrored as 180 - angle, so 30 becomes 150.
   */
  private double adjustAngle(ILcdPoint aPoint, double aAngle, TLspContext aLayerViewRef) throws TLcdOutOfBoundsException {
    if (aLayerViewRef.getModelReference() instanceof ILcdGridReference) {
      return new AngleConverter()
              .convertAzimuth(aPoint, aAngle, aLayerViewRef.getModelXYZWorldTransformation(), aLayerViewRef.getViewXYZWorldTransformation());
    }
    return 180 - aAngle;
  }
}

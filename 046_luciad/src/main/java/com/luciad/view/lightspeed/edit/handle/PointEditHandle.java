/*
 * Drives the AWT and JavaFX edit lifecycle for a single point handle. It decides, for each event,
 * whether to activate, process or deactivate, and turns pointer positions into picks on a
 * PointHandle delegate. Activation records where the gesture started: startPoint for the mouse, or
 * trackedPoint for an AWT touch. Processing and deactivation read that state, and deactivation
 * always clears it in a finally block. For mouse events, the lazily built point trackers decide
 * each lifecycle step from the event and the translate-on-drag mode. Touch events are judged here
 * from touch state and touch id.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TouchState;
import com.luciad.internal.util.CachedSupplier;
import com.luciad.internal.view.ViewUtils;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.edit.handle.point.AwtPointTracker;
import com.luciad.internal.view.edit.handle.EventDispatch;
import com.luciad.internal.view.edit.handle.FxEventCoords;
import com.luciad.internal.view.edit.handle.point.FxPointTracker;
import com.luciad.internal.view.edit.handle.point.PointEventFactory;
import com.luciad.internal.view.edit.handle.point.PointHandle;
import com.luciad.internal.view.edit.handle.point.TrackedPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.EditLineType;
import com.luciad.view.lightspeed.edit.result.EditPhase;
import com.luciad.view.lightspeed.edit.result.EditResult;
import com.luciad.view.lightspeed.edit.result.EditResultFX;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javafx.event.Event;

import static com.luciad.view.lightspeed.edit.result.EditPhase.FINISHED;
import static com.luciad.view.lightspeed.edit.result.EditPhase.IN_PROGRESS;

/**
 * Provides a basic touch-enabled editing functionality for points.
 */
public class PointEditHandle extends BaseInteraction {

  /**
   * The AWT and JavaFX trackers are obtained through CachedSupplier and consulted in canActivate,
   * canProcess and canDeactivate, together with isTranslateOnDrag.
   */
  private final CachedSupplier<AwtPointTracker> awtFilter = new CachedSupplier<>(AwtPointTracker::new);
  private final CachedSupplier<FxPointTracker> fxFilter = new CachedSupplier<>(FxPointTracker::new);
  private final ILcdPoint point;
  private final ILcdModelReference pointReference;

  /**
   * Holds the id and last location of the AWT touch being followed. It is set only in onActivate
   * for a touch event and is null otherwise. While it is non-null, canActivate rejects further
   * touches, and canProcess and canDeactivate accept only this id.
   */
  private TrackedPoint trackedPoint;

  /**
   * Screen position of the first mouse activation of a gesture. onDeactivate compares it with the
   * release position to tell a click from a drag.
   */
  private ILcdPoint startPoint = null;

  private boolean translateOnDrag = true;
  /**
   * Performs picking, hit tests and style-target lookup for this point, and reads the point, its
   * reference and its editability back from this handle.
   */
  private PointHandle pointHandle = new PointEditHandleDelegate(this);
  /**
   * Last pointer position seen by the focus hit tests, -1 before any. A later event that carries
   * no position, such as a non-mouse JavaFX event, is hit-tested at this stored position.
   */
  private int lastX = -1;
  private int lastY = -1;

  public PointEditHandle(Object aSymbol, ILcdPoint point, ILcdModelReference pointReference) {
    super(aSymbol);
    this.point = point;
    this.pointReference = pointReference;
  }

  /** Specifies if the point should translate when dragged. Defaults to {@code true}.
   * @return {@code true} if the point will translate when dragged, {@code false} otherwise. */
  public boolean isTranslateOnDrag() {
    return translateOnDrag;
  }

  /**
   * Enables or disables the translation behavior on drag.
   * @param translateOnDrag {@code If true}, the edited point will be translated when dragged.
   */
  public void setTranslateOnDrag(boolean translateOnDrag) {
    this.translateOnDrag = translateOnDrag;
  }

  /**
   * Returns the point to be edited.
   * @return the point to be edited.
   */
  public ILcdPoint getPoint() {
    return point;
  }

  /**
   * Returns the model reference of the point.
   * @return the model reference of the point.
   */
  public ILcdModelReference getPointReference() {
    return pointReference;
  }

  /**
   * Returns whether the point is editable or not.
   * @return whether the point is editable or not.
   */
  public boolean isPointEditable() {
    // Always true here, and the delegate forwards this value to the PointHandle logic.
    return true;
  }

  /**
   * Returns the result of processing the given event.
   *
   * @param aEvent        the AWT event to handle
   * @param aInputContext the input context
   *
   * @return the result of processing the given event
   */
  protected EditResult createEditHandleResult(ILcdPoint aPoint, AWTEvent aEvent, EditPhase aPhase, TLspEditContext aInputContext) {
    // Casting truncates the coordinates, so (10.7, 4.2) picks at pixel (10, 4). The pick result is
    // dispatched together with the event and the phase.
    return EventDispatch.dispatch(this, pointHandle.pickAt((int) aPoint.getX(), (int) aPoint.getY(), aInputContext), aEvent, aPhase);
  }

  /**
   * Returns the result of processing the given event.
   *
   * @param aEvent        the JavaFX event to handle
   * @param aInputContext the input context
   *
   * @return the result of processing the given event
   */
  protected EditResultFX createEditHandleResultFX(ILcdPoint aPoint, Event aEvent, EditPhase aPhase, TLspEditContext aInputContext) {
    return EventDispatch.dispatch(this, pointHandle.pickAt((int) aPoint.getX(), (int) aPoint.getY(), aInputContext), aEvent, aPhase);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(EditLineType aEditLineType) {
    // Style targets come entirely from the delegate.
    return pointHandle.getStyleTargetProviders(aEditLineType);
  }

  @Override
  public boolean requestsFocus(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
    // Focus is requested either when the base class asks for it or when the event lies within
    // sensitivity of the point.
    return super.requestsFocus(aAWTEvent, aEditContext) || hitTestAwt(aAWTEvent, aEditContext);
  }

  @Override
  public boolean requestsFocus(Event aFXEvent, TLspEditContext aEditContext) {
    return super.requestsFocus(aFXEvent, aEditContext) || hitTestFx(aFXEvent, aEditContext);
  }

  private boolean hitTestAwt(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
    // While a gesture is active, the handle keeps focus whatever the event.
    if (isActive()) {
      return true;
    } else {
      if (aAWTEvent instanceof MouseEvent) {
        // The position is stored before testing, so later hit tests without a position reuse it.
        lastX = (int) AwtEventCoords.getAwtEventX((MouseEvent) aAWTEvent);
        lastY = (int) AwtEventCoords.getAwtEventY((MouseEvent) aAWTEvent);
      }
      if (aAWTEvent instanceof TLcdTouchEvent) {
        TLcdTouchPoint touch = ((TLcdTouchEvent) aAWTEvent).getChangedTouchPoint();
        lastX = touch.getLocation().x;
        lastY = touch.getLocation().y;
        // A touch-up never requests focus.
        if (touch.getState().equals(TouchState.UP)) {
          return false;
        }
      }
      // Events that are neither mouse nor touch events fall through to here and are tested at the
      // previously stored position.
      ILcd2DEditablePoint point = new TLcdXYPoint(lastX, lastY);

      // The context's sensitivity and FX mode decide how close counts as within the handle.
      return pointHandle.isWithin(point, aEditContext.getSensitivity(), aEditContext.isFxMode());
    }
  }

  private boolean hitTestFx(Event aFXEvent, TLspEditContext aEditContext) {
    // This mirrors hitTestAwt, but with no touch case; only JavaFX mouse events refresh the stored
    // position.
    if (isActive()) {
      return true;
    } else {
      if (aFXEvent instanceof javafx.scene.input.MouseEvent) {
        lastX = (int) FxEventCoords.getFxEventX(aFXEvent);
        lastY = (int) FxEventCoords.getFxEventY(aFXEvent);
      }
      ILcd2DEditablePoint point = new TLcdXYPoint(lastX, lastY);

      return pointHandle.isWithin(point, aEditContext.getSensitivity(), aEditContext.isFxMode());
    }
  }

  @Override
  protected EditResult onActivate(AWTEvent aEvent, TLspEditContext aInputContext) {
    // Recording the touch id here ties the rest of the gesture to this finger. Other touches are
    // then ignored by canProcess and canDeactivate.
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint touch = ((TLcdTouchEvent) aEvent).getChangedTouchPoint();
      ILcd2DEditablePoint location = new TLcdXYPoint(AwtEventCoords.getAwtEventX(aEvent), AwtEventCoords.getAwtEventY(aEvent));

      trackedPoint = new TrackedPoint(touch.getId(), location);

      return EventDispatch.dispatch(PointEventFactory.create((TLcdTouchEvent) aEvent, touch), IN_PROGRESS);
    } else if (aEvent instanceof MouseEvent) {
      // Only the first activation of a gesture sets the start point, so a re-entry through a
      // wrapped event keeps the original position.
      if (startPoint == null) {
        MouseEvent event = (MouseEvent) aEvent;
        double x = AwtEventCoords.getAwtEventX(event);
        double y = AwtEventCoords.getAwtEventY(event);
        startPoint = new TLcdXYPoint(x, y);
      }

      // The mouse press itself produces no edit and is dispatched without an event.
      return EventDispatch.dispatch((AWTEvent) null, IN_PROGRESS);
    } else if (aEvent instanceof AwtEditEvent) {
      // The wrapped event is activated for its side effects on startPoint or trackedPoint only.
      // Its own result is discarded.
      onActivate(((AwtEditEvent) aEvent).getAwtEvent(), aInputContext);
      return EventDispatch.dispatch((AWTEvent) null, IN_PROGRESS);
    }

    // Other event types pass through unchanged while the gesture stays in progress.
    return EventDispatch.dispatch(aEvent, IN_PROGRESS);
  }

  @Override
  protected EditResultFX onActivate(Event aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      if (startPoint == null) {
        double x = FxEventCoords.getFxEventX(aEvent);
        double y = FxEventCoords.getFxEventY(aEvent);
        startPoint = new TLcdXYPoint(x, y);
      }

      return EventDispatch.dispatch((Event) null, IN_PROGRESS);
    } else if (aEvent instanceof NextCreateStepEvent) {
      onActivate(((NextCreateStepEvent) aEvent).getFxEvent(), aInputContext);
      return EventDispatch.dispatch((Event) null, IN_PROGRESS);
    }

    return EventDispatch.dispatch(aEvent, IN_PROGRESS);
  }

  @Override
  protected EditResult onDeactivate(AWTEvent aEvent, TLspEditContext aInputContext) {
    try {
      AWTEvent event = aEvent;

      // Wrapped edit events are unwrapped so that the touch and mouse branches see the real input
      // event.
      if (aEvent instanceof AwtEditEvent) {
        event = ((AwtEditEvent) aEvent).getAwtEvent();
      }

      if (event instanceof TLcdTouchEvent) {
        AWTEvent pointEvent = PointEventFactory.create((TLcdTouchEvent) event, ((TLcdTouchEvent) event).getChangedTouchPoint());

        // A touch lift always finishes with a pick at the lift position, whether or not the touch
        // moved.
        return createEditHandleResult(new TLcdXYPoint(AwtEventCoords.getAwtEventX(event), AwtEventCoords.getAwtEventY(event)), pointEvent, FINISHED, aInputContext);
      } else if (event instanceof MouseEvent) {
        MouseEvent mouseEvent = (MouseEvent) event;

        double x = AwtEventCoords.getAwtEventX(mouseEvent);
        double y = AwtEventCoords.getAwtEventY(mouseEvent);

        // An edit is produced only if the pointer moved since activation. For example, a press and
        // release both at (5,5) dispatch the event as FINISHED with no edit, while a release at
        // (6,5) picks at (6,5) and finishes.
        if (startPoint != null && (startPoint.getX() != x || startPoint.getY() != y)) {
          return createEditHandleResult(new TLcdXYPoint(x, y), null, FINISHED, aInputContext);
        }

        // The event passed here is the original aEvent, not the unwrapped one.
        return EventDispatch.dispatch(EventDispatch.eventOf(aEvent), FINISHED);
      } else {
        // Unsupported events throw, but the finally block still resets the gesture state.
        throw new IllegalArgumentException("Event not supported " + aEvent);
      }
    } finally {
      // Clearing both fields lets the next gesture start fresh, and lets canActivate accept new
      // touches again.
      trackedPoint = null;
      startPoint = null;
    }
  }

  @Override
  protected EditResultFX onDeactivate(Event aEvent, TLspEditContext aInputContext) {
    try {
      Event event = aEvent;

      // JavaFX creation-step events carry an inner event that supplies the coordinates.
      if (aEvent instanceof NextCreateStepEvent) {
        event = ((NextCreateStepEvent) aEvent).getFxEvent();
      }

      if (event instanceof javafx.scene.input.MouseEvent) {
        // Coordinates are read from the unwrapped event.
        double x = FxEventCoords.getFxEventX(event);
        double y = FxEventCoords.getFxEventY(event);

        if (startPoint != null && (startPoint.getX() != x || startPoint.getY() != y)) {
          return createEditHandleResultFX(new TLcdXYPoint(x, y), null, FINISHED, aInputContext);
        }

        // When the pointer did not move, the original, possibly wrapped, event is finished with no
        // edit.
        return EventDispatch.dispatch(EventDispatch.fxEventOf(aEvent), FINISHED);
      } else {
        throw new IllegalArgumentException("Event not supported " + aEvent);
      }
    } finally {
      trackedPoint = null;
      startPoint = null;
    }
  }

  @Override
  protected EditResult process(AWTEvent aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent event = ((TLcdTouchEvent) aEvent);
      TLcdTouchPoint touch = null;

      // Find the handled touch.
      for (TLcdTouchPoint handlesTouch : (List<TLcdTouchPoint>) (List) event.getTouchPoints()) {
        // Only the touch whose id matches the tracked one is followed. This relies on trackedPoint
        // having been set by onActivate.
        if (handlesTouch.getId() == trackedPoint.pointId) {
          touch = handlesTouch;
          break;
        }
      }

      if (touch == null) {
        // A tracked touch missing from the event is treated as an invalid event.
        throw new IllegalArgumentException("Tracked point (id: " + trackedPoint.pointId + ") not found!");
      }

      AWTEvent translatedPointEvent = PointEventFactory.create((TLcdTouchEvent) aEvent, touch);

      // A stationary touch produces no edit, only the translated point event.
      if (touch.getState() == TouchState.STATIONARY) {
        // Touch did not move.
        return EventDispatch.dispatch(translatedPointEvent, IN_PROGRESS);
      } else {
        // The touch location is multiplied by the view scale factor before picking. For example,
        // (100, 50) at factor 2 becomes (200, 100), and the int cast truncates any fraction.
        double scalefactor = ViewUtils.getScaleFactor(event);

        int newLocX = (int) (touch.getLocation().x * scalefactor);
        int newLocY = (int) (touch.getLocation().y * scalefactor);

        // Check if the tracking point moved.
        if (touch.getState() == TouchState.MOVED && (trackedPoint.location.getX() != newLocX || trackedPoint.location.getY() != newLocY)) {
          // Update the touch location as it translates the point.
          trackedPoint.location.move2D(touch.getLocation().x, touch.getLocation().y);

          // The pick uses the scaled position, and the event stays in progress until the touch
          // lifts.
          return createEditHandleResult(new TLcdXYPoint(newLocX, newLocY), translatedPointEvent, IN_PROGRESS, aInputContext);
        } else {
          return EventDispatch.dispatch(translatedPointEvent, IN_PROGRESS);
        }
      }
    } else if (aEvent instanceof MouseEvent) {
      // With translate-on-drag off, a press is dispatched without an edit, so only later mouse
      // events move the point.
      if (!isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return EventDispatch.dispatch((AWTEvent) null, IN_PROGRESS);
      }
      MouseEvent mouseEvent = (MouseEvent) aEvent;

      // Every other accepted mouse event picks at the pointer and keeps the edit in progress.
      return createEditHandleResult(new TLcdXYPoint(AwtEventCoords.getAwtEventX(mouseEvent), AwtEventCoords.getAwtEventY(mouseEvent)), null, IN_PROGRESS, aInputContext);
    }
    // Any other event type finishes the interaction.
    return EventDispatch.dispatch(aEvent, FINISHED);
  }

  @Override
  protected EditResultFX process(Event aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      // This is the JavaFX counterpart of the mouse branch in the AWT process.
      if (!isTranslateOnDrag() && aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        return EventDispatch.dispatch((Event) null, IN_PROGRESS);
      }

      return createEditHandleResultFX(new TLcdXYPoint(FxEventCoords.getFxEventX(aEvent), FxEventCoords.getFxEventY(aEvent)), null, IN_PROGRESS, aInputContext);
    }
    return EventDispatch.dispatch(aEvent, FINISHED);
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint touch = ((TLcdTouchEvent) aEvent).getChangedTouchPoint();

      // Ignore touch if we are already tracking a point.
      if (trackedPoint != null || touch.isConsumed()) {
        return false;
      } else if (isTranslateOnDrag()) {
        // A touch-down activates only when it hits the handle.
        if (touch.getState() == TouchState.DOWN) {
          // In translate mode, only a touch-down that hits the point activates. Any other touch
          // state reaches the final return false.
          return hitTestAt((int) AwtEventCoords.getAwtEventX(aEvent), (int) AwtEventCoords.getAwtEventY(aEvent), aInputContext);
        }
      } else {
        // Without translate-on-drag, a touch activates on lift and not on touch-down.
        return touch.getState() == TouchState.UP;
      }
    } else if (aEvent instanceof MouseEvent) {
      // A press that belongs to a multi-click never activates.
      if (((MouseEvent) aEvent).getClickCount() > 1 && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return false;
      }
      // The tracker decides whether this mouse event can begin a gesture in the current mode.
      AwtPointTracker filter = awtFilter.get();

      if (filter.accepts((MouseEvent) aEvent, isTranslateOnDrag())) {
        if (isTranslateOnDrag()) {
          // In translate mode, the pointer must also be within sensitivity of the point.
          return hitTestAt((int) AwtEventCoords.getAwtEventX((MouseEvent) aEvent), (int) AwtEventCoords.getAwtEventY((MouseEvent) aEvent), aInputContext);
        } else {
          return true;
        }
      } else {
        return false;
      }
    } else if (aEvent instanceof AwtEditEvent) {
      // Wrapped edit events always activate, and onActivate then unwraps them.
      return true;
    }

    // All other event types never activate.
    return false;
  }

  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      // A press that belongs to a multi-click never activates.
      if (((javafx.scene.input.MouseEvent) aEvent).getClickCount() > 1 && aEvent.getEventType() == javafx.scene.input.MouseEvent.MOUSE_PRESSED) {
        return false;
      }
      FxPointTracker filter = fxFilter.get();

      if (filter.accepts((javafx.scene.input.MouseEvent) aEvent, isTranslateOnDrag())) {
        if (isTranslateOnDrag()) {
          return hitTestAt((int) FxEventCoords.getFxEventX(aEvent), (int) FxEventCoords.getFxEventY(aEvent), aInputContext);
        } else {
          return true;
        }
      } else {
        return false;
      }
    } else if (aEvent instanceof NextCreateStepEvent) {
      // Creation-step events always activate, matching the AWT handling of wrapped edit events.
      return true;
    }

    return false;
  }

  /**
   * Shared hit test for canActivate: it builds a screen point and asks the delegate whether it
   * lies within the context's sensitivity.
   */
  private boolean hitTestAt(int aLocX, int aLocY, TLspEditContext aInputContext) {
    ILcd2DEditablePoint point = new TLcdXYPoint(aLocX, aLocY);

    return pointHandle.isWithin(point, aInputContext.getSensitivity(), aInputContext.isFxMode());
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint touch = ((TLcdTouchEvent) aEvent).getChangedTouchPoint();

      if (isTranslateOnDrag()) {
        // In translate mode, only the lift of the tracked touch ends the gesture. Without it, any
        // lift ends it.
        return trackedPoint != null && touch.getId() == trackedPoint.pointId
               && touch.getState() == TouchState.UP;
      } else {
        return touch.getState() == TouchState.UP;
      }
    } else if (aEvent instanceof MouseEvent) {
      // The AWT tracker decides which mouse event ends the gesture for the current mode.
      return awtFilter.get().isDeactivation((MouseEvent) aEvent, isTranslateOnDrag());
    } else if (aEvent instanceof AwtEditEvent) {
      // Wrapped edit events always deactivate, and onDeactivate unwraps them.
      return true;
    }

    return false;
  }

  @Override
  protected boolean canDeactivate(Event aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      return fxFilter.get().isDeactivation((javafx.scene.input.MouseEvent) aEvent, isTranslateOnDrag());
    } else if (aEvent instanceof NextCreateStepEvent) {
      return true;
    }

    return false;
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent event = (TLcdTouchEvent) aEvent;

      // Find the moved or stationary tracked touch.
      if (trackedPoint != null) {
        for (TLcdTouchPoint touch : (List<TLcdTouchPoint>) (List) event.getTouchPoints()) {
          if (touch.getId() == trackedPoint.pointId) {
            // The first touch with the tracked id decides: it is processed only while moving or
            // stationary, so its lift goes to canDeactivate instead.
            return touch.getState() == TouchState.MOVED || touch.getState() == TouchState.STATIONARY;
          }
        }
      }

      // This also covers a tracked id that is absent from the event.
      return false;
    } else if (aEvent instanceof MouseEvent) {
      // The tracker decides whether a mouse event is part of an ongoing drag in the current mode.
      return awtFilter.get().isProcessing((MouseEvent) aEvent, isTranslateOnDrag());
    }

    return false;
  }

  @Override
  protected boolean canProcess(Event aEvent, TLspEditContext aInputContext) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      // Only JavaFX mouse events are processed, as judged by the JavaFX tracker.
      return fxFilter.get().isProcessing((javafx.scene.input.MouseEvent) aEvent, isTranslateOnDrag());
    }

    return false;
  }

}

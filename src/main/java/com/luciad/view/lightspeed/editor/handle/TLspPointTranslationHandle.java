package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.lightspeed.editor.handle.EventFilter;
import com.luciad.internal.view.lightspeed.editor.handle.MoveConstraintHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * <p> This handle translates a given point both when dragging the mouse or when clicking twice, once to press the mouse at the start point,
 * and once to release at the end location. The translation constraint can be adjusted by overriding
 * {@link TLspPointTranslationHandle#createEditHandleResult(ILcdPoint, AWTEvent, ELspInteractionStatus, com.luciad.view.lightspeed.editor.TLspEditContext)}. </p>
 *
 * <p> When translating on drag, this handle only activates when the press or touch is located on the handle. </p>
 */
public class TLspPointTranslationHandle extends ALsp3StepEditHandle {
  private final ILcdPoint fPoint;
  private final ILcdModelReference fPointReference;

  /**
   * Decides which mouse events may activate, process and deactivate the handle, based on the
   * translate-on-drag mode.
   */
  private final EventFilter eventFilter = new EventFilter();

  /**
   * Non-null only while a touch point is tracked; cleared on every deactivation so a new touch can
   * activate the handle.
   */
  private TLinTouchHandleSupport.TouchTrackInfo trackInfo;

  // location of the mouse event that activated the handle
  private Point pressLocation = null;

  private boolean translateOnDrag = true;

  /**
   * Reads point, reference and terrain mode back from this handle, so overriding the getters or
   * isMoveOnTerrain changes the delegate too.
   */
  private MoveConstraintHandle translationDelegate = new TranslationDelegate();

  // keeps track of last received x,y position
  private int lastX = -1;
  private int lastY = -1;

  /**
   * Constructs a point translation handle.
   *
   * @param aDomainObject   the domain object that owns the point.
   * @param aPoint        the point that needs to be modified
   * @param aPointReference the model reference associated to the point.
   */
  public TLspPointTranslationHandle(Object aDomainObject, ILcdPoint aPoint, ILcdModelReference aPointReference) {
    super(aDomainObject);
    fPoint = aPoint;
    fPointReference = aPointReference;
  }

  /**
   * Whether this handle translates when dragging the mouse (= 2-step) or a single press after hovering on the handle (= 3-step).
   * By default translating on drag is selected.
   */
  public boolean isTranslateOnDrag() {
    return translateOnDrag;
  }

  /**
   * Configures the translation mode of this handle.
   */
  public void setTranslateOnDrag(boolean aIsTranslateOnDrag) {
    translateOnDrag = aIsTranslateOnDrag;
  }

  /**
   * Returns the point that is getting modified
   *
   * @return the point that is getting modified
   */
  public ILcdPoint getPoint() {
    return fPoint;
  }

  /**
   * Returns the model reference of the point that is being edited.
   *
   * @return the model reference of the point that is being edited.
   */
  public ILcdModelReference getPointReference() {
    return fPointReference;
  }

  protected boolean isMoveOnTerrain() {
    return true;
  }

  /**
   * <p> Creates a {@code TLspEditHandleResult} for the move operation. </p>
   *
   * <p>By default, this handle only adds a move operation to be executed. If you just
   * want to add additional operations, consider invoking <code>super.createEditHandleResult(...)</code></p>
   *
   * @param aViewPoint        the handle location in view coordinates.
   * @param aProcessedEvent   the event that made {@link #process(java.awt.AWTEvent, com.luciad.view.lightspeed.editor.TLspEditContext)} return the values that invoked this call.
   * @param aInteractionStatus status of the interaction
   * @param aEditContext      the edit context
   * @return a <code>TLspEditHandleResult</code> containing the result of this handle
   */
  protected TLspEditHandleResult createEditHandleResult(ILcdPoint aViewPoint, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    // delegate calls to the MoveConstraintHandle class
    TLspMoveDescriptor aMoveDescriptor = translationDelegate.createMoveDescriptor((int) aViewPoint.getX(), (int) aViewPoint.getY(), aEditContext);
    return TLinHandleUtil.createMoveDescriptorEditHandleResult(this, aMoveDescriptor, aProcessedEvent, aInteractionStatus);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
    return translationDelegate.getStyleTargetProviders(aType);
  }

  /**
   * This implementation also requests focus when the handle is active or when the event is located on the handle.
   */
  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    return super.requestsFocus(aEvent, aEditContext) ||
           isFocusRequestedByEvent(aEvent, aEditContext);
  }

  private boolean isFocusRequestedByEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
    // An active handle keeps focus regardless of where the event happens.
    if (isActive()) {
      return true;
    }
    if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      lastX = me.getX();
      lastY = me.getY();
    }
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      TLcdTouchPoint mp = te.getModifiedTouchPoint();
      lastX = mp.getLocation().x;
      lastY = mp.getLocation().y;
      // A lifted touch point never requests focus, even if it ends on the handle.
      if (mp.getState().equals(TLcdTouchPoint.State.UP)) {
        return false;
      }
    }
    TLcdXYPoint viewPoint = new TLcdXYPoint(lastX, lastY);
    return translationDelegate.isOnHandle(viewPoint, aEditContext.getSensitivity(), aEditContext.getObjectContext());
  }

  @Override
  protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // This is the first TP and we must start tracking it
      trackInfo = new TLinTouchHandleSupport.TouchTrackInfo(mp.getID(), new TLcdXYPoint(mp.getLocation().x, mp.getLocation().y));
      AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, mp);
      return TLinHandleUtil.createNoOpResult(partialEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aEvent instanceof MouseEvent) {
      if (pressLocation == null) {
        MouseEvent me = (MouseEvent) aEvent;
        pressLocation = new Point(me.getX(), me.getY());
      }
      return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
    } else if (aEvent instanceof TLspNextCreateStepEvent) {
      // activate using the event that triggered the next create step
      TLspNextCreateStepEvent nsce = (TLspNextCreateStepEvent) aEvent;
      // Only the wrapped event's side effects are kept, namely tracking or the press location; its
      // result is discarded and the wrapper is not passed on.
      onActivate(nsce.getLastEvent(), aEditContext);
      return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
    }
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // The finally block always clears the tracking state, also when an unsupported event throws,
    // so the next activation starts clean.
    try {
      AWTEvent eventToUse = aEvent;
      if (aEvent instanceof TLspNextCreateStepEvent) {
        eventToUse = ((TLspNextCreateStepEvent) aEvent).getLastEvent();
      }
      if (eventToUse instanceof TLcdTouchEvent) {
        TLcdTouchEvent touchEvent = (TLcdTouchEvent) eventToUse;
        AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint(touchEvent, touchEvent.getModifiedTouchPoint());
        TLcdXYPoint viewPoint = new TLcdXYPoint(touchEvent.getModifiedTouchPoint().getLocation().x, touchEvent.getModifiedTouchPoint().getLocation().y);
        return createEditHandleResult(viewPoint, partialEvent, ELspInteractionStatus.FINISHED, aEditContext);
      } else if (eventToUse instanceof MouseEvent) {
        // process can yield the final end point
        MouseEvent mouseEvent = (MouseEvent) eventToUse;
        // A release on the exact press pixel, for example a click without drag, gives a finished
        // no-op instead of moving the point.
        if (pressLocation != null && (pressLocation.getX() != mouseEvent.getX() || pressLocation.getY() != mouseEvent.getY())) {
          return createEditHandleResult(new TLcdXYPoint(mouseEvent.getX(), mouseEvent.getY()), null, ELspInteractionStatus.FINISHED, aEditContext);
        } else {
          // a release on the press location does nothing
          return TLinHandleUtil.createNoOpResult(TLinHandleUtil.consumeEvent(aEvent), ELspInteractionStatus.FINISHED);
        }
      } else {
        // only touch and mouse events are supported
        throw new IllegalArgumentException("Event not supported " + aEvent);
      }
    } finally {
      trackInfo = null;
      pressLocation = null;
    }
  }

  @Override
  protected TLspEditHandleResult process(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      // Finds the tracked touch point
      TLcdTouchPoint tp = null;
      for (TLcdTouchPoint p : (List<TLcdTouchPoint>) (List) te.getTouchPoints()) {
        // trackInfo is non-null here only if canProcess accepted the event; process relies on that
        // ordering.
        if (p.getID() == trackInfo.fID) {
          tp = p;
          break;
        }
      }
      if (tp == null) {
        // The tracked point is missing from the event; this should not happen after canProcess
        // accepted it.
        throw new IllegalArgumentException("Tracked point (id: " + trackInfo.fID + ") not found!");
      }
      AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint(te, tp);
      if (tp.getState() == TLcdTouchPoint.State.STATIONARY) {
        return TLinHandleUtil.createNoOpResult(partialEvent, ELspInteractionStatus.IN_PROGRESS);
      } else if (tp.getState() == TLcdTouchPoint.State.MOVED &&
                 (trackInfo.fTrackedLocation.getX() != tp.getLocation().x || trackInfo.fTrackedLocation.getY() != tp.getLocation().y)) {
        // Track the new location of the touch point
        trackInfo.fTrackedLocation.move2D(tp.getLocation().x, tp.getLocation().y);
        // The edit uses the location of the tracked point tp.
        final Point location = tp.getLocation();
        return createEditHandleResult(new TLcdXYPoint(location.x, location.y), partialEvent, ELspInteractionStatus.IN_PROGRESS, aEditContext);
      }
      return TLinHandleUtil.createNoOpResult(partialEvent, ELspInteractionStatus.IN_PROGRESS);
    } else if (aEvent instanceof MouseEvent) {
      // In the 3-step mode a press is swallowed without moving, so the translation is driven by
      // hover and release.
      if (!isTranslateOnDrag() && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
        return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
      }
      MouseEvent mouseEvent = (MouseEvent) aEvent;
      return createEditHandleResult(new TLcdXYPoint(mouseEvent.getX(), mouseEvent.getY()), null, ELspInteractionStatus.IN_PROGRESS, aEditContext);
    }
    return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.FINISHED);
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // We do not support twice the same TP and should not activate if we are already tracking another one.
      if (trackInfo == null && !mp.isConsumed()) {
        if (isTranslateOnDrag()) {
          // this is when on Drag is enabled, we are standby, the finger gets pressed to start the drag
          return mp.getState() == TLcdTouchPoint.State.DOWN && isActivatableAt(mp.getLocation().x, mp.getLocation().y, aEditContext);
        } else {
          // this delegates to the 3 step process, where the finger gets lifted to signal the new location
          return mp.getState() == TLcdTouchPoint.State.UP;
        }
      }
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
        return false; // ignore double clicks
      }
      if (eventFilter.acceptsActivation(me, isTranslateOnDrag())) {
        if (isTranslateOnDrag()) {
          return isActivatableAt(me.getX(), me.getY(), aEditContext);
        } else {
          // the 3-step process: the location determines the translation amount, not the correct click
          return true;
        }
      }
    } else if (aEvent instanceof TLspNextCreateStepEvent) {
      // a next create step event always activates
      return true;
    }
    return false;
  }

  private boolean isActivatableAt(int aX, int aY, TLspEditContext aEditContext) {
    return translationDelegate.isOnHandle(new TLcdXYPoint(aX, aY), aEditContext.getSensitivity(), aEditContext.getObjectContext());
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      if (isTranslateOnDrag()) {
        // In drag mode only the lift of the same finger that started the drag ends the
        // translation.
        return trackInfo != null && mp.getID() == trackInfo.fID && mp.getState() == TLcdTouchPoint.State.UP;
      } else {
        // the up touch will close this handle, so that will give us the final location
        return mp.getState() == TLcdTouchPoint.State.UP;
      }
    } else if (aEvent instanceof MouseEvent) {
      return eventFilter.acceptsDeactivation((MouseEvent) aEvent, isTranslateOnDrag());
    } else if (aEvent instanceof TLspNextCreateStepEvent) {
      // a next create step event always deactivates
      return true;
    }
    return false;
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      // Search for the right touch point
      if (trackInfo != null) {
        for (TLcdTouchPoint p : (List<TLcdTouchPoint>) (List) te.getTouchPoints()) {
          if (p.getID() == trackInfo.fID) {
            // Only the tracked finger is considered; its first occurrence in the event decides,
            // and DOWN or UP states are not processed.
            return p.getState() == TLcdTouchPoint.State.MOVED || p.getState() == TLcdTouchPoint.State.STATIONARY;
          }
        }
      }
      return false;
    } else if (aEvent instanceof MouseEvent) {
      return eventFilter.acceptsProcessing((MouseEvent) aEvent, isTranslateOnDrag());
    }
    return false;
  }

  private class TranslationDelegate extends MoveConstraintHandle {

    @Override
    protected ILcdModelReference getPointReference() {
      return TLspPointTranslationHandle.this.getPointReference();
    }

    @Override
    protected ILcdPoint getPoint() {
      return TLspPointTranslationHandle.this.getPoint();
    }

    @Override
    protected boolean isMoveOnTerrain() {
      return TLspPointTranslationHandle.this.isMoveOnTerrain();
    }
  }
}

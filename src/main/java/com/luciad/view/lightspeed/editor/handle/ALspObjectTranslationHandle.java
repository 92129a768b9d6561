package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.samples.common.CursorHolder;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.lightspeed.editor.handle.MouseGestureMatcher;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Provides a default implementation for translating an object. It supports mouse and touch input
 * (by <code>translateOnDrag</code> == false) and the translation on mouse drag
 * (by <code>translateOnDrag</code> == true) for an object.
 */
public abstract class ALspObjectTranslationHandle extends ALsp3StepEditHandle {

  /**
   * Tracks drag operations performed during the translation of an object.
   */
  private final MouseGestureMatcher dragTracker = new MouseGestureMatcher();

  /**
   * Tracks the touch point that is used for the translation.
   */
  private TLinTouchHandleSupport.TouchTrackInfo touchTrackInfo;

  /**
   * Specifies whether a the object is translated when its body is dragged, or not.
   */
  private boolean translateOnDrag = true;

  /**
   * Creates a new translation tool.
   *
   * @param aDomainObject the domain object to be manipulated with this controller.
   */
  protected ALspObjectTranslationHandle(Object aDomainObject) {
    super(aDomainObject);
    // A lower priority than the default of 60 and than the multi-object handle's 70, so other
    // handles working on the same object are preferred over translation.
    setPriority(10);
    // The move cursor is set through a holder that writes back to this handle, so later setCursor
    // calls can still replace it.
    MoveCursors
        .applyMoveCursor(new CursorHolder() {
          @Override
          public void setCursor(Cursor aCursor) {
            ALspObjectTranslationHandle.this.setCursor(aCursor);
          }

          @Override
          public Cursor getCursor() {
            return ALspObjectTranslationHandle.this.getCursor();
          }
        });
  }

  /**
   * Returns whether a the object is translated when its body is dragged.
   * By default the body is translatable.
   *
   * @return <code>true</code> if the body is translatable, <code>false</code> otherwise
   */
  public boolean isTranslateOnDrag() {
    return translateOnDrag;
  }

  /**
   * Sets whether this ALspObjectTranslationHandle should activate
   * and deactivate by means of a drag interaction with the mouse.
   * When set to <code>false</code>, mouse clicks can be used for
   * activation and deactivation rather than mouse drags.
   *
   * @param aIsTranslateOnDrag Whether this ALspObjectTranslationHandle should activate
   *                           and deactivate by means of a drag interaction with the mouse. Default is
   *                           <code>true</code>.
   */
  public void setTranslateOnDrag(boolean aIsTranslateOnDrag) {
    translateOnDrag = aIsTranslateOnDrag;
  }

  /**
   * Sets the drag button for this editor.
   *
   * @param aButton the button to use for this update mode. One of {@link MouseEvent#BUTTON1_DOWN_MASK}, {@link MouseEvent#BUTTON2_DOWN_MASK},
   *                {@link MouseEvent#BUTTON3_DOWN_MASK} or -1 for any button.
   */
  void setDragButton(int aButton) {
    switch (aButton) {
      case MouseEvent.BUTTON1_DOWN_MASK:
        dragTracker.setButton(MouseGestureMatcher.MouseButton2.LEFT);
        break;
      case MouseEvent.BUTTON2_DOWN_MASK:
        dragTracker.setButton(MouseGestureMatcher.MouseButton2.MIDDLE);
        break;
      case MouseEvent.BUTTON3_DOWN_MASK:
        dragTracker.setButton(MouseGestureMatcher.MouseButton2.RIGHT);
        break;
      // -1 stands for any mouse button; every other value apart from the three button masks is
      // rejected.
      case -1:
        dragTracker.setButton(MouseGestureMatcher.MouseButton2.ANY);
        break;
      default:
        throw new IllegalArgumentException("Can only handle BUTTON1_DOWN_MASK, BUTTON2_DOWN_MASK, or BUTTON3_DOWN_MASK");
    }
  }

  /**
   * Returns the current touched location of the touched object associated to this object translation handle instance.
   *
   * @return the current touch location of the touch point currently associated to this object translation handle instance.
   */
  ILcdPoint getTrackedLocation() {
    // Throws NullPointerException when no touch point is being tracked, that is before a touch
    // activation or after the touch is released.
    return touchTrackInfo.fTrackedLocation;
  }

  /**
   * Returns the touch ID to which this touch translator is currently locked.
   *
   * @return the touch ID to which this touch translator is currently locked.
   */
  long getTrackedId() {
    return touchTrackInfo.fID;
  }

  /**
   * Returns whether a the AWT event contains modifiers in conformance with the allowed modifiers.
   *
   * @param aEvent the event to check.
   * @return <code>true</code> if the allowed modifiers are met, <code>false</code> otherwise.
   */
  private boolean hasAllowedModifiers(MouseEvent aEvent) {
    // Button bits are cleared first, so holding a mouse button never changes the result; only the
    // four listed modifier keys are looked at.
    int keyMask = ~(InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK);
    keyMask &= InputEvent.ALT_DOWN_MASK | ModifierKeys.getPlatformModifierMask() | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;
    int keyModifier = aEvent.getModifiersEx() & keyMask;
    // Only one of those keys held on its own blocks the event. Any combination of them, for
    // example Shift with Alt, or none at all, is allowed.
    return keyModifier != InputEvent.ALT_DOWN_MASK && keyModifier != ModifierKeys.getPlatformModifierMask() && keyModifier != InputEvent.SHIFT_DOWN_MASK && keyModifier != InputEvent.ALT_GRAPH_DOWN_MASK;
  }

  protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
    double sensitivity = aEditContext.getSensitivity();
    TLcdXYPoint viewPoint = new TLcdXYPoint(aX, aY);

    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer();
    // The layer cast throws ClassCastException if the context's layer is not an
    // ILspInteractivePaintableLayer.
    return layer.query(new TLspIsTouchedQuery(aEditContext.getObject(), aEditContext.getObjectPaintRepresentation(), viewPoint, sensitivity), aEditContext.getObjectContext());
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // If we're active, then someone wants focus. We can only deny this to ourselves.
    if (isActive()) {
      return true;
    }

    // Mouse events with disallowed modifiers are not of interest
    if (aEvent instanceof MouseEvent && !hasAllowedModifiers((MouseEvent) aEvent)) {
      return false;
    }

    // Translation request focus only if it's painted at the touch point
    return (aEvent instanceof MouseEvent && isObjectTouched((int) TLinHandleSupport.getXForAWT(aEvent), (int) TLinHandleSupport.getYForAWT(aEvent), aEditContext));
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();

      // When translating on drag, only a new, unconsumed touch point on the object activates
      if (isTranslateOnDrag()) {
        // touchTrackInfo must be null, so a second finger cannot take over while one touch point
        // is already tracked.
        return touchTrackInfo == null && !mp.isConsumed() && mp.getState() == TLcdTouchPoint.State.DOWN && isObjectTouched((int) TLinHandleSupport.getXForAWT(aEvent), (int) TLinHandleSupport.getYForAWT(aEvent), aEditContext);
      }
      // When translation is not tied to dragging, any touch event activates the handle.
      return true;
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;
      // A press with a click count above one, such as the second press of a double click, never
      // starts a translation, so the gesture is left for other handles.
      if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
        return false;
      }
      if (dragTracker.matchesPress(me, isTranslateOnDrag()) && hasAllowedModifiers(me)) {
        // When translateOnDrag is false the drag may start anywhere; otherwise it must start on
        // the object's painted shape.
        return !isTranslateOnDrag() || isObjectTouched((int) TLinHandleSupport.getXForAWT(me), (int) TLinHandleSupport.getYForAWT(me), aEditContext);
      }
    } else if (aEvent instanceof TLspNextCreateStepEvent) {
      // A next-step creation event activates the handle unconditionally, and canDeactivate
      // likewise ends it unconditionally.
      return true;
    }
    return false;
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // Check if the currently tracked touch point was released.
      return touchTrackInfo != null && touchTrackInfo.fID == mp.getID() && mp.getState() == TLcdTouchPoint.State.UP;
    } else if (aEvent instanceof MouseEvent) {
      return dragTracker.matchesRelease((MouseEvent) aEvent, isTranslateOnDrag());
    } else if (aEvent instanceof TLspNextCreateStepEvent) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      for (TLcdTouchPoint p : te.getTouchPoints()) {
        if (touchTrackInfo != null && !p.isConsumed() && p.getID() == touchTrackInfo.fID &&
            (p.getState() == TLcdTouchPoint.State.MOVED || p.getState() == TLcdTouchPoint.State.STATIONARY)) {
          // Update the tracked location
          touchTrackInfo.fTrackedLocation.move2D(p.getLocation().getX() * TLinHandleSupport.getGraphicsDensityFactor(aEvent), p.getLocation().getY() * TLinHandleSupport.getGraphicsDensityFactor(aEvent));
          return true;
        }
      }
      return false;
    } else if (aEvent instanceof MouseEvent) {
      return dragTracker.matchesDrag((MouseEvent) aEvent, isTranslateOnDrag());
    }
    return false;
  }

  @Override
  protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      // Start tracking the touch point.
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      TLcdXYPoint location = new TLcdXYPoint(TLinHandleSupport.getXForAWT(aEvent), TLinHandleSupport.getYForAWT(aEvent));

      touchTrackInfo = new TLinTouchHandleSupport.TouchTrackInfo(mp.getID(), location);
      // The touch point is consumed, so other handles do not act on the same touch point.
      AWTEvent awtEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, mp);
      return TLinHandleUtil.createNoOpResult(awtEvent, ELspInteractionStatus.IN_PROGRESS);
    } else {
      // Mouse activations pass no event on, so the event is not handed further down.
      return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
    }
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      // Cleared before the result is built, so a new touch can activate the handle again right
      // away.
      touchTrackInfo = null;
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      AWTEvent awtEvent = TLinTouchHandleSupport.consumeTouchPoint(te, mp);
      return TLinHandleUtil.createNoOpResult(awtEvent, ELspInteractionStatus.FINISHED);
    }
    return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.FINISHED);
  }
}

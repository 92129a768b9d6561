/*
 * Turns mouse and touch input into the activate, process and deactivate cycle that the base class
 * drives by calling canActivate, canDeactivate and canProcess in that order for each event. Mouse
 * events are judged by buttonTracker for the tracked button, with translateOnDrag choosing drag or
 * click behaviour, while touch input follows a single touch point whose id is stored in
 * touchTrackInfo from activation until that point goes up. onActivate and onDeactivate only return
 * no-op results with IN_PROGRESS and FINISHED status, so the actual movement is left to the
 * subclass's process.
 */
package com.luciad.view.lightspeed.editor.handle;

import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.samples.common.CursorSupport;
import com.luciad.internal.samples.common.KeyModifierSupport;
import com.luciad.internal.view.lightspeed.editor.handle.MouseButtonTracker;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Abstract base class for handles that translate an object in edit mode.
 *
 * <p>The handle activates on a mouse event of the tracked button or on a touch point in the
 * {@link TLcdTouchPoint.State#DOWN} state. When {@link #setTranslateOnDrag(boolean)} is <code>true</code>,
 * the object must be touched at the location of the event.</p>
 */
public abstract class ALspObjectTranslationHandle extends ALsp3StepEditHandle {
  /**
   * Decides from presses, drags and releases of one mouse button whether an event starts,
   * continues or ends the interaction; the button is chosen through setButtonMask.
   */
  private final MouseButtonTracker buttonTracker = new MouseButtonTracker();
  /**
   * Non-null only between a touch activation and the matching touch deactivation; holds the
   * tracked point's id and its latest location.
   */
  private TLinTouchHandleSupport.TouchTrackInfo touchTrackInfo;
  private boolean translateOnDrag = true;

  /**
   * @param aDomainObject the domain object on which this ALspObjectTranslationHandle will
   *                      operate. This domain object can be used during a {@link #process} method call.
   */
  protected ALspObjectTranslationHandle(Object aDomainObject) {
    super(aDomainObject);
    // PRIORITY_3D_SHAPE is 10, the smallest of the predefined priority constants.
    setPriority(PRIORITY_3D_SHAPE);
    // The holder routes CursorSupport's get and set calls to this handle's own cursor, so the
    // default move cursor ends up on this handle.
    CursorSupport.provideMoveCursorAsDefault(new CursorSupport.CursorHolder() {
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
   * @return whether this ALspObjectTranslationHandle should activate
   * and deactivate by means of a drag interaction with the mouse.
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
   * -1 selects any button; any other value must equal exactly one of the three button masks, so a
   * combination such as BUTTON1 together with BUTTON3 throws.
   */
  void setButtonMask(int aButton) {
    switch (aButton) {
      case -1:
        buttonTracker.setButton(MouseButtonTracker.Button.ANY);
        break;
      case MouseEvent.BUTTON1_DOWN_MASK:
        buttonTracker.setButton(MouseButtonTracker.Button.LEFT);
        break;
      case MouseEvent.BUTTON2_DOWN_MASK:
        buttonTracker.setButton(MouseButtonTracker.Button.MIDDLE);
        break;
      case MouseEvent.BUTTON3_DOWN_MASK:
        buttonTracker.setButton(MouseButtonTracker.Button.RIGHT);
        break;
      default:
        throw new IllegalArgumentException("Can only handle BUTTON1_DOWN_MASK, BUTTON2_DOWN_MASK, or BUTTON3_DOWN_MASK");
    }
  }

  int getButton() {
    return buttonTracker.getButton().getMask();
  }

  /**
   * Only usable during a touch interaction, while touchTrackInfo is set.
   */
  Point getTrackedLocation() {
    return touchTrackInfo.fTrackedLocation;
  }

  long getTrackId() {
    return touchTrackInfo.fID;
  }

  private boolean isAcceptedModifiers(MouseEvent aEvent) {
    // Clearing the button bits keeps only the four key modifiers in the mask, so held mouse
    // buttons never affect the comparison below.
    int keyMask = ~(MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK);
    keyMask &= MouseEvent.ALT_DOWN_MASK |
               KeyModifierSupport.getPlatformModifierMask() |
               MouseEvent.SHIFT_DOWN_MASK |
               MouseEvent.ALT_GRAPH_DOWN_MASK;

    // Events with exactly one of these modifiers held are not accepted.
    int keyModifier = (aEvent.getModifiersEx() & keyMask);
    // Shift alone gives SHIFT_DOWN_MASK and is rejected, whereas Shift plus Alt gives a combined
    // value that matches none of the four and is accepted.
    return keyModifier != MouseEvent.ALT_DOWN_MASK &&
           keyModifier != KeyModifierSupport.getPlatformModifierMask() &&
           keyModifier != MouseEvent.SHIFT_DOWN_MASK &&
           keyModifier != MouseEvent.ALT_GRAPH_DOWN_MASK;
  }

  protected boolean isObjectTouched(int aX, int aY, TLspEditContext aEditContext) {
    // The edit context's layer must be an ILspInteractivePaintableLayer, otherwise the cast
    // throws; the hit test uses the object's paint representation and the context's sensitivity.
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aEditContext.getObjectContext().getLayer();
    return layer.query(new TLspIsTouchedQuery(aEditContext.getObject(),
                                              aEditContext.getObjectPaintRepresentation(),
                                              new TLcdXYPoint(aX, aY),
                                              aEditContext.getSensitivity()),
                       aEditContext.getObjectContext());
  }

  @Override
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // An active handle keeps claiming focus; an inactive one claims it only for a mouse event with
    // accepted modifiers that hits the object, never for touch or other events.
    if (isActive()) {
      return true;
    }

    if (aEvent instanceof MouseEvent && !isAcceptedModifiers((MouseEvent) aEvent)) {
      return false;
    }

    return aEvent instanceof MouseEvent && isObjectTouched(((MouseEvent) aEvent).getX(),
                                                           ((MouseEvent) aEvent).getY(),
                                                           aEditContext);
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();

      if (isTranslateOnDrag()) {
        // A new touch activation needs that no point is tracked yet and that the modified point is
        // unconsumed, has just gone down and hits the object; without drag mode any touch event
        // activates.
        return touchTrackInfo == null && !mp.isConsumed() && mp.getState() == TLcdTouchPoint.State.DOWN
               && isObjectTouched(mp.getLocation().x, mp.getLocation().y, aEditContext);
      } else {
        return true;
      }
    } else if (aEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aEvent;

      // Presses that are part of a multi-click are ignored.
      if (me.getClickCount() > 1 && me.getID() == MouseEvent.MOUSE_PRESSED) {
        return false;
      }

      // In drag mode the press must also hit the object; in click mode the tracker's verdict and
      // the modifiers are enough.
      if (buttonTracker.canActivate(me, isTranslateOnDrag()) && isAcceptedModifiers(me)) {
        if (isTranslateOnDrag()) {
          return isObjectTouched(me.getX(), me.getY(), aEditContext);
        }
        return true;
      } else {
        return false;
      }
    } else {
      // Any event that is neither touch nor mouse activates only when it is a
      // TLspNextCreateStepEvent.
      return aEvent instanceof TLspNextCreateStepEvent;
    }
  }

  @Override
  protected boolean canDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // Only the tracked point going up ends the interaction; other touch points are ignored.
      return touchTrackInfo != null && touchTrackInfo.fID == mp.getID() && mp.getState() == TLcdTouchPoint.State.UP;
    } else if (aEvent instanceof MouseEvent) {
      return buttonTracker.canDeactivate((MouseEvent) aEvent, isTranslateOnDrag());
    } else {
      return aEvent instanceof TLspNextCreateStepEvent;
    }
  }

  @Override
  protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      // Scans every touch point; besides answering, it moves the stored location to the tracked
      // point when that point moved or stayed still, so the location is current before process
      // runs.
      for (TLcdTouchPoint p : (List<TLcdTouchPoint>) (List) te.getTouchPoints()) {
        if (touchTrackInfo != null && !p.isConsumed() && p.getID() == touchTrackInfo.fID) {
          if (p.getState() == TLcdTouchPoint.State.MOVED || p.getState() == TLcdTouchPoint.State.STATIONARY) {
            Point location = p.getLocation();
            touchTrackInfo.fTrackedLocation.move(location.x, location.y);
            return true;
          }
        }
      }
      return false;
    } else if (aEvent instanceof MouseEvent) {
      return buttonTracker.canProcess((MouseEvent) aEvent, isTranslateOnDrag());
    }
    return false;
  }

  @Override
  protected TLspEditHandleResult onActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      TLcdTouchPoint mp = ((TLcdTouchEvent) aEvent).getModifiedTouchPoint();
      // Records the id and location of the point that activated the handle; the event with that
      // point consumed becomes the processed event of the result.
      touchTrackInfo = new TLinTouchHandleSupport.TouchTrackInfo(mp.getID(), mp.getLocation());

      aEvent = TLinTouchHandleSupport.consumeTouchPoint((TLcdTouchEvent) aEvent, mp);

      return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
    }
    // Mouse and other events report no processed event and keep the interaction in progress.
    return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
  }

  @Override
  protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (aEvent instanceof TLcdTouchEvent) {
      // Clearing the tracking lets a later touch activate again, because canActivate requires
      // touchTrackInfo to be null.
      touchTrackInfo = null;
      TLcdTouchEvent te = (TLcdTouchEvent) aEvent;
      TLcdTouchPoint mp = te.getModifiedTouchPoint();

      AWTEvent awtEvent = TLinTouchHandleSupport.consumeTouchPoint(te, mp);
      return TLinHandleUtil.createNoOpResult(awtEvent, ELspInteractionStatus.FINISHED);
    }
    return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.FINISHED);
  }

}

/*
 * Detects a single finger held in place and fires actions for it. The detector reports a hold
 * through TouchAndHoldActionListener, which runs touchAndHoldAction. Releasing the finger after
 * the hold runs postTouchAndHoldAction. handleAWTEvent keeps the current event in currentEvent for
 * the length of the call, so that touchPointAvailable can hand it to the detector.
 * startInteraction gives the detector its view, and terminateInteraction clears it. Painting goes
 * through the detector, which calls back into paintFeedback.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GuiActionEvent;
import com.luciad.gui.ILcdIcon;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHold;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHoldResult;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

public class TouchAndHoldController extends TouchController {
  /**
   * Package-private so that TouchAndHoldActionListener can read it when the hold fires.
   */
  ILcdAction touchAndHoldAction;
  private ILcdAction postTouchAndHoldAction;
  private TransformableAwtEvent currentEvent;
  /**
   * The detector is created with this controller, which is still under construction, and keeps it
   * for its action listener and its paint callbacks.
   */
  private final TouchAndHold detector = new TouchAndHoldDetector(this);

  public TouchAndHoldController() {
    super(1);
    setMoveThreshold(5);
  }

  public int getTouchAndHoldTime() {
    return detector.getHoldDelay();
  }

  public void setTouchAndHoldTime(int time) {
    detector.setHoldDelay(time);
  }

  public ILcdAction getTouchAndHoldAction() {
    return touchAndHoldAction;
  }

  public void setTouchAndHoldAction(ILcdAction TouchAndHoldAction) {
    this.touchAndHoldAction = TouchAndHoldAction;
  }

  public ILcdAction getPostTouchAndHoldAction() {
    return postTouchAndHoldAction;
  }

  public void setPostTouchAndHoldAction(ILcdAction postTouchAndHoldAction) {
    this.getMoveThreshold();

    this.postTouchAndHoldAction = postTouchAndHoldAction;
  }

  public ILcdIcon getTouchAndHoldIcon() {
    return detector.getTouchAndHoldIcon();
  }

  public void setTouchAndHoldIcon(ILcdIcon touchAndHoldIcon) {
    detector.setTouchAndHoldIcon(touchAndHoldIcon);
  }

  //region LifeCycle

  @Override
  public void startInteraction(ILspView lightspeedView) {
    super.startInteraction(lightspeedView);
    detector.setView(lightspeedView);
  }

  @Override
  public void terminateInteraction(ILspView lightspeedView) {
    super.terminateInteraction(lightspeedView);
    detector.setView(null);
  }

  @Override
  public void handleAWTEvent(AWTEvent aEvt) {
    // A nested call made during super.handleAWTEvent would overwrite currentEvent, so any reentry
    // is rejected.
    if (currentEvent != null) {
      throw new IllegalStateException("This controller does not support reentrant behavior");
    }

    // Other event types leave currentEvent null, so a touch point reported for them reaches the
    // detector with a null event.
    if (aEvt instanceof TransformableAwtEvent) {
      currentEvent = (TransformableAwtEvent) aEvt;
    }

    try {
      super.handleAWTEvent(aEvt);
    } finally {
      currentEvent = null;
    }
  }

  //endregion

  //region TouchController Interface

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> touchPoints, TLcdTouchPoint touchPoint){
    // Every new point is passed through unchanged; the detector only starts timing here.
    detector.onTouchDown(currentEvent, touchPoint);
    return touchPoints;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> touchPoints, TLcdTouchPoint touchPoint) {
    TouchAndHoldResult result = detector.onTouchMove(touchPoint);
    // A move before the hold time keeps the points. A move after the time-out, or any other
    // result, returns an empty list instead.
    switch (result) {
      case OK:
        return touchPoints;
      case AFTER_TIME_OUT:
      default:
        return Collections.emptyList();
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> touchPoints, TLcdTouchPoint touchPoint) {
    // This is the opposite of a move. The points are returned only when the release comes after
    // the time-out, and that is also when the post action fires, if it is set and enabled, with
    // the touch point's modifiers. An earlier release returns an empty list.
    if(detector.onTouchUp(touchPoint) == TouchAndHoldResult.AFTER_TIME_OUT){
      if(postTouchAndHoldAction != null && postTouchAndHoldAction.isEnabled()) {
        GuiActionEvent e = new GuiActionEvent(this, ActionEvent.ACTION_PERFORMED,
                         "OnTimeOutAction",
                         touchPoint.getModifiers());
        postTouchAndHoldAction.actionPerformed(e);
      }
      return touchPoints;
    }

    return Collections.emptyList();
  }

  //endregion

  //region Painting

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable paintContext, ILspView lightspeedView2, TLspPaintPhase renderConfig) {
    // Superclass painting runs first, and then the detector may change the resulting progress.
    TLspPaintProgress result =  super.paintImpl(paintContext, lightspeedView2, renderConfig);
    return detector.adjustStyle(paintContext, renderConfig, result);
  }

  /**
   * Reached from the detector's computeHoldStyle and sent straight back to the detector's
   * applyHoldIcon. Because it is protected, a subclass can override it to change the hold
   * feedback.
   */
  protected TLspPaintProgress paintFeedback(ILcdGLDrawable paintContext){
    return detector.applyHoldIcon(paintContext);
  }

  //endregion
}

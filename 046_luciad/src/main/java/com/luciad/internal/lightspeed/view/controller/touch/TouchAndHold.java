/*
 * Detects a touch-and-hold gesture: a touch that stays within a move threshold for a hold delay.
 * onTouchDown stores the touch and schedules a TouchAndHoldTask on a daemon Timer. When the task
 * fires, it marks the hold as timed out, shows an indication and notifies the listener.
 * onTouchMove and onTouchUp report whether events came before or after the timeout, and cancel the
 * timer when the hold is broken. While the indication is shown, adjustStyle paints the hold icon
 * at the touch location through TouchAndHoldIconPainter. A view must be set before the touch
 * methods are used, because timer tasks and repaints go through it.
 */
package com.luciad.internal.lightspeed.view.controller.touch;

import com.luciad.gui.ILcdIcon;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Timer;

public class TouchAndHold {

  /**
   * Maximum per-axis movement, compared with >= against touch location differences.
   */
  private int moveThreshold = 15;
  /**
   * Hold delay in milliseconds, as passed to Timer.schedule.
   */
  private int holdDelay = 1000;
  /**
   * The timer used to count touch idle time.
   */
  private Timer timer;
  /**
   * These fields are package-visible because TouchAndHoldTask reads and writes them when it fires.
   */
  TLcdTouchPoint touchPoint;
  TLcdTouchEvent touchDown;
  boolean timedOut = false;
  private boolean indicationShown = false;
  private TouchAndHoldIconPainter painter = new TouchAndHoldIconPainter();

  final TouchAndHoldListener listener;
  ILspView view;

  public TouchAndHold(int threshold, TouchAndHoldListener listener) {
    this.moveThreshold = threshold;
    this.listener = listener;
  }

  /**
   * A non-null view ensures a timer exists. A null view cancels and drops it.
   */
  public void setView(ILspView view) {
    this.view = view;
    if (this.view != null) {
      startTimer();
    } else {
      stopTimer();
    }
  }

  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  private void startTimer() {
    if (timer == null) {
      // The timer thread is a daemon, so it does not keep the JVM running.
      timer = new Timer("TouchAndHold Timer", true);
    }
  }

  public int getMoveThreshold() {
    return moveThreshold;
  }

  public void setMoveThreshold(int moveThreshold) {
    this.moveThreshold = moveThreshold;
  }

  public int getHoldDelay() {
    return holdDelay;
  }

  public void setHoldDelay(int holdDelay) {
    this.holdDelay = holdDelay;
    startTimer();
    // Besides storing the delay, this call immediately schedules a task with the new delay.
    timer.schedule(new TouchAndHoldTask(this), holdDelay);
  }

  /**
   * Denotes a touch on the view.
   */
  public void onTouchDown(TLcdTouchEvent touchDown, TLcdTouchPoint touchPoint) {
    if (touchPoint == null) {
      throw new NullPointerException("touchDown has aTouchDown null");
    }

    int holdDelay = this.holdDelay;
    if (touchDown != null && touchDown.getTimeStamp() > 0) {
      // Time already elapsed since the event was stamped is subtracted. Example: delay 1000 and an
      // event 300 ms old gives 700. An event older than 1000 ms gives 0, so the task fires at
      // once.
      holdDelay = (int) Math.max(0, holdDelay - (System.currentTimeMillis() - touchDown.getTimeStamp()));
    }
    timedOut = false;
    this.touchPoint = touchPoint;
    this.touchDown = touchDown;
    // A cancelled Timer discards its pending tasks and cannot accept new ones. Stopping and
    // restarting drops any earlier hold task and provides a fresh timer.
    stopTimer();
    startTimer();
    timer.schedule(new TouchAndHoldTask(this), holdDelay);
  }

  /**
   * Cancels the hold and hides the indication if moved beyond the threshold, and returns the result.
   */
  public TouchAndHoldResult onTouchMove(TLcdTouchPoint aTouchPoint) {
    if (touchPoint == null) {
      throw new IllegalStateException("Touch Moved before Touch Down");
    }

    // Once timed out, moves are not checked against the threshold.
    if (timedOut) {
      return TouchAndHoldResult.AFTER_TIME_OUT;
    } else {
      if (isMovedBeyondThreshold(aTouchPoint)) {
        cancelHold();
        setIndicationShown(false);
        return TouchAndHoldResult.BEFORE_TIME_OUT;
      } else {
        return TouchAndHoldResult.OK;
      }
    }

  }

  private void cancelHold() {
    stopTimer();
  }

  public TouchAndHoldResult onTouchUp(TLcdTouchPoint aTouchPoint) {
    // The indication is hidden before the state check, so it disappears even when the method then
    // throws.
    setIndicationShown(false);

    if (touchPoint == null) {
      throw new IllegalStateException("Touch Moved before Touch Down");
    }

    // A hold completes only if the lifted pointer has the same id as the pointer that went down.
    boolean upMatches = aTouchPoint.getId() == touchPoint.getId();
    touchPoint = null;
    touchDown = null;
    if (timedOut && upMatches) {
      return TouchAndHoldResult.AFTER_TIME_OUT;
    } else {
      cancelHold();
      return TouchAndHoldResult.BEFORE_TIME_OUT;
    }
  }

  public void setIndicationShown(boolean indicationShown) {
    // Repaints only when the value actually changes. Repeated calls with the same value cost
    // nothing.
    boolean refreshRequired = this.indicationShown != indicationShown;
    this.indicationShown = indicationShown;
    if (refreshRequired) {
      view.invalidate(true, this, "displayTouchAndHoldIndication");
    }
  }

  public TLspPaintProgress adjustStyle(ILcdGLDrawable context, TLspPaintPhase config, TLspPaintProgress progress) {
    // Opaque and draping phases report completion without drawing. The icon is drawn only in the
    // remaining phase.
    if (config.getPaintOpacity() == PaintOpacity.OPAQUE) {
      progress = TLspPaintProgress.COMPLETE;
    } else if (config.getPaintDraping() == PaintDraping.DRAPING) {
      progress = TLspPaintProgress.COMPLETE;
    } else if (indicationShown && touchPoint != null) {
      TLspPaintProgress holdProgress = computeHoldStyle(context);
      // Merges the caller's progress with the icon's progress by summing the work amounts. The
      // result is complete only if both parts are complete.
      progress = new TLspPaintProgress(
          progress.getAmountDone() + holdProgress.getAmountDone(),
          progress.getTotalWork() + holdProgress.getTotalWork(),
          progress.isComplete() && holdProgress.isComplete());
    }
    return progress;
  }

  protected TLspPaintProgress computeHoldStyle(ILcdGLDrawable context) {
    return applyHoldIcon(context);
  }

  public TLspPaintProgress applyHoldIcon(ILcdGLDrawable context) {
    painter.drawCached(context, touchPoint.getLocation().getX(), touchPoint.getLocation().getY());
    return TLspPaintProgress.COMPLETE;
  }

  /**
   * Checks if the cursor/finger was moved beyond a certain maximum threshold, which indicates end of the hold.
   *
   * @param event Last motion completed event.
   * @return true if moved beyond the threshold otherwise false.
   */
  private boolean isMovedBeyondThreshold(TLcdTouchPoint event) {
    // Each axis is checked separately. Example: threshold 15 with dx = 10 and dy = 15 counts as
    // moved, while dx = dy = 14 does not.
    return Math.abs(event.getLocation().x - touchPoint.getLocation().x) >= moveThreshold ||
        Math.abs(event.getLocation().y - touchPoint.getLocation().y) >= moveThreshold;
  }

  public ILcdIcon getTouchAndHoldIcon() {
    return painter.getTouchAndHoldIcon();
  }

  public void setTouchAndHoldIcon(ILcdIcon aTouchAndHoldIcon) {
    painter.setTouchAndHoldIcon(aTouchAndHoldIcon);
  }
}

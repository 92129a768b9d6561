/*
 * Tracks one held touch point with a single-shot Swing timer. touchDown records the point and
 * starts the timer for the hold time, less the age of the event. touchMoved and touchUp report a
 * State and stop the timer when the hold ends early. When the timer fires, timeOut marks the hold
 * as timed out, shows the indication and calls the listener. The paint pass then draws the icon at
 * the held point until the point moves away before time-out or is released. The icon is rendered
 * once into a texture and reused until the icon object changes.
 */
package com.luciad.internal.lightspeed.view.controller.touch;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.util.jogl.TextureRenderer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import javax.swing.Timer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Detects touch-and-hold: a touch point that goes down and stays (within the move threshold) for the
 * touch-and-hold time. The listener is told when the time runs out; while the point is held after
 * that, an icon is painted at its location.
 * <p/>
 * Calls come from the event dispatch thread; the timer fires on it too.
 */
public class TouchAndHoldHandler {

  /**
   * The state of the touch point after a move or release.
   */
  public enum State {
    /**
     * The point is still held and the time has not run out.
     */
    OK,
    /**
     * The hold ended before the time ran out (the point moved too far or was released).
     */
    BEFORE_TIME_OUT,
    /**
     * The time ran out: the touch is a touch-and-hold.
     */
    AFTER_TIME_OUT
  }

  /**
   * Is told when a touch-and-hold is detected.
   */
  public interface Listener {
    void touchAndHold(TLcdTouchEvent aEvent, TLcdTouchPoint aTouchDown);
  }

  private static final int DEFAULT_TOUCH_AND_HOLD_TIME = 1000;

  private final Listener listener;
  /**
   * Single-shot, so at most one timeout is pending; each touchDown restarts it.
   */
  private final Timer timer;
  /**
   * A move of at least this many pixels along either axis ends the hold.
   */
  private final int moveThreshold;
  /**
   * Only read in touchDown, so a change applies from the next touch.
   */
  private int touchAndHoldTime = DEFAULT_TOUCH_AND_HOLD_TIME;
  private ILspView view;
  private ILcdIcon touchAndHoldIcon = new TLcdImageIcon("images/gui/touchicons/pressandhold_80.png");
  private boolean paintTouchAndHold = true;

  /**
   * May be null when touchDown got no event; it is passed on to the listener as is.
   */
  private TLcdTouchEvent touchDownEvent;
  private TLcdTouchPoint touchDown;
  /**
   * Once set, touchMoved stops checking distance and touchUp can report a touch-and-hold.
   */
  private boolean timedOut = false;
  /**
   * Remembered so that the view is invalidated only when the shown state flips.
   */
  private boolean indicationShown = false;

  private TextureRenderer iconRenderer;
  /**
   * The icon whose image is in iconRenderer; compared by identity to know when to redraw the
   * texture.
   */
  private ILcdIcon iconRendered;

  /**
   * @param aMoveThreshold the distance in pixels, along either axis, that ends the hold
   * @param aListener      told when a touch-and-hold is detected
   */
  public TouchAndHoldHandler(int aMoveThreshold, Listener aListener) {
    moveThreshold = aMoveThreshold;
    listener = aListener;
    timer = new Timer(DEFAULT_TOUCH_AND_HOLD_TIME, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        timeOut();
      }
    });
    // Without this the timer would keep firing timeOut every delay period while a point is held.
    timer.setRepeats(false);
  }

  public void setView(ILspView aView) {
    view = aView;
    if (view == null) {
      // With no view the pending timeout is dropped, so no hold is reported.
      timer.stop();
    }
  }

  public int getTouchAndHoldTime() {
    return touchAndHoldTime;
  }

  public void setTouchAndHoldTime(int aTouchAndHoldTime) {
    touchAndHoldTime = aTouchAndHoldTime;
  }

  public ILcdIcon getTouchAndHoldIcon() {
    return touchAndHoldIcon;
  }

  public void setTouchAndHoldIcon(ILcdIcon aTouchAndHoldIcon) {
    touchAndHoldIcon = aTouchAndHoldIcon;
  }

  /**
   * Sets whether the touch-and-hold indication is painted.
   */
  public void setPaintTouchAndHold(boolean aPaint) {
    paintTouchAndHold = aPaint;
  }

  /**
   * A touch point went down: the touch-and-hold time starts (less the time since the event happened).
   */
  public void touchDown(TLcdTouchEvent aEvent, TLcdTouchPoint aTouchDown) {
    if (aTouchDown == null) {
      throw new NullPointerException("touchDown has aTouchDown null");
    }
    int delay = getTouchAndHoldTime();
    if (aEvent != null && aEvent.getTimeStamp() > 0) {
      // Worked: a hold time of 1000 and an event 300 ms old give 700. An event older than 1000 ms
      // gives 0, so the timer fires at once. A zero or negative time stamp is not trusted, and the
      // full time is used.
      delay = (int) Math.max(0, delay - (System.currentTimeMillis() - aEvent.getTimeStamp()));
    }
    timedOut = false;
    touchDownEvent = aEvent;
    touchDown = aTouchDown;
    // Stopping first drops a timeout still pending from an earlier touch, so setInitialDelay takes
    // effect on this start.
    timer.stop();
    timer.setInitialDelay(delay);
    timer.start();
  }

  /**
   * The held point moved: a move beyond the threshold before the time ran out ends the hold.
   */
  public State touchMoved(TLcdTouchPoint aTouchPoint) {
    if (touchDown == null) {
      throw new IllegalStateException("Touch Moved before Touch Down");
    }
    // After the time-out, moves are not checked at all, so the indication stays until release.
    if (timedOut) {
      return State.AFTER_TIME_OUT;
    }
    // The test is per axis with >=: with a threshold of 10, a move of (10, 0) ends the hold, while
    // (9, 9) does not.
    if (Math.abs(aTouchPoint.getLocation().x - touchDown.getLocation().x) >= moveThreshold ||
        Math.abs(aTouchPoint.getLocation().y - touchDown.getLocation().y) >= moveThreshold) {
      timer.stop();
      setIndicationShown(false);
      return State.BEFORE_TIME_OUT;
    }
    return State.OK;
  }

  /**
   * The point was released: it was a touch-and-hold when the time ran out for this same point.
   */
  public State touchUp(TLcdTouchPoint aTouchPoint) {
    // Done before the null check, so the indication is hidden even when the call throws.
    setIndicationShown(false);
    if (touchDown == null) {
      throw new IllegalStateException("Touch Up before Touch Down");
    }
    // The ID is read before touchDown is cleared below; a release of another point after time-out
    // still counts as before time-out.
    boolean samePoint = aTouchPoint.getID() == touchDown.getID();
    touchDown = null;
    touchDownEvent = null;
    if (timedOut && samePoint) {
      return State.AFTER_TIME_OUT;
    }
    timer.stop();
    return State.BEFORE_TIME_OUT;
  }

  private void timeOut() {
    // Set even with no held point; the next touchDown clears it again.
    timedOut = true;
    TLcdTouchPoint point = touchDown;
    if (point != null) {
      // The indication is switched on before the listener runs, so a repaint it triggers already
      // includes the icon.
      setIndicationShown(true);
      listener.touchAndHold(touchDownEvent, point);
    }
  }

  private void setIndicationShown(boolean aShown) {
    boolean changed = indicationShown != aShown;
    indicationShown = aShown;
    if (changed && view != null) {
      view.invalidate(true, this, "Touch and hold indication");
    }
  }

  /**
   * Paints the touch-and-hold indication while it is shown, in the non-draped translucent phase, and
   * adds its progress to the given one.
   */
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPaintPhase, TLspPaintProgress aProgress) {
    // Nothing is drawn in opaque or draped phases, nor when there is no shown indication, painting
    // is off or no point is held; the given progress is returned unchanged.
    if (aPaintPhase.getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE ||
        aPaintPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING ||
        !indicationShown || !paintTouchAndHold || touchDown == null) {
      return aProgress;
    }
    TLspPaintProgress holdProgress = paintTouchAndHoldIndication(aGLDrawable);
    // Amounts and total work are summed, and the result is complete only when both parts are.
    return new TLspPaintProgress(aProgress.getAmountDone() + holdProgress.getAmountDone(),
                                 aProgress.getTotalWork() + holdProgress.getTotalWork(),
                                 aProgress.isComplete() && holdProgress.isComplete());
  }

  /**
   * Paints the indication; by default {@link #paintDefaultIndication}.
   */
  protected TLspPaintProgress paintTouchAndHoldIndication(ILcdGLDrawable aGLDrawable) {
    return paintDefaultIndication(aGLDrawable);
  }

  /**
   * Paints the touch-and-hold icon at the held point: centred on it, or with its anchor point on it
   * for an anchored icon.
   */
  public TLspPaintProgress paintDefaultIndication(ILcdGLDrawable aGLDrawable) {
    TLcdTouchPoint point = touchDown;
    ILcdIcon icon = touchAndHoldIcon;
    if (point == null || view == null || icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
      return TLspPaintProgress.COMPLETE;
    }
    int width = icon.getIconWidth();
    int height = icon.getIconHeight();
    // A new icon object gets a new texture, and the old one is disposed first on the same
    // drawable.
    if (iconRenderer == null || iconRendered != icon) {
      if (iconRenderer != null) {
        iconRenderer.dispose(aGLDrawable);
      }
      iconRenderer = new TextureRenderer(aGLDrawable, width, height, true, false);
      Graphics2D g = iconRenderer.createGraphics();
      // A transparent clear keeps the icon's transparent pixels see-through in the texture.
      g.setBackground(new Color(0, 0, 0, 0));
      g.clearRect(0, 0, width, height);
      icon.paintIcon(null, g, 0, 0);
      g.dispose();
      iconRenderer.markDirty(0, 0, width, height);
      iconRendered = icon;
    }
    // The default anchor is the icon's center; an anchored icon overwrites it with its own anchor
    // point.
    Point anchor = new Point(width / 2, height / 2);
    if (icon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) icon).anchorPointSFCT(anchor);
    }
    int x = point.getLocation().x - anchor.x;
    // View pixels count from the top; the ortho rendering counts from the bottom.
    int y = view.getHeight() - point.getLocation().y - (height - anchor.y);
    // Worked y: view height 600, touch y 100, icon height 80 and anchor y 40 give 600 - 100 - 40 =
    // 460. The icon spans 460 to 540 from the bottom, with its anchor at 500, which is 100 pixels
    // below the top.
    iconRenderer.beginOrthoRendering(aGLDrawable, view.getWidth(), view.getHeight(), true);
    iconRenderer.drawOrthoRect(aGLDrawable, x, y);
    iconRenderer.endOrthoRendering(aGLDrawable);
    return TLspPaintProgress.COMPLETE;
  }
}

package com.luciad.view.gxy.controller;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * <P>The <code>TLcdGXYMagnifierController</code> class allows you to move a magnifier
 * glass around on the ILcdGXYView and show content by moving a shape or pressing the mouse on any
 * location.</P>
 *
 * <P>The controller displays a square 'Magnifier' around the mouse pointer which
 * shows content from the ILcdGXYView at a different scale.
 * The scale factor of the magnifier is configurable.
 * </P><P>
 * Because rebuilding the magnification image is a rendering intensive process,
 * several update modes are provided.
 * <DL>
 * <DT><code>IMMEDIATE_UPDATE_MODE</code>
 * <DD>This is the simplest, the whole image gets updated immediately when the mouse moves.</DD>
 *
 * <DT><code>INTERVAL_UPDATE_MODE</code>
 * <DD>In this mode, while the mouse moves around, the whole image is updated at a specific time interval.
 * This mode can be intensive for the event loop.
 * </DD>
 *
 * <DT><code>ADAPTIVE_UPDATE_MODE</code>
 * <DD>In this mode, the first time that the image is updated, the time it took to render it is measured. If it is fast enough,
 * successive images will be rendered immediately as the mouse moves. If not, the image is only updated
 * once the mouse stops moving.
 * </DD>
 *
 * <DT><code>LAZY_UPDATE_MODE</code>
 * <DD>In this mode, the image is updated just once when the mouse stops moving.</DD>
 *
 * </DL>
 * </p>
 */
public class TLcdGXYMagnifierController extends ALcdGXYSmartController {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYMagnifierController.class.getName());

  /**
   * Constant indicating the immediate update mode.
   */
  public static final int IMMEDIATE_UPDATE_MODE = 0;

  /**
   * Constant indicating the interval update mode.
   */
  public static final int INTERVAL_UPDATE_MODE = 1;
  /**
   * Constant indicating the adaptive update mode.
   */
  public static final int ADAPTIVE_UPDATE_MODE = 2;
  /**
   * Constant indicating the lazy update mode.
   */
  public static final int LAZY_UPDATE_MODE = 3;
  public static final int LAST_MODE = 3;
  private Magnifier magnifier;
  private Timer updateTimer;
  private boolean dragging = false;
  private boolean tooSlowForImmediateUpdates;
  private int updateMode = ADAPTIVE_UPDATE_MODE;
  private int updateInterval = 200;
  private boolean userAdjustable = true;
  private int updateDurationThreshold = 100;
  private double scaleFactor = 5.0;
  private double scaleAccelerator = 2.0;

  private int fWidth = 200;
  private int fHeight = 200;

  private ILcdFilter gxyLayerFilter;

  private MagnifierTimerAction timerAction = new MagnifierTimerAction();

  private int skipDistance = 3;
  private int lastX = -1;
  private int lastY = -1;
  private final boolean alwaysOn = true;
  private boolean timerToggle = false;

  /**
   * Constructs a new <code>TLcdGXYMagnifierController</code> instance.
   * Sets the name of this controller (Magnifier).
   */
  public TLcdGXYMagnifierController() {
    setIcon(new TLcdGUIIcon((short) 97));
    setName("Magnifier");
    setShortDescription("Magnifying Glass");
  }

  /**
   * Sets a value that indicates whether trace messages should be given.
   *
   * @param aTraceOn True if trace messages should be printed, false otherwise.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if trace messages should be given.
   *
   * @return True if trace messages should be given.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // The previous view is read before the superclass call so a change of view can be detected; a
    // new view discards the old magnifier's state, or builds a magnifier when none exists yet.
    ILcdGXYView old_view = getGXYView();
    super.startInteraction(aGXYView);

    if (getGXYView() != old_view) {
      if (magnifier != null) {
        magnifier.cleanup();
      } else {
        createMagnifier();
      }
    }

    // A fresh timer is made on every start; its delay is half the update interval, so with the
    // default 200 ms it fires every 100 ms.
    updateTimer = new Timer(updateInterval / 2, timerAction);

    if (sLogger.isTraceEnabled()) {
      logSizes("Start Interaction");
      sLogger.trace("Update by viewrepaint (IsDragging = " + dragging + ")");
    }
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    // Assumes startInteraction ran first; otherwise the timer is null here.
    updateTimer.stop();
    updateTimer = null;

    if (magnifier != null) {
      // Current magnifier settings are copied back to the fields so the next magnifier, built by
      // createMagnifier, starts with the same size, scale and accelerator.
      fWidth = magnifier.getWidth();
      fHeight = magnifier.getHeight();
      scaleFactor = magnifier.getScaleFactor();
      scaleAccelerator = magnifier.getScaleAccelerator();
      magnifier.cleanup();
      magnifier.setVisible(false);
    }

    if (sLogger.isTraceEnabled()) {
      logSizes("Terminate Interaction");
    }
    // Dropping the magnifier forces a new one on the next press or repaint.
    magnifier = null;
  }

  /**
   * Creates a new {@link ILcdGXYView} to be used when the view is magnified.
   * By default, this method returns a new {@link TLcdGXYViewJPanel}.
   * @return the finished view.
   */
  protected ILcdGXYView createGlassGXYView() {
    return new TLcdGXYViewJPanel();
  }

  /**
   * Returns an {@link ILcdFilter} that is applied to the layers of the magnified view.
   * Only the layers that are accepted by the filter are painted
   * in the magnified view.
   * @return the filter.
   */
  public ILcdFilter getGXYLayerFilter() {
    return gxyLayerFilter;
  }

  /**
   * Sets an {@link ILcdFilter} that will be applied to the layers of the magnified view.
   * Only the layers that are accepted by the filter are painted
   * in the magnified view.
   * @param aFilter the filter.
   */

  public void setGXYLayerFilter(ILcdFilter aFilter) {
    gxyLayerFilter = aFilter;
    if (magnifier != null) {
      magnifier.setLayerFilter(aFilter);
    }
  }

  private void logSizes(String aMessage) {
    sLogger.trace("Logging sizes for " + aMessage);
    sLogger.trace("MagnifierController size=[ " + fWidth + "," + fHeight + "]");
    if (magnifier == null) {
      sLogger.trace("Magnifier is null");
    } else {
      sLogger.trace("Magnifier           size=[ " + magnifier.getWidth() + "," + magnifier.getHeight() + "]");
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    // A repaint can arrive before any press, so the magnifier is built lazily here; if no view is
    // set, createMagnifier leaves it null and the next line throws.
    if (magnifier == null) {
      createMagnifier();
    }
    // While dragging, repaints refresh the glass only in immediate mode; other modes leave
    // refreshing to the drag handler or the timer.
    if (magnifier.isVisible() && (!dragging || isImmediateUpdateMode())) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Update by viewrepaint (IsDragging = " + dragging + ")");
      }
      magnifier.update("viewRepaint");
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("mouseDragged: fIsDragging: " + dragging);
    }

    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0 ||
        (e.getModifiers() & MouseEvent.BUTTON2_MASK) != 0) {
      return;
    } // ignore right and middle mouse buttons.

    // Moves shorter than skipDistance on both axes are dropped, e.g. with a distance of 3, a move
    // from (10,10) to (12,11) is ignored but one to (13,10) is handled.
    if (Math.abs(lastX - e.getX()) < skipDistance && Math.abs(lastY - e.getY()) < skipDistance) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mouseDragged: skipping ...");
      }
      return; // mouse did not move enough. -> ignore.
    }
    lastX = e.getX();
    lastY = e.getY();

    // Adaptive mode follows immediate mode only when the first render after the press was within
    // the duration threshold.
    if (isImmediateUpdateMode() || (isAdaptiveUpdateMode() && !tooSlowForImmediateUpdates)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mouseDragged: moveMagnifier ...");
      }
      moveMagnifier(e.getX(), e.getY());
      magnifier.update("mouseDragged");
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mouseDragged: moveMagnifier: DONE");
      }
    } else if (isLazyUpdateMode() || isAdaptiveUpdateMode() && tooSlowForImmediateUpdates) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mouseDragged: Timer.stop() ...");
      }
      // Stopping and restarting with the full interval as initial delay means the update fires
      // only after the mouse rests that long; every new drag event pushes it back.
      updateTimer.stop();
      timerAction.mouseX = e.getX();
      timerAction.mouseY = e.getY();
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mouseDragged: Timer.restart() ...");
      }
      updateTimer.setInitialDelay(updateInterval);
      updateTimer.start();
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("mouseDragged: Timer.restart(): DONE");
      }
    }
    //else if INTERVAL_UPDATE_MODE ... the timer is already started
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Set first so repaints triggered by the update below already see a drag in progress.
    dragging = true; // mouse is pressed.
    if (magnifier == null) {
      createMagnifier();
    }

    // Holding SHIFT at press time turns on the accelerated scale for this drag only; release turns
    // it off.
    if ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) {
      magnifier.setAccelerated(true);
    }

    magnifier.setPosition(e.getX(), e.getY());
    magnifier.setVisible(true);

    // Only the first update after the press is timed; it decides adaptive behaviour for the rest
    // of the drag.
    long the_time_before = System.currentTimeMillis();
    magnifier.update("mousePressed");
    lastX = e.getX();
    lastY = e.getY();
    long the_time_after = System.currentTimeMillis();

    if (sLogger.isTraceEnabled()) {
      sLogger.debug("mousePressed: first update time: " + (the_time_after - the_time_before));
    }

    // For example, with the default threshold of 100 ms, a first render of 150 ms marks the view
    // too slow, so adaptive mode falls back to lazy updates.
    tooSlowForImmediateUpdates = (the_time_after - the_time_before) > updateDurationThreshold;

    if (sLogger.isTraceEnabled()) {
      sLogger.debug("mousePressed: Too slow to do immediate updates: " +
                    tooSlowForImmediateUpdates);
    }

    // One-shot by default, so lazy and adaptive modes get a single delayed update; only interval
    // mode repeats.
    updateTimer.setRepeats(false);
    updateTimer.setDelay(updateInterval / 2);

    if (isIntervalUpdateMode()) {
      updateTimer.setRepeats(true);
      updateTimer.start();
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.debug("MousePressed finished.  Dragging : " + dragging);
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    dragging = false; // mouse was released, stop dragging.
    if (updateTimer != null) {
      updateTimer.stop();
    }
    // A right- or middle-button release keeps the glass shown and refreshes it once; any other
    // release hides it.
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0 ||
        (e.getModifiers() & MouseEvent.BUTTON2_MASK) != 0) {
      magnifier.update("mouseReleased"); // last Refresh.
    } else {
      if (magnifier != null) {
        magnifier.setAccelerated(false);
        magnifier.setVisible(false);
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  private void createMagnifier() {
    if (getGXYView() == null) {
      sLogger.error("No ILcdGXYView set on MagnifierController");
    } else {
      ILcdGXYView glass_gxy_view = createGlassGXYView();
      // The glass view must be a Component, because the magnifier displays it as one.
      if (!(glass_gxy_view instanceof Component)) {
        throw new IllegalArgumentException("createGlassGXYView: shall return a Component.");
      }
      magnifier = new Magnifier(getGXYView(), glass_gxy_view);

      magnifier.setBackground(getGXYView().getBackground());
      magnifier.setWidth(fWidth);
      magnifier.setHeight(fHeight);
      magnifier.setScaleFactor(scaleFactor);
      magnifier.setScaleAccelerator(scaleAccelerator);
      magnifier.setLayerFilter(gxyLayerFilter);

      if (sLogger.isTraceEnabled()) {
        magnifier.setTraceOn(true);
      }
    }
  }

  /**
   * Moves the magnified area to the given coordinates in the view coordinate system,
   * clamped to the bounds of the view.
   * @param aX the x-coordinate in the view coordinate system.
   * @param aY the y-coordinate in the view coordinate system.
   */
  private void moveMagnifier(int aX, int aY) {
    int bounded_x;
    int bounded_y;
    // Coordinates are clamped to 0..width and 0..height of the view, e.g. x = -5 becomes 0 and x =
    // width + 10 becomes width.
    if (aX < 0) {
      bounded_x = 0;
    } else if (aX > getGXYView().getWidth()) {
      bounded_x = getGXYView().getWidth();
    } else {
      bounded_x = aX;
    }

    if (aY < 0) {
      bounded_y = 0;
    } else if (aY > getGXYView().getHeight()) {
      bounded_y = getGXYView().getHeight();
    } else {
      bounded_y = aY;
    }

    magnifier.setPosition(bounded_x, bounded_y);
  }

  /**
   * Sets a value that indicates whether this magnifying glass can be adjusted by the user (through
   * the properties dialog).
   *
   * @param aUserAdjustable True to allow user adjustment
   */
  public void setUserAdjustable(boolean aUserAdjustable) {
    userAdjustable = aUserAdjustable;
  }

  /**
   * Returns true if this magnifying glass can be adjusted the user (through the properties dialog).
   *
   * @return True if allowed, false otherwise.
   */
  public boolean isUserAdjustable() {
    return userAdjustable;
  }

  /**
   * Sets the interval in milliseconds for the image to be updated at different types of update modes.
   *
   * @param aUpdateInterval Difference between updates when in INTERVAL_UPDATE mode.
   *
   * @see #getUpdateInterval
   */
  public void setUpdateInterval(int aUpdateInterval) {
    // Zero or negative values are logged and ignored, keeping the previous interval.
    if (aUpdateInterval <= 0) {
      sLogger.error("UpdateInterval cannot be zero or negative");
    } else {
      updateInterval = aUpdateInterval;
    }
  }

  /**
   * Returns the interval in milliseconds for the image to be updated at different types of update modes.
   *
   * @return Difference in time between updates when in INTERVAL_UPDATE mode.
   *
   * @see #setUpdateInterval
   */
  public int getUpdateInterval() {
    return updateInterval;
  }

  /**
   * Sets the threshold to use in ADAPTIVE mode.
   *
   * @param aUpdateDurationThreshold The maximum time to consider a no_delay situation.
   *
   * @see #getUpdateDurationTreshold
   */
  public void setUpdateDurationTreshold(int aUpdateDurationThreshold) {
    // Zero or negative thresholds are logged and ignored.
    if (aUpdateDurationThreshold <= 0) {
      sLogger.error("UpdateDurationThreshold cannot be zero or negative");
    } else {
      updateDurationThreshold = aUpdateDurationThreshold;
    }
  }

  /**
   * Returns the threshold that is used in ADAPTIVE mode.
   *
   * @return The maximum time to consider a no_delay situation.
   *
   * @see #setUpdateDurationTreshold
   */
  public int getUpdateDurationTreshold() {
    return updateDurationThreshold;
  }

  /**
   * Sets an absolute width for the graphics buffer in display pixels.
   *
   * @param aWidth the width of the GFX buffer.
   *
   * @see #getWidth
   */
  public void setWidth(int aWidth) {
    fWidth = aWidth;
    if (magnifier != null) {
      magnifier.setWidth(aWidth);
    }
  }

  /**
   * Returns the width of the graphics buffer.
   *
   * @return the width of the GFX buffer.
   *
   * @see #setWidth
   */
  public int getWidth() {
    // While a magnifier exists its values are returned, since they may differ from the stored
    // fields until terminateInteraction copies them back.
    if (magnifier != null) {
      return magnifier.getWidth();
    } else {
      return fWidth;
    }
  }
  /**
   * Sets an absolute height for the graphics buffer in display pixels.
   *
   * @param aHeight the height of the GFX buffer.
   *
   * @see #getHeight
   */
  public void setHeight(int aHeight) {
    fHeight = aHeight;
    if (magnifier != null) {
      magnifier.setHeight(aHeight);
    }
  }
  /**
   * Returns the height of the graphics buffer.
   *
   * @return the height of the GFX buffer.
   *
   * @see #setHeight
   */
  public int getHeight() {
    if (magnifier != null) {
      return magnifier.getHeight();
    } else {
      return fHeight;
    }
  }

  /**
   * Sets the scale of the graphics buffer image, relative to the ILcdGXYView
   * that it is magnifying.
   *
   * @param aScaleFactor the scale factor
   *
   * @see #getScaleFactor
   */
  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
    if (magnifier != null) {
      magnifier.setScaleFactor(aScaleFactor);
    }
  }

  /**
   * Returns the scale that is applied to the graphic buffer.
   *
   * @return the scale factor
   *
   * @see #setScaleFactor
   */
  public double getScaleFactor() {
    if (magnifier != null) {
      return magnifier.getScaleFactor();
    } else {
      return scaleFactor;
    }
  }

  /**
   * Sets the factor the scale factor is magnified with when the SHIFT-key is pressed.
   *
   * @param aScaleAccelerator the scale accelerator.
   *
   * @see #getScaleAccelerator
   */
  public void setScaleAccelerator(double aScaleAccelerator) {
    scaleAccelerator = aScaleAccelerator;
    if (magnifier != null) {
      magnifier.setScaleAccelerator(aScaleAccelerator);
    }
  }

  /**
   * Returns the factor the scale factor is magnified with when the SHIFT-key is pressed.
   *
   * @return the scale accelerator.
   *
   * @see #setScaleAccelerator
   */
  public double getScaleAccelerator() {
    if (magnifier != null) {
      return magnifier.getScaleAccelerator();
    } else {
      return scaleAccelerator;
    }
  }

  /**
   * Sets the update mode of the magnifier.<p>
   * The supported modes are:
   * <ul><li>
   * {@link #IMMEDIATE_UPDATE_MODE}: the magnifier is updated immediately after moving the mouse
   * </li><li>
   * {@link #INTERVAL_UPDATE_MODE}: the magnifier is updated every so many milliseconds.
   * </li><li>
   * {@link #ADAPTIVE_UPDATE_MODE}: depending of the time it takes to update the magnifier glass, either IMMEDIATE or LAZY => see {@link #setUpdateDurationTreshold(int)}.
   * </li><li>
   * {@link #LAZY_UPDATE_MODE}: the magnifier is updated only when the mouse stops moving
   * </li></ul>
   * <p>The default mode is ADAPTIVE.</p>
   * Values outside the supported range are ignored.
   * @param aMode one of the mode constants,
   */
  public void setMode(int aMode) {
    // Values outside 0..LAST_MODE are ignored without any message.
    if (0 <= aMode && aMode <= LAST_MODE) {
      updateMode = aMode;
    }
  }

  /**
   * Returns <code>true</code> only and only if the mode to update the magnifier
   * glass is in <b>interval</b> mode.
   *
   * @return a boolean value.
   */
  public boolean isIntervalUpdateMode() {
    return updateMode == INTERVAL_UPDATE_MODE;
  }

  /**
   * Returns <code>true</code> only and only if the mode to update the magnifier
   * glass is in <b>immediate</b> mode.
   *
   * @return a boolean value.
   */
  public boolean isImmediateUpdateMode() {
    return updateMode == IMMEDIATE_UPDATE_MODE;
  }

  /**
   * Returns <code>true</code> only and only if the mode to update the magnifier
   * glass is in <b>adaptive</b> mode.
   *
   * @return a boolean value.
   */
  public boolean isAdaptiveUpdateMode() {
    return updateMode == ADAPTIVE_UPDATE_MODE;
  }

  /**
   * Returns <code>true</code> only and only if the mode to update the magnifier
   * glass is in <b>lazy</b> mode.
   *
   * @return a boolean value.
   */
  public boolean isLazyUpdateMode() {
    return updateMode == LAZY_UPDATE_MODE;
  }

  /**
   * Timer callback for the interval, lazy and slow-adaptive paths.
   */
  class MagnifierTimerAction extends ALcdAction implements ILcdAction {
    public int mouseX;
    public int mouseY;

    @Override
    public void actionPerformed(ActionEvent e) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("actionPerformed ...");
      }

      // In interval mode the ticks alternate: one only moves the glass, the next moves it and
      // re-renders, so full renders happen every second tick. Other modes always re-render.
      if (magnifier != null) {
        // alternate between moving with an update and moving only.
        if (timerToggle == true || !isIntervalUpdateMode()) {
          // Uses the last recorded drag position, not mouseX and mouseY.
          moveMagnifier(lastX, lastY);
          magnifier.update("TimerAction: actionPerformed");
          timerToggle = false;
        } else {
          moveMagnifier(lastX, lastY);
          timerToggle = true;
        }
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.debug("actionPerformed: DONE");
      }
    }
  }
}

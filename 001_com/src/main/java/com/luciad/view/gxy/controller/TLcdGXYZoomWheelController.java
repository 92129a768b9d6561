package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.samples.common.TLcdSnapZoomUtil;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.internal.util.ViewStateUndoable;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.gxy.controller.TLinMouseWheelEventThrottlerMac;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Timer;

/**
 * Controller for zooming the GXY view with the wheel of your mouse.
 * <p>
 * This controller supports undo/redo.
 * </p>
 */
public class TLcdGXYZoomWheelController extends ALcdGXYController implements ILcdUndoableSource, ILcdGXYChainableController, MouseMotionListener, MouseWheelListener {

  private TLcdGXYViewXYWorldTransformation viewXYWorldTransformation = new TLcdGXYViewXYWorldTransformation();
  /**
   * Fires 30 ms after the last restart. Each wheel event restarts it, so a burst of wheel steps is
   * applied as one zoom once the wheel pauses.
   */
  private Timer zoomTimer = new Timer(30, new ZoomTimerListener());
  private Point lastMousePoint;
  private int pendingWheelRotation = 0;
  private boolean scrollUpZoomOut = true;
  private final boolean continuousRepaint;
  private double zoomFactor = 1.3;

  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private final TLinMouseWheelEventThrottlerMac mouseWheelEventThrottler = new TLinMouseWheelEventThrottlerMac();

  /**
   * Flag indicating if zoom should snap to the scale levels of the scale level provider.
   */
  private boolean enableSnapToScaleLevels = true;

  /**
   * Provider providing suggested scale levels.
   */
  private ILcdGXYScaleLevelProvider scaleLevelProvider = new RasterScaleLevelProvider();

  /**
   * Creates a new TLcdGXYZoomWheelController. Up scrolling zooms in, the continuous repaint is on.
   */
  public TLcdGXYZoomWheelController() {
    // Scrolling up zooms in, and each wheel step is applied immediately rather than after the
    // timer delay.
    this(false, true);
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  /**
   * Creates a new TLcdGXYZoomWheelController.
   *
   * @param aScrollUpZoomOut     <code>true</code> if using scroll up should result in zooming out,
   *                             <code>false</code> if using scroll up should result in zooming in.
   * @param aContinuousRepaint   <code>true</code> if a continuous repaint should be performed,
   *                             <code>false</code> if no continuous repaint should be performed, but just one after this zoom is finished.
   */
  public TLcdGXYZoomWheelController(boolean aScrollUpZoomOut, boolean aContinuousRepaint) {
    scrollUpZoomOut = aScrollUpZoomOut;
    continuousRepaint = aContinuousRepaint;
    // Single-shot, so the timer zooms only once per burst of wheel events.
    zoomTimer.setRepeats(false);
  }

  /**
   * Sets the factor by which the scale changes per wheel rotation step.
   *
   * @param aZoomFactor the zoom factor.
   */
  public void setZoomFactor(double aZoomFactor) {
    zoomFactor = aZoomFactor;
  }

  /**
   * If true then the zoom level will snap to the scale levels of the scale level provider.
   * @return true if zoom should snap to scale levels
   */
  public boolean isEnableSnapToScaleLevels() {
    return enableSnapToScaleLevels;
  }

  /**
   * Returns the scale level provider providing suggested scale levels.
   * @return the scale level provider
   */
  public ILcdGXYScaleLevelProvider getScaleLevelProvider() {
    return scaleLevelProvider;
  }

  /**
   * Get list of scale levels from scale level provider and zoom to proper scale level.
   * The scale is selected based on current scale and zoom operation.
   * @param aPointX screen point X coordinate
   * @param aPointY screen point Y coordinate
   * @param aWheelRotation wheel rotation
   */
  private void zoomToSnappedScaleLevel(int aPointX, int aPointY, double aWheelRotation) {
    // Without a provider or scale levels, the wheel event causes no zoom at all.
    ILcdGXYScaleLevelProvider scaleLevelProvider = getScaleLevelProvider();
    if (scaleLevelProvider == null) {
      return;
    }
    ILcdGXYScaleLevelProvider.ScaleLevel[] scaleLevels = scaleLevelProvider.getScaleLevels(aPointX, aPointY, getGXYView());
    if (scaleLevels == null) {
      return;
    }
    double[] scales = new double[scaleLevels.length];
    for (int s = 0; s < scaleLevels.length; s++) {
      scales[s] = scaleLevels[s].getScale();
    }
    if (aWheelRotation == 0) {
      return;
    }
    TLcdSnapZoomUtil.TLcdZoomOperation operation;
    if (scrollUpZoomOut) {
      // A negative wheel rotation means scrolling up (away from the user), so negative values
      // follow the scroll-up direction.
      operation = aWheelRotation <= 0 ? TLcdSnapZoomUtil.TLcdZoomOperation.ZOOM_OUT : TLcdSnapZoomUtil.TLcdZoomOperation.ZOOM_IN;
    } else {
      operation = aWheelRotation >= 0 ? TLcdSnapZoomUtil.TLcdZoomOperation.ZOOM_OUT : TLcdSnapZoomUtil.TLcdZoomOperation.ZOOM_IN;
    }
    // A result of -1 means no snapped scale lies in the requested direction, so the view is left
    // unchanged.
    double newScale = TLcdSnapZoomUtil.retrieveSnappedScale(getGXYView().getScale(), operation, scales);
    //zoom to the snapped scale
    if (newScale != -1) {
      applyZoom(newScale);
    }
  }

  public void mouseDragged(MouseEvent aMouseEvent) {
    lastMousePoint = aMouseEvent.getPoint();
  }

  public void mouseMoved(MouseEvent aMouseEvent) {
    lastMousePoint = aMouseEvent.getPoint();
  }

  /**
   * {@inheritDoc}
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    // The throttler may swallow or replace the event, so only its returned event is used from here
    // on.
    e = mouseWheelEventThrottler.adapt(e);
    if (e == null) {
      return; // Ignored because it was throttled
    }
    // Only handle the event if the alt, shift and alt graph keys are not pressed down.
    if (e.isAltDown() || e.isShiftDown() || e.isAltGraphDown()) {
      // This zoom controller has nothing to handle; leave it for other controllers to handle
    } else if (ModifierKeys.isPlatformModifierDown(e)) {
      if (isEnableSnapToScaleLevels()) {
        Point location = e.getPoint();
        zoomToSnappedScaleLevel(location.x, location.y, e.getWheelRotation());
      }
    } else {
      // Negated and accumulated so that several events can be combined into one zoom. For example,
      // rotations of -1 and -1 give a pending value of 2.
      pendingWheelRotation -= e.getWheelRotation();
      if (continuousRepaint) {
        // -1 asks applyZoom to derive the scale from the pending rotation instead of using an
        // explicit scale.
        applyZoom(-1);
      } else {
        zoomTimer.restart();
      }
    }
  }

  /**
   * Apply the desired zoom scale relative to mouse position.
   * @param scale desired scale, negative if automatic calculation of scale is desired.
   */
  private void applyZoom(double scale) {
    ILcdGXYView view = getGXYView();

    if (view == null) {
      throw new NullPointerException("No view is set to zoom.");
    }
    if (lastMousePoint != null) {
      // A zero rotation with no explicit scale would zoom by a factor of 1, so it is skipped and
      // no empty undoable is created.
      if (pendingWheelRotation != 0 || scale > 0) {
        // set up for undo/redo
        ViewStateUndoable undoable = new ViewStateUndoable("Zoom view", view);

        // Perform the action
        viewXYWorldTransformation.setupFor(view);
        TLcdXYPoint worldOrigin = new TLcdXYPoint();
        // The world point under the cursor must be captured before the origins move. Afterwards
        // the same pixel would map to a different world point.
        viewXYWorldTransformation.viewAWTPoint2worldSFCT(lastMousePoint, worldOrigin);

        // The zoom center point should be at the same screen location after the zoom operation.
        // Use a copy to prevent side effects on lastMousePoint.
        view.setViewOrigin(new Point(lastMousePoint), false, true);
        // Anchoring both origins at the cursor makes the scale change keep the point under the
        // mouse fixed on screen.
        view.setWorldOrigin(worldOrigin, false, true);

        // Zoom.
        double wheelRotation = scrollUpZoomOut ? -pendingWheelRotation : pendingWheelRotation;
        // For example, with zoomFactor 1.3 and wheelRotation 2 the scale is multiplied by 1.69.
        // With wheelRotation -1 it is divided by 1.3.
        double scaleX = TLinGXYViewUtil.getScaleX(view) * Math.pow(zoomFactor, wheelRotation);
        double scaleY = TLinGXYViewUtil.getScaleY(view) * Math.pow(zoomFactor, wheelRotation);
        // Cleared before the scale is set, so the steps just applied are not applied a second
        // time.
        pendingWheelRotation = 0;

        // An explicit positive scale, such as a snapped one, overrides the computed scaleX and
        // scaleY.
        if( scale > 0) {
          view.setScale(scale);
        } else {
          TLinGXYViewUtil.setScale(view, scaleX, scaleY, view.isAutoUpdate(), false);  
        }

        // finalize undo/redo
        undoable.finish();
        // Listeners are told only about zooms that actually changed the view. Otherwise the
        // undoable is discarded.
        if (undoable.canUndo()) {
          fireUndoableHappened(undoable);
        } else {
          undoable.die();
        }
      }
    }
  }

  /**
   * Runs on the Swing thread when the timer fires after a burst of wheel events.
   */
  private class ZoomTimerListener implements ActionListener {
    public void actionPerformed(ActionEvent aE) {
      applyZoom(-1);
      /*
       * Reset the pending wheel rotation only after the events already queued on the Swing thread
       * have been handled, by invoking later twice.
       */
      TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
        @Override
        public void run() {
          TLinThreadInvocationUtil.invokeLaterInSwingThread(new Runnable() {
            @Override
            public void run() {
              // Wheel rotations that were queued while the zoom ran are dropped, so they do not
              // start a second zoom.
              pendingWheelRotation = 0;
            }
          });
        }
      });
    }
  }

  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (nextGXYController != null) {
      nextGXYController.paint(aGraphics);
    }
  }

  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    if (getNextGXYController() != null) {
      getNextGXYController().startInteraction(aGXYView);
    }
  }

  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);
    if (getNextGXYController() != null) {
      getNextGXYController().terminateInteraction(aGXYView);
    }
  }

  private ILcdGXYChainableController nextGXYController;

  public ILcdGXYChainableController getNextGXYController() {
    return nextGXYController;
  }

  public void setNextGXYController(ILcdGXYChainableController aNext) {
    nextGXYController = aNext;
  }

  /**
   * Walks the chain recursively, so aEnd becomes the last controller in the chain.
   */
  public void appendGXYController(ILcdGXYChainableController aEnd) {
    if (getNextGXYController() == null) {
      setNextGXYController(aEnd);
    } else {
      getNextGXYController().appendGXYController(aEnd);
    }
  }

  public void handleAWTEvent(AWTEvent aEvent) {
    GraphicsUtil.dispatchEvent(aEvent, this);
    ILcdGXYChainableController nextController = getNextGXYController();
    // Wheel events are consumed here and never reach the rest of the chain. All other events are
    // passed on after this controller has handled them.
    if (nextController != null && aEvent.getID() != MouseEvent.MOUSE_WHEEL) {
      nextController.handleAWTEvent(aEvent);
    }
  }
}

package com.luciad.view.gxy.interaction;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.samples.common.ZoomDirection;
import com.luciad.internal.samples.common.ScaleCalculator;
import com.luciad.internal.samples.common.view.MeasureAccess;
import com.luciad.internal.util.ViewUndoEdit;
import com.luciad.internal.view.gxy.interaction.WheelEventFilter;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.graphics.GXYPlacement;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Timer;

/**
 * <code>GXYController</code> implementation allowing the user to zoom on a
 * view with a mouse wheel.
 * <p/>
 * If the mouse wheel is not rotated for a short period of time, the view will be
 * zoomed and positioned on the last mouse location (the point the mouse was at, at
 * the moment the mouse wheel was last rotated).<br>
 * If <em>immediate zooming</em> is enabled, then all mouse wheel rotations will
 * immediately zoom the view, regardless of how long the wheel has been rotated.
 * </p>
 * <p/>
 * By default, rotating the wheel away from the user <em>zooms IN</em>, and rotating
 * it toward the user <em>zooms OUT</em>.  This behavior can be inverted by setting
 * <code>invertWheel</code> to <code>true</code>.
 * </p>
 * <p/>
 * This {@link GXYController} supports undo operations.<br>
 * The <code>WheelZoomController</code> also always supports being the first
 * {@link GXYController} in a chain of controllers.
 */
public class WheelZoomController extends AbstractController implements UndoableSource,
                                                                       GXYController,
                                                                       MouseMotionListener,
                                                                       MouseWheelListener {
  /**
   * The view zooms once the wheel has been idle for this many milliseconds when immediate zooming
   * is off.
   */
  private static final int TIMER_DELAY = 30; // in milliseconds
  private GXYPlacement viewTransform = new GXYPlacement();
  /**
   * Set to non-repeating in the constructor; each wheel event restarts it, so a series of wheel
   * clicks produces a single zoom.
   */
  private javax.swing.Timer wheelTimer = new javax.swing.Timer(TIMER_DELAY, new WheelTimerListener(this));
  private Point lastMousePoint;
  /**
   * Package-visible because the delayed reset sets it to zero. The wheel rotation is subtracted
   * here, so turning away from the user makes it positive.
   */
  int wheelSteps = 0;
  private boolean invertWheel = true;
  private final boolean immediateZoom;
  private double zoomFactor = 1.3;
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private final WheelEventFilter wheelFilter = new WheelEventFilter();
  private boolean wheelZoomEnabled = true;
  private ScaleStrategy scaleStrategy = new DefaultScaleStrategy();
  private GXYController nextController;

  /**
   * Creates a new wheel zooming controller with a <code>false</code>
   * value for <code>invertWheel</code> and <code>true</code> for <code>immediateZoom</code>.
   */
  public WheelZoomController() {
    // Note that this passes invertWheel false, while the field initializer is true.
    this(false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener l) {
    undoSupport.addUndoableListener(l);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeUndoableListener(ILcdUndoableListener l) {
    undoSupport.removeUndoableListener(l);
  }

  /**
   * Fires undoable events.
   *
   * @param undoable undoable event
   */
  protected void fireUndoableHappened(ILcdUndoable undoable) {
    undoSupport.fireUndoableHappened(undoable);
  }

  /**
   * Constructs a new mouse wheel controller object.
   *
   * @param invertWheel   Defines the convention used to zoom.
   *                      Setting to <code>true</code> zooms OUT when the wheel is moved away from the user,
   *                      and IN when the wheel is rotated toward the user.
   *                      Setting to <code>false</code> will reverse this.
   * @param immediateZoom Defines whether the view is updated immediately (<code>true</code>),
   *                      or after a delay (<code>false</code>) when the wheel rotation is
   *                      halted - &gt; see class' description for details.
   */
  public WheelZoomController(boolean invertWheel, boolean immediateZoom) {
    this.invertWheel = invertWheel;
    this.immediateZoom = immediateZoom;
    wheelTimer.setRepeats(false);
  }

  /**
   * Returns the zoom factor.  This is the factor by which the view will be
   * zoomed each time a single mouse wheel click registers.<br>
   *
   * @return the zoom factor.
   * @see #setZoomFactor
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Defines the zooming factor, which is the factor by which the scale will be
   * multiplied every time the mouse wheel turns by one click.
   * The default value is 1.3 (which corresponds to 30% zooming).<br>
   *
   * @param zoomFactor the new zoom factor.
   * @see #getZoomFactor
   */
  public void setZoomFactor(double zoomFactor) {
    this.zoomFactor = zoomFactor;
  }

  /**
   * Determines whether the wheel should automatically zoom to a supported scale.
   *
   * @param wheelZoomEnabled <code>true</code> to enable,
   *                         <code>false</code> to stop the auto-zoom behavior.
   */
  public void setWheelZoomEnabled(boolean wheelZoomEnabled) {
    this.wheelZoomEnabled = wheelZoomEnabled;
  }

  /**
   * Returns whether the wheel zooming functionality is enabled.
   *
   * @return <code>true</code> if the wheel should automatically zoom,
   *         <code>false</code> otherwise.
   */
  public boolean isWheelZoomEnabled() {
    return wheelZoomEnabled;
  }

  /**
   * Returns the scale strategy used by this controller.
   *
   * @return The scale strategy used by this controller.
   */
  public ScaleStrategy getScaleStrategy() {
    return scaleStrategy;
  }

  /**
   * Sets the scale strategy used by this controller.
   * The scale strategy finds a collection of suitable scales for the wheel zooming.
   * The scale strategy can be <code>null</code>, in which case no
   * automatic wheel zooming is done.
   *
   * @param scaleStrategy the scale strategy to be used by this controller
   */
  public void setScaleStrategy(ScaleStrategy scaleStrategy) {
    this.scaleStrategy = scaleStrategy;
  }

  /**
   * Does nothing when there is no strategy, no candidates or no wheel rotation. A computed scale of -1 means there is
   * no next scale, so no zoom happens.
   */
  private void zoomToScale(int x, int y, double wheelRotation) {
    ScaleStrategy strategy = getScaleStrategy();
    if (strategy == null) {
      return;
    }
    ScaleCandidate[] candidates = strategy.getScaleCandidates(x, y, getGXYView());
    if (candidates == null) {
      return;
    }
    double[] scales = new double[candidates.length];
    for (int i = 0; i < candidates.length; ++i) {
      scales[i] = candidates[i].getScale();
    }
    if (wheelRotation == 0) {
      return;
    }
    ZoomDirection zoomDirection;
    //If invertWheel=true, rotating the wheel away from the user zooms OUT.
    if (invertWheel) {
      zoomDirection = (wheelRotation <= 0) ? ZoomDirection.ZOOM_OUT : ZoomDirection.ZOOM_IN;
    } else {
      zoomDirection = (wheelRotation >= 0) ? ZoomDirection.ZOOM_OUT : ZoomDirection.ZOOM_IN;
    }
    double nextScale = ScaleCalculator.computeScale(getGXYView().getScale(), zoomDirection, scales);

    if (nextScale != -1) {
      zoomBy(nextScale);
    }
  }


  /**
   * Keeps track of the position of the mouse pointer.
   *
   * @param e the <code>MouseEvent</code> object.
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    lastMousePoint = e.getPoint();
  }

  /**
   * Keeps track of the position of the mouse pointer while dragging.
   *
   * @param e the MouseEvent object.
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    lastMousePoint = e.getPoint();
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    e = wheelFilter.filter(e);
    if (e == null) {
      return;
    }
    // Events with the Alt, Shift or AltGr modifier are ignored here.
    if (e.isAltDown() || e.isShiftDown() || e.isAltGraphDown()) {
      return;
    }
    if (ModifierKeys.isPlatformModifierDown(e)) {
      if (isWheelZoomEnabled()) {
        Point p = e.getPoint();
        zoomToScale(p.x, p.y, e.getWheelRotation());
      }
      return;
    }
    // Steps accumulate until zoomBy resets them, which allows delayed zooming to apply several
    // clicks at once.
    wheelSteps -= e.getWheelRotation();
    if (immediateZoom) {
      zoomBy(-1);
    } else {
      wheelTimer.restart();
    }
  }


  /**
   * Changes the view's scale around the last mouse location, to the given scale when it is positive,
   * otherwise by the accumulated wheel steps.
   */
  final void zoomBy(double scale) {
    // Throws if no view is attached. A positive scale sets that exact scale; otherwise the
    // accumulated wheel steps are used.
    ILcdGXYView view = getGXYView();
    if (view == null) {
      throw new NullPointerException("No view is set to zoom.");
    }
    // Nothing happens before the mouse has moved over the view, or when there are no steps and no
    // explicit scale.
    if (lastMousePoint == null || (wheelSteps == 0 && !(scale > 0.0))) {
      return;
    }

    ViewUndoEdit undoEdit = new ViewUndoEdit("Zoom view", view);
    viewTransform.applyFrom(view);

    MutablePoint2D worldPoint = new MutablePoint2D();
    // The world point is computed from the transformation as it was before the view changes.
    viewTransform.transformPoint(lastMousePoint, worldPoint);

    // keep the world point under the mouse at the mouse location
    view.centerOnPointAnimated(new Point(lastMousePoint), false, true);
    view.setReferenceWithAnimation(worldPoint, false, true);

    //If invertWheel=true, rotating the wheel away from the user zooms OUT.
    double wheelSteps = (invertWheel) ? -this.wheelSteps : this.wheelSteps;

    // The scale is multiplied by the factor once per step. For example, with factor 1.3 and 2
    // steps it grows by 1.69; with -2 steps it shrinks to about 0.59.
    double scaleX = MeasureAccess.getScaleX(view) * Math.pow(zoomFactor, wheelSteps);
    double scaleY = MeasureAccess.getScaleY(view) * Math.pow(zoomFactor, wheelSteps);

    // do the actual zooming...
    this.wheelSteps = 0;
    if (scale > 0.0) {
      view.setScale(scale);
    } else {
      view.setScaleBetween(scaleX, scaleY, view.isPaintSuspended(), false);
    }
    undoEdit.finish();
    // Undoable events are fired only for edits that can actually be undone; the others are
    // discarded.
    if (undoEdit.canUndo()) {
      fireUndoableHappened(undoEdit);
    } else {
      undoEdit.die();
    }

  }

  /**
   * Paints the controller, overriding
   * <code>GXYController.paint()</code> to paint graphics
   * associated with any GXY controllers in the next GXY controllers chain.
   *
   * @param g2d the target graphics view.
   */
  @Override
  public void paint(Graphics g2d) {
    super.paint(g2d);
    if (nextController != null) {
      nextController.paint(g2d);
    }
  }

  /**
   * Starts the interaction, overriding
   * <code>GXYController.startInteraction()</code> to start all the
   * interactions associated with any GXY controllers in the next GXY controllers chain.
   *
   * @param view the GXYView to start interacting with.
   */
  @Override
  public void startInteraction(ILcdGXYView view) {
    super.startInteraction(view);
    if (getNextGXYController() != null) {
      getNextGXYController().startInteraction(view);
    }
  }

  /**
   * Terminates the current interaction, overriding
   * <code>GXYController.terminateInteraction()</code> to terminate all
   * the interactions associated with any GXY controllers in the next GXY controllers chain.
   *
   * @param view the GXYView to stop interacting with.
   */
  @Override
  public void terminateInteraction(ILcdGXYView view) {
    super.terminateInteraction(view);
    if (getNextGXYController() != null) {
      getNextGXYController().terminateInteraction(view);
    }
  }

  // <editor-fold defaultstate="collapsed" desc="Chain controller implementation.">
  @Override
  public GXYController getNextGXYController() {
    return nextController;
  }

  @Override
  public void setNextGXYController(GXYController controller) {
    this.nextController = controller;
  }

  @Override
  public void appendGXYController(GXYController controller) {
    if (getNextGXYController() == null) {
      setNextGXYController(controller);
    } else {
      getNextGXYController().appendGXYController(controller);
    }
  }

  /**
   * Dispatches the event to this controller and passes it on to the next controller in the chain.
   */
  @Override
  public void handleAWTEvent(AWTEvent event) {
    GraphicsUtil.dispatch(event, this);

    // Let the event percolate down the GXYController chain.
    GXYController next = getNextGXYController();
    // mouse wheel events are handled here and not passed on.
    if (next != null && event.getID() != MouseEvent.MOUSE_WHEEL) {
      next.handleAWTEvent(event);
    }
  }
  //</editor-fold>
}

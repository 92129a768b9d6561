package com.luciad.internal.lucy.map;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.gxy.controller.TLinMouseWheelEventThrottlerMac;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.EventQueue;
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
 * Zoom controller that zooms with the mouse wheel.
 */
public class MouseWheelZoomController extends ALcdGXYController implements ActionListener, MouseMotionListener, MouseWheelListener {


  /**
   * Milliseconds the zoom timer waits after the last wheel event in the non-continuous mode. Wheel
   * events arriving within this delay restart it and are combined into one zoom.
   */
  private static final int DELAY = 30;

  private TLcdGXYViewXYWorldTransformation worldTransformation = new TLcdGXYViewXYWorldTransformation();
  private Timer zoomTimer = new Timer(DELAY, this);
  private Point lastMousePoint;
  private int pendingWheelRotation = 0;
  private final boolean continuousRepaint;
  private final ILcyLucyEnv lucyEnv;
  private final TLinMouseWheelEventThrottlerMac wheelThrottler = new TLinMouseWheelEventThrottlerMac();
  private ILcdAnchoredIcon anchoredIcon = null;
  private Point zoomAnchorPoint = null;
  private boolean iconShowing = false;
  /**
   * Constructed with this as listener, so on expiry it also runs actionPerformed, in addition to
   * the icon-hiding listener added in the constructor.
   */
  private Timer idleRepaintTimer = new Timer(500, this); // activated when no new zoom actions happen

  /**
   * @param aLucyEnv         the lucy env
   * @param aContinuousRepaint true if the map ought to be repainted each step, as opposed to at the end.
   */
  public MouseWheelZoomController(ILcyLucyEnv aLucyEnv, boolean aContinuousRepaint) {
    lucyEnv = aLucyEnv;
    continuousRepaint = aContinuousRepaint;
    // Both timers fire once per restart. Restarting postpones expiry instead of queueing a second
    // firing.
    zoomTimer.setRepeats(false);
    idleRepaintTimer.setRepeats(false);
    idleRepaintTimer.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent aActionEvent) {
            // The icon disappears 500 ms after the last applied zoom. A repaint is only needed
            // when there is an icon to erase.
            iconShowing = false;
            if (anchoredIcon != null) {
              ILcdGXYView view = getGXYView();
              if (view != null) {
                view.repaint();
              }
            }
          }
        }
    );
  }

  /**
   * Specify an icon to paint at the location where the view is zoomed.
   *
   * @param aIcon an icon to paint at the location where the view is zoomed. When null, no icon will be painted.
   */
  public void setAnchoredIcon(ILcdAnchoredIcon aIcon) {
    anchoredIcon = aIcon;
  }

  // MouseMotionListener

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    lastMousePoint = aMouseEvent.getPoint();
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    lastMousePoint = aMouseEvent.getPoint();
  }

  // MouseWheelListener

  @Override
  public void mouseWheelMoved(MouseWheelEvent aWheelEvent) {
    // The throttler returns null for events it swallows. The adapted event replaces the original
    // for all checks below.
    aWheelEvent = wheelThrottler.adapt(aWheelEvent);
    if (aWheelEvent == null) {
      return; // ignored by wheelThrottler
    }
    // ignore mouse wheel events with modifiers
    if (aWheelEvent.isAltDown() || aWheelEvent.isControlDown() || aWheelEvent.isShiftDown() || aWheelEvent.isAltGraphDown() || com.luciad.internal.samples.common.MouseWheelEventUtil.isIgnoredWheelEvent(aWheelEvent)) {
      return;
    }
    // Rotation is subtracted, so a wheel rotation of -1 adds 1 to the pending count.
    pendingWheelRotation -= aWheelEvent.getWheelRotation();
    if (continuousRepaint) {
      applyPendingZoom();
    } else {
      // Zoom when the timer expires.
      zoomTimer.restart();
    }
  }

  /**
   * Apply all pending zoom operations at once.
   */
  private void applyPendingZoom() {
    ILcdGXYView view = getGXYView();
    // Does nothing until a mouse position has been seen, when nothing is pending, or without a
    // view. The pending rotation is then kept for a later attempt.
    if (lastMousePoint != null && pendingWheelRotation != 0 && view != null) {
      iconShowing = true;
      idleRepaintTimer.restart();
      zoomAnchorPoint = lastMousePoint;
      // Apply the pending zoom operation
      // Set the view origin to the mouse location such that the location under the mouse is kept when zooming.
      worldTransformation.setupFor(view);
      // The world point under the cursor becomes the origin, so scaling around the origin keeps
      // that point under the mouse.
      TLcdXYPoint worldOrigin = new TLcdXYPoint();
      worldTransformation.viewAWTPoint2worldSFCT(lastMousePoint, worldOrigin);
      view.setViewOrigin(new Point(lastMousePoint), false, true);
      view.setWorldOrigin(worldOrigin, false, true);

      // Increase the factor for each wheel step (positive rotation decreases scale)
      double total_rotation = MapComponentInteractionDelegate.isScrollUpZoomOut(lucyEnv) ? -pendingWheelRotation : pendingWheelRotation;
      // Each wheel step multiplies the scale by 1.3. For example, a pending rotation of 2 gives
      // scale * 1.69, and -1 gives scale / 1.3, about 0.77. The sign is inverted when
      // scroll-up-zooms-out is set.
      double newScale = view.getScale() * Math.pow(1.3, total_rotation);

      // Reset the pending zoom scale
      pendingWheelRotation = 0;
      view.setScale(newScale);
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (anchoredIcon != null && iconShowing && zoomAnchorPoint != null) {
      Point hot_point = new Point();
      anchoredIcon.anchorPointSFCT(hot_point);
      // The icon's anchor point lands on the zoom point. For example, an anchor of (8,8) at zoom
      // point (100,50) paints the icon at (92,42).
      anchoredIcon.paintIcon(null, aGraphics, zoomAnchorPoint.x - hot_point.x, zoomAnchorPoint.y - hot_point.y);
    }
  }

  /**
   * Update the view scale.
   *
   * @see #mouseWheelMoved(MouseWheelEvent)
   */
  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // Runs on expiry of either timer. The nested invokeLater clears the pending rotation two
    // event-queue passes later, discarding wheel rotation that arrives in between.
    applyPendingZoom();

    // Reset "pendingWheelRotation" afterwards, in a task that is invoked later on the EDT.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        EventQueue.invokeLater(new Runnable() {
          @Override
          public void run() {
            pendingWheelRotation = 0;
          }
        });
      }
    });
  }

}

package com.luciad.internal.lucy.map;

import com.luciad.gui.AnchoredIcon;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.view.gxy.controller.WheelEventFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ZoomAnchor;
import com.luciad.view.gxy.controller.GxyInteraction;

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
 * This class takes care of uniformely handling mouse wheel events for zooming in on a map.
 */
public class WheelZoomHandler extends GxyInteraction implements ActionListener, MouseMotionListener, MouseWheelListener {
  private static final int WHEEL_DELAY = 30;
  private ZoomAnchor pivotHelper = new ZoomAnchor();
  /**
   * This timer and settleTimer are both single-shot; the constructor turns off repeats.
   */
  private Timer wheelTimer = new Timer(WHEEL_DELAY, this);
  private Point lastMousePoint;
  int pendingWheelRotation = 0;
  private final boolean zoomImmediately;
  private final ILcyLucyEnv lucyEnv;
  private final WheelEventFilter wheelFilter = new WheelEventFilter();
  AnchoredIcon dragIcon = null;
  private Point dragStart = null;
  boolean dragActive = false;

  /**
   * Restarted on every zoom. When it fires 500 ms after the last zoom, SettleListener clears
   * dragActive.
   */
  private Timer settleTimer = new Timer(500, this);

  /**
   * Creates a new wheel zoom handler.
   *
   * @param aLucyEnv a Lucy environment
   * @param aZoomImmediately if {@code false} use a timer to introduce a slight delay
   *                         during which multiple mouse wheel actions are queued up.
   */
  public WheelZoomHandler(ILcyLucyEnv aLucyEnv, boolean aZoomImmediately) {
    lucyEnv = aLucyEnv;
    zoomImmediately = aZoomImmediately;
    wheelTimer.setRepeats(false);
    settleTimer.setRepeats(false);
    settleTimer.addActionListener(new SettleListener(this));
  }

  /**
   * Optionally specify an icon that should be drawn until the zoom action has settled.
   */
  public void setDragIcon(AnchoredIcon aDragIcon) {
    dragIcon = aDragIcon;
  }

  public void mouseMoved(MouseEvent e) {
    // The zoom pivot is the last known mouse position. It stays null until the mouse has moved or
    // dragged over the view.
    lastMousePoint = e.getPoint();
  }

  public void mouseDragged(MouseEvent e) {
    lastMousePoint = e.getPoint();
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    MouseWheelEvent filteredEvent = wheelFilter.filter(e);
    // The filter drops the event when it returns null.
    if (filteredEvent == null) {
      return;
    }

    // If modifier keys are pressed, don't intercept the mouse wheel event.
    if (filteredEvent.isAltDown() || filteredEvent.isControlDown() || filteredEvent.isShiftDown()
        || filteredEvent.isAltGraphDown() || ModifierKeys.isPlatformModifierDown(filteredEvent)) {
      // The notches are left unconsumed, so other handlers can use them.
      return;
    }

    // Wheel rotation is negative when scrolling up, so one notch up adds 1 to the pending count.
    pendingWheelRotation -= filteredEvent.getWheelRotation();
    if (zoomImmediately) {
      zoomAtPointer();
    } else {
      // Each notch restarts the 30 ms delay, so the zoom runs once, 30 ms after the last notch of
      // a burst.
      wheelTimer.restart();
    }
  }

  /**
   * Zooms the map at the current lastMousePoint.
   */
  private void zoomAtPointer() {
    ILcdGXYView view = getGXYView();
    // This is a no-op without a mouse position, without pending notches, or without a view.
    if (lastMousePoint != null && pendingWheelRotation != 0 && view != null) {
      dragActive = true;
      settleTimer.restart();
      dragStart = lastMousePoint;
      pivotHelper.setGXYView(view);
      TLcdXYPoint zoomShape = new TLcdXYPoint();
      // Pin the world point under the mouse to that view point before scaling, so it stays under
      // the cursor.
      pivotHelper.viewPointToWorldSFCT(lastMousePoint, zoomShape);
      view.setViewOrigin(new Point(lastMousePoint), false, true);
      view.setWorldOrigin(zoomShape, false, true);
      final double mult = 1.3;
      double wheelDelta = (InteractionDelegate.isScrollUpZoomOut(lucyEnv) ? -pendingWheelRotation : pendingWheelRotation);
      // Each notch scales by 1.3. For example, two notches up give a pending count of 2 and scale
      // times 1.69; with isScrollUpZoomOut the factor is 1/1.69.
      final double newScale = view.getScale() * Math.pow(mult, wheelDelta);
      // The notches are consumed here, so the next zoom only sees notches received afterwards.
      pendingWheelRotation = 0;
      view.setScale(newScale);
    }
  }

  @Override
  public void paint(Graphics graphics) {
    super.paint(graphics);
    if (dragIcon != null && dragActive && dragStart != null) {
      Point anchorPoint = new Point();
      dragIcon.anchorPointSFCT(anchorPoint);
      // Offset by the anchor so the icon's anchor point lands on the zoom point.
      dragIcon.paintIcon(null, graphics, dragStart.x - anchorPoint.x, dragStart.y - anchorPoint.y);
    }
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // The count is cleared two event-queue turns later. Notches from wheel events queued before
    // then are discarded.
    zoomAtPointer();
    EventQueue.invokeLater(new DeferredReset(this));
  }

}

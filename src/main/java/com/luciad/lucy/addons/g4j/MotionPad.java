/*
 * Turns a left-button drag on a Swing label into continuous motion in an OpenGL view. Each press
 * or drag stores the clamped offset of the pointer from the label's center. While the button is
 * held, an inner view listener runs after every render, scales that offset by the time since the
 * previous render, feeds it to the controller action, and asks for the next render. Releasing the
 * button removes the listener, which ends the loop.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.HighResolutionTimer;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.controller.composite.ALcdGLControllerAction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A motion pad that drives a controller. Dragging the mouse away from the center
 * sets a velocity that is applied on every render of the view. While dragging,
 * a red marker shows the current offset.
 */
class MotionPad extends JLabel
    implements MouseListener, MouseMotionListener {

  private final ILcyLucyEnv fLucyEnv;

  private ALcdGLControllerAction controllerAction;
  private ILcdGLView glView;
  private boolean dragging = false;
  /**
   * Shared between the mouse handlers, which write these offsets, and SpinTicker, which reads them
   * on every render.
   */
  private int fDeltaX = 0;
  private int fDeltaY = 0;
  private int maxDeltaX = Integer.MAX_VALUE;
  private int maxDeltaY = Integer.MAX_VALUE;

  private double scaleFactor = 1.0;

  private SpinTicker spinTicker = new SpinTicker();

  public MotionPad(ILcyLucyEnv aLucyEnv, ILcdGLView aGLView,
                   ALcdGLControllerAction aControllerAction, double aScaleFactor,
                   int aMaxX, int aMaxY) {
    fLucyEnv = aLucyEnv;
    setBorder(BorderFactory.createEtchedBorder());
    setHorizontalAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
    addMouseListener(this);
    addMouseMotionListener(this);
    glView = aGLView;
    controllerAction = aControllerAction;
    scaleFactor = aScaleFactor;
    maxDeltaX = aMaxX;
    maxDeltaY = aMaxY;
  }

  public void mousePressed(MouseEvent me) {
    // Equality with BUTTON1_MASK means a press with Shift, Ctrl or another button also held does
    // not start motion.
    if (me.getModifiers() == InputEvent.BUTTON1_MASK) {
      updateDelta(me);
      dragging = true;
      spinTicker.init();
      glView.addViewListener(spinTicker);
      glView.repaint();
    }
  }

  public void mouseReleased(MouseEvent me) {
    if (me.getButton() == MouseEvent.BUTTON1) {
      // Once the ticker is removed, nothing here requests further renders, so motion stops.
      glView.removeViewListener(spinTicker);
      dragging = false;
    }
  }

  public void mouseClicked(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent aEvent) {
  }

  public void mouseExited(MouseEvent aEvent) {
  }

  public void mouseDragged(MouseEvent e) {
    updateDelta(e);
  }

  /**
   * Mouse move does nothing
   *
   * @param e mouse event to report on.
   */
  public void mouseMoved(MouseEvent e) {
  }

  /**
   * Offsets are negated, so a pointer right of or below the center gives negative values, then
   * clamped to ±max. Example: width 100 and x 80 give -(80-50) = -30, which becomes -20 when
   * maxDeltaX is 20.
   */
  private void updateDelta(MouseEvent e) {
    fDeltaX = -(e.getX() - getWidth() / 2);
    if( fDeltaX > maxDeltaX) {
      fDeltaX = maxDeltaX;
    }
    else if(fDeltaX < -maxDeltaX) {
      fDeltaX = -maxDeltaX;
    }
    fDeltaY = -(e.getY() - getHeight() / 2);
    if( fDeltaY > maxDeltaY) {
      fDeltaY = maxDeltaY;
    }
    else if(fDeltaY < -maxDeltaY) {
      fDeltaY = -maxDeltaY;
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (dragging) {
      g.setColor(Color.red);
      int w = getWidth();
      int h = getHeight();
      int space = 5;
      // A zero max on one axis makes the pad one-dimensional, so a 3-pixel bar is drawn instead of
      // a dot. h/2 - fDeltaY recovers the clamped pointer position: h 100 and pointer y 30 give
      // fDeltaY 20 and a bar top of 29, kept within 0..h-3.
      if (maxDeltaX == 0) {
        int y = Math.min(h - 3, Math.max(0, h / 2 - fDeltaY - 1));
        g.fillRect(space, y, w - 2 * space - 1, 3);
      }
      else if (maxDeltaY == 0) {
        int x = Math.min(w - 3, Math.max(0, w / 2 - fDeltaX - 1));
        g.fillRect(x, space, 3, h - 2 * space - 1);
      }
      else {
        // The 5-pixel dot is centered on the clamped pointer, with its center held within 4..w-5
        // so it stays inside the pad.
        int x = Math.min(w - 5, Math.max(4, w / 2 - fDeltaX)) - 2;
        int y = Math.min(h - 5, Math.max(4, h / 2 - fDeltaY)) - 2;
        g.fillOval(x, y, 5, 5);
      }
    }
  }

  private class SpinTicker extends ALcdGLViewAdapter {

    private HighResolutionTimer timer = new HighResolutionTimer();
    private double lastTick;

    public void init() {
      lastTick = timer.start();
    }

    public void postRender(TLcdGLViewEvent aEvent) {
      timer.stop(lastTick);
      // Scaling by elapsed time ties speed to time rather than to frame count. For example, d 0.02
      // with scale 1 and fDeltaY 30 gives a step of 0.6 pixels.
      double d = timer.getElapsedTime() / 1000.0;
      lastTick = timer.start();
      int x = aEvent.getView().getWidth() / 2;
      int y = aEvent.getView().getHeight() - 20;

      double zoom_scale = scaleFactor;
      if (MapComponentInteractionDelegate.isScrollUpZoomOut(fLucyEnv)) {
        // Flips the direction of motion when the environment's scroll-up-zooms-out setting is on.
        zoom_scale = -zoom_scale;
      }
      d *= zoom_scale;

      double dx = x + d * fDeltaX;
      double dy = y + d * fDeltaY;


      // Simulates a press at a fixed anchor (horizontal center, 20 pixels above the bottom) and an
      // interaction to the anchor plus the scaled offset, then presses again at the end point of
      // that step.
      controllerAction.mousePressed(glView, x, y);
      controllerAction.interact(glView, dx, dy, d * fDeltaX, d * fDeltaY);
      controllerAction.mousePressed(glView, (int) dx, (int) dy);
      Thread.yield();

      // The pad repaint keeps the marker current, and the view repaint requests the next render,
      // which calls postRender again.
      repaint();
      glView.repaint();
    }
  }
}

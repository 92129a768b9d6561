/*
 * Hosts an OpenGL drawable in a lightweight Swing panel. The drawable renders off screen, and its
 * pixel reader, a SwingImageBuffer, is drawn onto the panel's Graphics either directly in render
 * or during normal painting. A repaint request paints once and then repeats about once per buffer
 * through a RepaintTask on a daemon timer. AWT mouse, key and wheel events, painting and printing
 * all pass through an optional AwtEventHandler.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.samples.common.ScreenScale;
import com.luciad.internal.view.PixelScaleSupport;
import com.luciad.internal.view.opengl.binding.AwtEventHandler;
import com.luciad.internal.view.opengl.binding.AwtHostListener;
import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.view.gl.api.GLApi;
import com.luciad.view.gl.api.GLContext;
import com.luciad.view.gl.api.GLEventListener;
import com.luciad.view.gl.api.GLRunnable;
import com.luciad.view.gl.api.GLUApi;
import com.luciad.view.opengl.binding.GlFormatSettings;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

public class SwingGLDrawable extends JPanel implements GLBindingHost, AwtHostListener {

  private static final String NAME_PREFIX = "Swing-ILcdGLDrawable-";
  private static final AtomicInteger idCounter = new AtomicInteger(0);
  /**
   * Guards drawable and repaintTimer between destroy and RepaintTask, which runs on the timer
   * thread.
   */
  final Object lock = new Object();
  private final AwtEventHandler listener;
  private Timer repaintTimer = null;
  private TimerTask repaintTask = null;

  OpenGLDrawable drawable;
  private Dimension size;
  private double pixelScale = ScreenScale.getDefaultScale();

  public SwingGLDrawable(AwtEventHandler eventHandler, int width, int height, GlFormatSettings context) {
    super();
    String name = NAME_PREFIX + idCounter.incrementAndGet();
    this.size = new Dimension(width, height);
    this.drawable = new SwingDrawableImpl(this, name, width, height, context);
    // Without enableEvents, a panel with no registered listeners would not receive these events in
    // processEvent.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                 | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    this.listener = eventHandler;
  }

  public boolean isDrawableReady() {
    return hasDrawable() && isShowing();
  }

  private boolean hasDrawable() {
    return drawable != null && drawable.isInitialized();
  }

  public void destroy() {
    synchronized (lock) {
      // Because this runs under the lock, a concurrently running RepaintTask sees either the live
      // drawable or null, never one that is being torn down.
      drawable.destroy();
      drawable = null;

      if (repaintTimer != null) {
        // Cancelling the timer also discards any RepaintTask still scheduled on it.
        repaintTimer.cancel();
      }
    }
  }

  public void addRenderListener(GLEventListener component) {
    drawable.addListener(component);
  }

  public void removeRenderListener(GLEventListener component) {
    drawable.removeListener(component);
  }

  public Dimension getDrawableSize() {
    return size;
  }

  @Override
  public GLApi getCapabilities() {
    return drawable.getGL();
  }

  public void setCapabilities(GLApi gl) {
    drawable.setGL(gl);
  }

  public GLUApi getGLU() {
    throw new UnsupportedOperationException("GLU support is not implemented in this OpenGL binding");
  }

  public void setGLU(GLUApi glu) {
    throw new UnsupportedOperationException("GLU support is not implemented in this OpenGL binding");
  }

  /**
   * Renders a frame and draws it at once on the panel's current Graphics, outside the normal paint
   * cycle, then also requests the usual repaint. Nothing happens until the drawable is
   * initialized.
   */
  public void render() {
    if (hasDrawable()) {
      drawable.repaint();
      if (isShowing()) {
        Graphics2D graphics = (Graphics2D) getGraphics();
        if (graphics != null) {
          drawable.withReader(reader -> ((SwingImageBuffer) reader).drawTo(new DelegatingGraphics2D(graphics)));
          repaint();
          return;
        }
      }
      // No graphics to draw on: hand the reader back without drawing
      drawable.withReader(reader -> {
      });
    }
  }

  @Override
  public void print(Graphics g) {
    super.print(g);
    if (listener != null) {
      listener.print(g);
    }
  }

  public Properties getProperties() {
    return drawable.getProperties();
  }

  public boolean isDrawableValid() {
    return drawable.isCurrent();
  }

  public GlFormatSettings getContext() {
    return drawable.getCapabilities();
  }

  public void addPostRenderListener(GLRunnable listener) {
    drawable.addTask(listener);
  }

  public void removePostRenderListener(GLRunnable listener) {
    drawable.removeTask(listener);
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (listener != null) {
      listener.paint(g, this::paintImpl);
    } else {
      paintImpl(g);
    }
  }

  @Override
  public void repaint() {
    // Until the drawable is initialized and the panel is showing, this schedules nothing, so early
    // layout calls are ignored.
    if (!isDrawableReady()) {
      return;
    }

    //Paint at least once
    super.repaint();
    // Repeat the repaint once per buffer
    if (repaintTask != null) {
      repaintTask.cancel();
    }
    // A new task is needed because a cancelled TimerTask cannot be rescheduled; cancelling the old
    // one first restarts the count of repeats.
    repaintTask = new RepaintTask(this);

    if (repaintTimer == null) {
      repaintTimer = new Timer(true);
    }
    // The first repeat comes after 200 ms, then one every 50 ms. With a buffer count of 3 the
    // repeats fall at about 200, 250 and 300 ms before the task cancels itself.
    repaintTimer.schedule(repaintTask, 200, 50);
  }

  /**
   * Lets RepaintTask reach JPanel.repaint directly, bypassing the override, which would schedule
   * yet another task.
   */
  void repaintSuper() {
    super.repaint();
  }

  private void paintImpl(Graphics g) {
    // Calling the superclass first paints the panel background before the frame is drawn over it.
    super.paintComponent(g);
    if (isVisible() && isDrawableReady()) {
      drawable.repaint();
      drawable.withReader(reader -> ((SwingImageBuffer) reader).drawTo((Graphics2D) g));
    }
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    // The pixel scale is refreshed before super.setBounds and the scaled size is computed after
    // it. The drawable is then resized to that device-pixel size.
    pixelScale = PixelScaleSupport.getPixelScale(this);
    super.setBounds(x, y, width, height);
    size = ScaledSizes.scaledDimension(this, width, height);
    drawable.resize((int) size.getWidth(), (int) size.getHeight());
  }

  public void shareContext(GLContext context) {
  }

  @Override
  public void processEvent(AWTEvent e) {
    if (listener != null) {
      listener.handleAWTEvent(e);
    }
    super.processEvent(e);
  }

  @Override
  public void addNotify() {
    if (listener != null) {
      listener.addNotify();
    }
    super.addNotify();
    // Read after super.addNotify, once the panel is part of a displayable hierarchy.
    pixelScale = PixelScaleSupport.getPixelScale(this);
  }

  public double getPixelScale() {
    return pixelScale;
  }

  @Override
  public boolean isLightweight() {
    return true;
  }

  @Override
  public GpuVendor getBinding() {
    return drawable.getBinding();
  }
}

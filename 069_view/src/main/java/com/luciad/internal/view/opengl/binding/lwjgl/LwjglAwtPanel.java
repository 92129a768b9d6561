/*
 * Heavyweight AWT panel that hosts an LWJGL GL context for a set of GL listeners. The context is
 * created lazily by initDrawable only once the panel is showing, either from addNotify or through
 * DeferredInitListener. All later GL work, such as reshape, pending tasks and teardown, runs
 * inside drawable.execute. Input events go first to an optional AwtEventHandler and then to normal
 * AWT dispatch; key events left unconsumed are matched against the panel's own InputMap and
 * ActionMap.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.gui.SwingUtil;
import com.luciad.internal.samples.common.SampleSettings;
import com.luciad.internal.util.GLDebugFlags;
import com.luciad.internal.view.PixelScaleUtil;
import com.luciad.internal.view.opengl.binding.AwtEventHandler;
import com.luciad.internal.view.opengl.binding.AwtHostListener;
import com.luciad.internal.view.opengl.binding.GLBindingHost;
import com.luciad.internal.view.opengl.binding.GpuVendor;
import com.luciad.view.opengl.binding.GlEventListener;
import com.luciad.view.opengl.binding.GlFormatSettings;
import com.luciad.view.opengl.binding.GlRenderContext;
import com.luciad.view.opengl.binding.GlRunnable;
import com.luciad.view.opengl.binding.GlSharedDrawable;
import com.luciad.view.opengl.binding.GlView;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class LwjglAwtPanel extends Panel implements GLBindingHost, AwtHostListener {
  private GlContext drawable;

  private GLListenerDispatcher renderer;

  /**
   * initialized survives removeNotify, so renderer.init runs only once even when a later addNotify
   * creates a new context; destroyed stops initDrawable from re-arming the deferred listener.
   */
  private boolean initialized = false;
  private boolean destroyed = false;
  private GlFormatSettings surface;
  private Dimension size;
  private double pixelScale = SampleSettings.getDefaultPixelScale();

  private final InputMap inputMap;
  private final ActionMap actionMap;
  private final AwtEventHandler awtHandler;
  private final DeferredInitListener deferredInitListener = new DeferredInitListener(this);

  LwjglAwtPanel(GlFormatSettings spec) {
    this(spec, null);
  }

  LwjglAwtPanel(GlFormatSettings surface, AwtEventHandler awtHandler) {
    this.surface = surface;
    renderer = new GLListenerDispatcher(this);
    inputMap = new InputMap();
    actionMap = new ActionMap();
    this.awtHandler = awtHandler;
    size = new Dimension();
    this.enableEvents(AWTEvent.KEY_EVENT_MASK
                      | AWTEvent.MOUSE_EVENT_MASK
                      | AWTEvent.MOUSE_MOTION_EVENT_MASK
                      | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
  }

  public boolean hasDrawable() {
    return drawable != null;
  }

  /**
   * Either creates the context now or, when the panel is not showing and not destroyed, re-arms
   * the deferred listener. Removing before adding keeps at most one registration of each listener.
   * Does nothing once a context exists.
   */
  final void initDrawable() {
    if (drawable == null && isShowing()) {
      drawable = GLBindingFactory.create(this, surface);
      drawable.execute(() -> {
        if (!initialized) {
          renderer.init();
          initialized = true;
        }
      });
    } else if (drawable == null && !destroyed) {
      // Not showing yet: retry once the panel is shown, resized, moved or added to a hierarchy
      removeComponentListener(deferredInitListener);
      addComponentListener(deferredInitListener);
      removeHierarchyListener(deferredInitListener);
      addHierarchyListener(deferredInitListener);
    }
  }

  /**
   * Stores the scaled size (300 by 200 at a pixel scale of 1.5 gives 450 by 300) and reshapes the
   * renderer only when a context already exists.
   */
  @Override
  public void setBounds(int x, int y, int width, int height) {
    pixelScale = PixelScaleUtil.getPixelScale(this);
    super.setBounds(x, y, width, height);
    final Dimension scaledDimension = ScaledSizes.scaledDimension(this, width, height);
    size = scaledDimension;
    if (hasDrawable()) {
      drawable.execute(() -> renderer.reshape(0, 0, (int) scaledDimension.getWidth(), (int) scaledDimension.getHeight()));
    }
  }

  /**
   * Calls paint directly instead of first clearing the background, as Component.update would.
   */
  @Override
  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Tasks queued by runNow or runWhenReady run here inside the context; without a context they
   * stay queued.
   */
  @Override
  public void paint(Graphics g) {
    if (hasDrawable()) {
      drawable.execute(() -> {
        renderer.runPendingTasks();
        drawable.initialize();
      });
    }
  }

  /**
   * Releases listener resources inside the context before destroying it. destroyed is set even
   * when no context exists, so a hidden panel stops waiting for deferred creation.
   */
  public void destroy() {
    if (drawable != null) {
      drawable.execute(renderer::destroy);
      drawable.destroy();
      drawable = null;
    }
    destroyed = true;
  }

  public synchronized void addListener(GlEventListener aL) {
    renderer.addListener(aL);
  }

  public synchronized void removeListener(GlEventListener aL) {
    renderer.removeListener(aL);
  }

  public Dimension getDrawableSize() {
    return size;
  }

  @Override
  public GlView getGL() {
    assert GLDebugFlags.SKIP_CONTEXT_ASSERTIONS || this.isCurrent(): "ILcdGL must only be used when the ILcdGLDrawable is current.";
    return renderer.getGLContext();
  }

  public void installGL(GlView context) {
    renderer.setGLContext(context);
  }

  public GlRenderContext getRenderContext() {
    return renderer.getRenderContext();
  }

  public void setRenderContext(GlRenderContext context) {
    renderer.setRenderContext(context);
  }

  public void repaintNow() {
    this.paint(getGraphics());
  }

  public Properties getDrawableProperties() {
    return renderer.getProperties();
  }

  public boolean isCurrent() {
    return hasDrawable() && drawable.isCurrent();
  }

  public GlFormatSettings getSurfaceSpec() {
    return surface;
  }

  public void runNow(GlRunnable aG) {
    renderer.addPendingTask(aG);
  }

  /**
   * Tries to create the context first; if the panel is still not showing, the task is queued and
   * runs on the first paint after a context exists.
   */
  public void runWhenReady(GlRunnable aG) {
    initDrawable();
    if (hasDrawable()) {
      drawable.execute(() -> aG.run(this));
    } else {
      runNow(aG);
    }
  }

  public void notifyChanged(GlSharedDrawable changeType) {
  }

  public InputMap getInputMap() {
    return inputMap;
  }

  public ActionMap getActionMap() {
    return actionMap;
  }

  /**
   * The optional handler sees every event before normal AWT dispatch to listeners.
   */
  @Override
  public void processEvent(AWTEvent e) {
    if (awtHandler != null) {
      awtHandler.handleAWTEvent(e);
    }
    super.processEvent(e);
  }

  /**
   * Registered key listeners run first; only an event they leave unconsumed is matched against the
   * panel's key bindings.
   */
  @Override
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    if (e.isConsumed()) {
      return;
    }
    if (this.handleKeyEvent(e)) {
      e.consume();
    }
  }

  /**
   * KEY_TYPED events map to a character keystroke. Pressed and released events map to key code and
   * modifiers, with onKeyRelease true for a release, so a binding registered for a Ctrl+S press
   * does not fire again on release. Returns true only if a bound action was notified.
   */
  private boolean handleKeyEvent(KeyEvent event) {
    KeyStroke ks;
    if (event.getID() == KeyEvent.KEY_TYPED) {
      ks = KeyStroke.getKeyStroke(event.getKeyChar());
    } else {
      ks = KeyStroke.getKeyStroke(event.getKeyCode(), event.getModifiers(), event.getID() != KeyEvent.KEY_PRESSED);
    }

    InputMap im = this.getInputMap();
    ActionMap am = this.getActionMap();

    if (im != null && am != null && isEnabled()) {
      Object binding = im.get(ks);
      Action action = (binding == null) ? null : am.get(binding);
      if (action != null) {
        return SwingUtilities.notifyAction(action, ks, event, this, event.getModifiers());
      }
    }
    return false;
  }

  @Override
  public void print(Graphics g) {
    if (awtHandler != null) {
      awtHandler.print(g);
    }
  }

  /**
   * The handler is notified before the peer exists; drawable creation runs on the event dispatch
   * thread after super.addNotify, because initDrawable needs the panel to be showing.
   */
  @Override
  public void addNotify() {
    if (awtHandler != null) {
      awtHandler.addNotify();
    }
    super.addNotify();
    SwingUtil.runOnEDT(this::initDrawable);
    pixelScale = PixelScaleUtil.getPixelScale(this);
  }

  /**
   * Destroys the context but not the dispatcher and leaves destroyed false, so a later addNotify
   * creates a fresh context while initialized stops renderer.init from running twice.
   */
  @Override
  public void removeNotify() {
    super.removeNotify();
    if (drawable != null) {
      drawable.destroy();
      drawable = null;
    }
  }

  public double getPixelScale() {
    return pixelScale;
  }

  @Override
  public GpuVendor getPlatform() {
    return drawable.getBinding();
  }
}

/*
 * Builds a Lightspeed view on a surface chosen in the constructor: an offscreen framebuffer
 * wrapped by a HighResolutionHolder when the resolution scale is not 1, or an on-screen GL
 * component that either shares a context with a 1x1 offscreen drawable or stands alone. The
 * constructor then adds Swing overlay hosting, initializes the view core and registers the view.
 * invalidate records a pending repaint under a lock and asks the RepaintScheduler for a render,
 * while flushRendering renders synchronously until the view core is idle, then once more if a
 * repaint was requested meanwhile.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.view.ScaleUtil;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.internal.view.opengl.binding.AwtDrawableFactory;
import com.luciad.internal.view.opengl.binding.GLBinding;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.drawable.ContextParams;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.gl.drawable.SurfaceHandle;
import com.luciad.view.gl.drawable.SurfaceOptions;
import com.luciad.view.gl.drawable.RenderSurface;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A Lightspeed view that renders through an OpenGL component, or into an offscreen framebuffer when a resolution
 * scale other than 1 is configured.
 */
public class GLView extends AbstractLightspeedView {

   static final Logger LOGGER = LoggerFactory.getLogger(GLView.class);


  /**
   * Heavyweight overlay host; null when the component is lightweight, when background clearing is
   * off, or when rendering offscreen.
   */
  private OverlayViewport overlayPane;
  private RepaintScheduler paintController;
  /**
   * Set by each invalidate and cleared before each display in flushRendering; read and written
   * only while holding lock.
   */
  private boolean repaintPending = false;
  private final Object lock = new Object();
  /**
   * Non-null only when the resolution scale differs from 1; then getComponent and
   * getSwingComponent return its components instead of glComponent.
   */
  private HighResolutionHolder snapshotView;
  GLBinding glComponent;

  public GLView() throws UnsatisfiedLinkError {
    this(RenderSurfaceConfig.create());
  }

  /**
   * Must run on the event dispatch thread (asserted). The overlay branch uses getGLDrawable(), so
   * it comes after initDrawables has been given the drawables.
   */
  GLView(RenderSurfaceConfig aRenderSurfaceConfig) {
    assert EventQueue.isDispatchThread();
    double resolutionScale = aRenderSurfaceConfig.getResolutionScale();

    ILcdGLDrawable paintable;
    ILcdGLDrawable drawable;
    // Any scale other than exactly 1.0 takes the offscreen path: drawable stays null and no GL
    // component is made, so glComponent stays null.
    if (resolutionScale != 1d) {
      //no GL component on screen: render into an offscreen framebuffer instead
      paintable = FramebufferUtil.createBuffer(aRenderSurfaceConfig, true);
      drawable = null;
    } else {
      SurfaceHandle surfaceHandle;
      if (ALcdGLBinding.getInstance().getGLDrawableFactory().isContextSharingSupported()) {
        TLcdPair<ILcdGLDrawable, SurfaceHandle> surfacePair = createSurfacePair(aRenderSurfaceConfig);
        drawable = surfacePair.getKey();
        surfaceHandle = surfacePair.getValue();
      } else {
        drawable = null;
        surfaceHandle = createGLComponent(aRenderSurfaceConfig.getPixelFormat(), aRenderSurfaceConfig.getGraphicsDevice(), null);
      }

      paintable = surfaceHandle.getGLDrawable();
      glComponent = (GLBinding) surfaceHandle.getComponent();
      glComponent.setSharedDrawable(drawable);
      glComponent.setMinimumSize(MIN_SIZE);

      // The configured width and height are divided by the component's scale, e.g. a 1600x1200
      // config at scale 2.0 asks for 800x600; the casts truncate.
      double scaling = ScaleUtil.getScale(surfaceHandle.getComponent());
      glComponent.setPreferredSize(new Dimension((int) (aRenderSurfaceConfig.getWidth() / scaling), (int) (aRenderSurfaceConfig.getHeight() / scaling)));
    }
    paintController = new RepaintScheduler(this);

    applyConfig(aRenderSurfaceConfig);

    initDrawables(paintable, drawable, aRenderSurfaceConfig);

    // A lightweight component hosts overlays directly with TLcdOverlayLayout; a heavyweight one
    // gets an OverlayViewport that is registered with the GL drawable, fills the component through
    // BorderLayout.CENTER and lays out its own panel with the overlay layout.
    if (glComponent != null && aRenderSurfaceConfig.isClearBackground() && ((Component) glComponent).isLightweight()) {
      glComponent.setLayout(new TLcdOverlayLayout());
    } else if (glComponent != null && aRenderSurfaceConfig.isClearBackground()) {
      overlayPane = new OverlayViewport(this);
      overlayPane.getOverlayPanel().setLayout(new TLcdOverlayLayout());
      getGLDrawable().addOverlay(overlayPane);
      glComponent.setLayout(new BorderLayout());
      glComponent.add(overlayPane, BorderLayout.CENTER);
    } else {
      overlayPane = null;
    }

    if (resolutionScale != 1d) {
      snapshotView = new HighResolutionHolder();
      snapshotView.initialize(aRenderSurfaceConfig, this);
    }

    //initiate the render context
    getViewCore().initialize(false);

    //verify the GL context was created correctly
    assert ((ViewHost) getRenderContext()).isActive();

    //register this view
    ViewRegistry.register(this, true);
  }

  /**
   * Picks the holder's inner component when offscreen, else the GL component if lightweight, else
   * the overlay panel, and null for a heavyweight component without background clearing.
   */
  public JComponent getSwingComponent() {
    getViewCore().initialize(false);

    if (snapshotView != null) {
      return (JComponent) snapshotView.getInnerComponent();
    } else {
      if (((Component) glComponent).isLightweight()) {
        return (JComponent) glComponent;
      } else if (overlayPane != null) {
        return overlayPane.getOverlayPanel();
      } else {
        return null;
      }
    }
  }

  /**
   * The pixel format is cloned before double buffering is turned off, so the config's own format
   * is unchanged and is still what createGLComponent receives. The offscreen drawable is displayed
   * once before the component is created to share with it.
   */
  TLcdPair<ILcdGLDrawable, SurfaceHandle> createSurfacePair(RenderSurfaceConfig aRenderSurfaceConfig) {
    //make a 1x1px offscreen drawable that is shared with the real one

    ContextParams pixelFormat = aRenderSurfaceConfig.getPixelFormat();
    pixelFormat = (ContextParams) pixelFormat.clone();
    pixelFormat.setDoubleBuffered(false);
    RenderSurface drawable = ALcdGLBinding.getInstance().getGLDrawableFactory().createGLOffScreenDrawable(1, 1,
                                                                                                  pixelFormat,
                                                                                                  new SurfaceOptions(),
                                                                                                  aRenderSurfaceConfig.getMultisampleFormat());
    drawable.display();
    SurfaceHandle surfaceHandle = createGLComponent(aRenderSurfaceConfig.getPixelFormat(), aRenderSurfaceConfig.getGraphicsDevice(), drawable);
    return new TLcdPair<>(drawable, surfaceHandle);
  }

  /**
   * Creates the GL component for this view to use.
   *
   * @param aFormatConfig the pixel format of the component
   * @param device the graphics device of the component
   * @param aGLDrawable the drawable to share with, or {@code null}
   * @return the component and its drawable.
   */
  protected SurfaceHandle createGLComponent(ContextParams aFormatConfig, GraphicsDevice device, ILcdGLDrawable aGLDrawable) throws UnsatisfiedLinkError {
    AwtViewPeer viewPeer = new AwtViewPeer(this);
    return ((AwtDrawableFactory) ALcdGLBinding.getInstance().getGLDrawableFactory()).createSurface(aFormatConfig, new SurfaceOptions(),
                                                                                                                                  device, aGLDrawable,
                                                                                                                                  viewPeer);
  }

  /**
   * The pending flag is set even when aReRender is false, so a following flushRendering still ends
   * with a display; only a re-render request schedules an asynchronous paint.
   */
  @Override
  public void invalidate(boolean aReRender, Object aObject, String aString) {
    super.invalidate(aReRender, aObject, aString);

    synchronized (lock) {
      repaintPending = true;
    }
    if (aReRender) {
      paintController.schedule();
    }
  }

  /**
   * Does nothing without a view core. Each display is preceded by clearing repaintPending under
   * the lock, so an invalidate arriving during a display sets it again; once the core is idle the
   * flag is read and cleared atomically and triggers one last display if set. Example: the first
   * display leaves the queue busy, a second empties it, and an invalidate during that second
   * display yields a third.
   */
  @Override
  void flushRendering() {
    if (getViewCore() != null) {
      //invalidate the view before painting
      invalidate(true, this, "");

      synchronized (lock) {
        repaintPending = false;
      }
      getGLDrawable().display();

      //keep on rendering until the render queue is empty
      while (!isRenderQueueEmpty()) {
        synchronized (lock) {
          repaintPending = false;
        }
        getGLDrawable().display();
      }
      boolean repaintPendingCopy;
      synchronized (lock) {
        repaintPendingCopy = repaintPending;
        repaintPending = false;
      }
      if (repaintPendingCopy) {
        getGLDrawable().display();
      }
    }
  }

  @Override
  boolean isRenderQueueEmpty() {
    return getViewCore().isIdle();
  }

  @Override
  public java.awt.Component getComponent() {
    getViewCore().initialize(false);

    if (snapshotView != null) {
      return snapshotView.getComponent();
    }
    return (java.awt.Component) glComponent;
  }

  /**
   * Only the overlay pane's visibility changes; without an overlay pane this does nothing.
   */
  @Override
  void setPaintingEnabled(boolean aEnabled) {
    if (overlayPane != null) {
      overlayPane.setOverlayVisible(aEnabled);
    }
  }

  @Override
  void processEvent(AWTEvent e) {
    if (this.glComponent != null) {
      this.glComponent.processEvent(e);
    }
  }

  /**
   * A fresh KeyStrokeHolder keys the action maps and is returned as the handle for unbindKey; the
   * overlay pane binds with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so the key works while it or a
   * component inside it has focus.
   */
  @Override
  Object bindKey(KeyStroke stroke, Action action) {
    KeyStrokeHolder holder = new KeyStrokeHolder(stroke);

    if (overlayPane != null) {
      overlayPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, holder);
      overlayPane.getActionMap().put(holder, action);
    }
    if (glComponent != null) {
      glComponent.getInputMap().put(stroke, holder);
      glComponent.getActionMap().put(holder, action);
    }
    return holder;
  }

  /**
   * keyMapKey must be the holder returned by bindKey; the stroke leaves the input maps and the
   * holder leaves the action maps.
   */
  @Override
  void unbindKey(Object keyMapKey) {
    KeyStroke stroke = ((KeyStrokeHolder) keyMapKey).keyStroke;
    if (overlayPane != null) {
      overlayPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(stroke);
      overlayPane.getActionMap().remove(keyMapKey);
    }
    if (glComponent != null) {
      glComponent.getInputMap().remove(stroke);
      glComponent.getActionMap().remove(keyMapKey);
    }
  }

  @Override
  public Container getContainer() {
    return getSwingComponent();
  }

  private static final Dimension MIN_SIZE = new Dimension(1, 1);
}

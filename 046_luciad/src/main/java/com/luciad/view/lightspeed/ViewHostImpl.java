/*
 * Connects a view to its host services. Events and key bindings are forwarded only when the view
 * is an AbstractLightspeedView. attachGL and detachGL must alternate: attach picks an imaging
 * engine provider (a new loader, or the one from a source view), attaches it and starts the render
 * loop. Detach detaches the provider and queues a release task that disposes it and runs the
 * loop's pending work. A replaced provider is disposed later on the render loop. destroy ends the
 * render loop and, except for FX views, disposes the host frame.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.SwingInvoker;
import com.luciad.internal.lightspeed.ImagingEngineProvider;
import com.luciad.internal.util.access.QueryAccessor;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.internal.view.atmosphere.capture.EventDispatcher;
import com.luciad.internal.view.layerstyle.LayerPainter;
import com.luciad.internal.view.placement.IconAtlasManager;
import com.luciad.internal.view.raster.texture.TextureProvider;
import com.luciad.internal.view.core.context.ViewStateTracker;
import com.luciad.shape.PickedShape;
import com.luciad.util.cache.ResourceCache;
import com.luciad.view.render.context.ContextCleanup;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Routes the interactions between a view and its host: events, key bindings, the imaging engine, picking and the
 * host frame.
 */
class ViewHostImpl extends TLspViewServices implements com.luciad.internal.lightspeed.ViewHost {
  private JFrame frame;
  private boolean attached = false;

  /**
   * Runs view tasks with a paint context; it also serves as the event dispatcher.
   */
  private final PaintExecutor renderLoop;
  private final LayerPainter targetResolver = new LayerPainter();
  private final ViewStateTracker actionBinder;
  private PickSupport pickHelper;

  /**
   * Set by attachGL or setWeakTarget, and cleared by the release task of detachGL if it is
   * unchanged by then.
   */
  private ImagingEngineProvider imagingEngine;

  ViewHostImpl(ILspView aView, RenderSurfaceConfig aConfig) {
    super(aView, aConfig);
    renderLoop = new PaintExecutor(aView);
    actionBinder = new ViewStateTracker(aView);
    pickHelper = new PickSupport();
  }

  @Override
  public ViewRenderer getView() {
    return ((LightspeedViewImpl) DebugSupport.getAccessor().access(view)).getInteractionSupport();
  }

  /**
   * Returns the view which should receive event notifications (mouse messages).
   * In case of an {@link AbstractLightspeedView} it is the view itself, else {@code null}.
   */
  private AbstractLightspeedView getEventTarget() {
    return view instanceof AbstractLightspeedView ? (AbstractLightspeedView) view : null;
  }

  @Override
  public void processEvent(AWTEvent aEvent) {
    AbstractLightspeedView target = getEventTarget();
    if (target != null) {
      target.processEvent(aEvent);
    }
  }

  /**
   * Binds the specified KeyStroke to the specified Action.
   * In case of an {@link AbstractLightspeedView}, this just delegates to it; otherwise nothing is bound and
   * {@code null} is returned.
   */
  @Override
  public Object bindKey(KeyStroke aStroke, Action aAction) {
    AbstractLightspeedView target = getEventTarget();
    return target != null ? target.registerKeyBinding(aStroke, aAction) : null;
  }

  @Override
  public void unbindKey(Object aBindingData) {
    AbstractLightspeedView target = getEventTarget();
    if (target != null) {
      target.unregisterKeyBinding(aBindingData);
    }
  }

  @Override
  public ImagingEngineProvider getWeakTarget() {
    // Requires a provider to be set; it is validated on each access before being returned.
    imagingEngine.ensureValid();
    return imagingEngine;
  }

  @Override
  public void setWeakTarget(ImagingEngineProvider aEngine) {
    ImagingEngineProvider previous = imagingEngine;
    // The old provider is captured first and disposed later by the render loop, with the paint
    // context that the loop supplies, rather than on this thread.
    renderLoop.schedule((v, p) -> previous.dispose(p), "Replace imaging engine provider");
    imagingEngine = aEngine;
  }

  @Override
  public TextureProvider createPainter(QueryAccessor layer, ILcdGLDrawable context) {
    return imagingEngine.createTextureProvider(layer, view, context);
  }

  @Override
  public LayerPainter getTargetResolver() {
    return targetResolver;
  }

  public PaintExecutor getRenderLoop() {
    return renderLoop;
  }

  @Override
  void attachGL(ILcdGLDrawable aRenderContext, ILspView aSource, RenderSurfaceConfig aConfig) {
    // Attach and detach must alternate; these assertions only fire when assertions are enabled.
    assert !attached;
    super.initialize(aRenderContext, aSource, aConfig);
    // Without a source view a fresh loader is created; otherwise the source's provider is reused,
    // so both views share it.
    if (aSource == null) {
      imagingEngine = new ViewImagingEngineLoader();
    } else {
      imagingEngine = ((com.luciad.internal.lightspeed.ViewHost) aSource.getServices()).getWeakTarget();
    }
    imagingEngine.attach(view, aRenderContext);
    renderLoop.init();
    // Marked attached only after the provider and render loop are set up, so isActive reports
    // false until then.
    attached = true;
  }

  @Override
  void detachGL(ILcdGLDrawable aCleanupContext, ILcdGLDrawable aRenderContext) {
    assert attached;
    super.finishRendering(aCleanupContext, aRenderContext);
    imagingEngine.detach(view, aCleanupContext);
    // Runs on release: it disposes the detached provider, clears the field if it still holds that
    // provider, and passes the same context to the render loop's pending work.
    ImagingEngineProvider detached = imagingEngine;
    aRenderContext.addReleaseTask((ContextCleanup) pc -> {
      detached.dispose(pc);
      if (imagingEngine == detached) {
        imagingEngine = null;
      }
      renderLoop.renderPending(pc);
      return false;
    });
    // isActive reports false from here on, although disposal waits for the context's release.
    attached = false;
  }

  @Override
  public ViewStateTracker getOverlay() {
    return actionBinder;
  }

  @Override
  void destroy() {
    super.destroy();

    // For views other than TLspFXView, the host frame, if one was set, is disposed through
    // SwingInvoker.
    if (!(view instanceof TLspFXView)) {
      SwingInvoker.invokeNowOrLater(() -> {
        if (frame != null) {
          frame.dispose();
        }
      });
    }

    renderLoop.destroy();
  }

  @Override
  public void setFrame(JFrame aFrame) {
    frame = aFrame;
  }

  @Override
  public JFrame getFrame() {
    return frame;
  }

  @Override
  public boolean isActive() {
    return attached;
  }

  @Override
  public PickedShape pickAt(TLspContext ref, double x, double y) {
    return pickHelper.pickShape(ref, x, y);
  }

  @Override
  public boolean containsPoint(TLspContext ref, double x, double y) {
    return pickHelper.isInDistanceRange(ref, x, y);
  }

  /**
   * One icon atlas manager per view is kept in the shared cache, keyed by the view and a fixed
   * label. Synchronization makes the lookup and the store a single step for callers on this host,
   * so two threads cannot each create one.
   */
  @Override
  public synchronized IconAtlasManager getPaintContext() {
    ResourceCache queue = getMultiKeyCache();
    Object[] os = new Object[]{view, "Icon Atlas Support",};
    IconAtlasManager atlasManager = (IconAtlasManager) queue.lookup(os);
    if (atlasManager == null) {
      atlasManager = new IconAtlasManager(view);
      queue.store(os, atlasManager);
    }
    return atlasManager;
  }

  @Override
  public EventDispatcher getEventDispatcher() {
    return getRenderLoop();
  }
}

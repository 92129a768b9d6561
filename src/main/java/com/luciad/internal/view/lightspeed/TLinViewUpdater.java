package com.luciad.internal.view.lightspeed;

import com.luciad.internal.TLinSystemProperties;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.view.ILinStereoDevice;
import com.luciad.internal.lightspeed.view.draping.TLinTerrainSupport;
import com.luciad.internal.lightspeed.view.layer.terrain.DrapingTerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterLayerTracker;
import com.luciad.internal.lightspeed.view.resources.gl.TLinRenderTargetKeys;
import com.luciad.internal.lightspeed.view.resources.rendertarget.ColorTextureRenderTarget;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.internal.monitoring.TLinViewPerformanceMonitor;
import com.luciad.internal.view.lightspeed.transparency.AllOpacityTransparency;
import com.luciad.internal.view.lightspeed.transparency.PaintStepList;
import com.luciad.internal.view.lightspeed.transparency.TransparencyAlgorithm;
import com.luciad.internal.view.lightspeed.transparency.TransparencyCallbackProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspPaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Contains some of the internal view updating logic of a Lightspeed view.
 */
public class TLinViewUpdater implements ILcdGLEventListener {

  /**
   * Read once at class load, so later changes to the system property have no effect on running
   * views.
   */
  private static final Boolean drapingOnMeshTiles = TLinSystemProperties.getBoolean("com.luciad.view.lightspeed.drapingOnMeshTiles");

  private static boolean loggedWarning = false;

  /**
   * Profile built with version numbers 3 and 0 and no extensions.
   */
  private static final TLspOpenGLProfile minimumProfile = new TLspOpenGLProfile(null, 3, 0, null);

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinViewUpdater.class.getName());

  private static final TLinSystemProperty<Boolean> drapingEnabled = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.draping", true, sLogger);

  /**
   * Read only in the constructor, so changing it afterwards does not affect updaters that already
   * exist.
   */
  public static final TLinSystemProperty<Boolean> USE_FBO =
      TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.useFBO", false, sLogger);
  /**
   * A single identity key shared by all updaters; the view key and the updater itself are what
   * make each FBO key set distinct.
   */
  private static final Object fboRenderTargetKey = new TLinIdentityString("FBO render target");

  /**
   * The left eye comes first, then the right.
   */
  static final TLspPaintPhase.PaintStereo[] stereoPaintPhases = new TLspPaintPhase.PaintStereo[]{
      TLspPaintPhase.PaintStereo.STEREO_LEFT,
      TLspPaintPhase.PaintStereo.STEREO_RIGHT
  };

  private static Logger performanceLogger = Logger.getLogger("performance.com.luciad.view.lightspeed");

  private TLinViewPerformanceMonitor performanceMonitor;

  private final ILspView view;
  private final TLinViewSupport viewSupport;

  private final float[] backgroundColor = new float[4];

  //Id to uniquely identify the updater
  private final static AtomicInteger instanceCounter = new AtomicInteger();
  /**
   * Starts at 1 for the first updater and never repeats while the counter does not wrap.
   */
  private final int instanceId = instanceCounter.incrementAndGet();

  private ViewUpdaterDisplayListener bypassDisplayListener;
  private PostDisplayListener postDisplayListener;

  /**
   * Concurrent queues let listeners and effects be added or removed from any thread while they are
   * iterated. Adding the same listener twice registers it twice, and a removal drops only one
   * occurrence.
   */
  private final Collection<ILspViewListener> viewListeners = new ConcurrentLinkedQueue<ILspViewListener>();
  private final Collection<ALinViewEffect> viewEffects = new ConcurrentLinkedQueue<ALinViewEffect>();

  private final TransparencyAlgorithm transparencyPhases = new AllOpacityTransparency();
  private boolean paintingFinished = true;
  private boolean disposed = false;
  private DrapingTerrainLayer drapingTerrainLayer;
  private ILspTaskExecutorListener taskExecutorListener;
  private final TransparencyCallbackProvider transparencySupport;
  private final RasterLayerTracker rasterLayerTracker;

  private final PaintStepList transparencyRenderer;
  // 515 is GL_LEQUAL
  private final DepthState opaqueDepthState = new DepthState(true, 515, true);
  /**
   * Uses the same 515 comparison as the opaque state, with both flags false.
   */
  private final DepthState transparentDepthState = new DepthState(false, 515, false);

  /**
   * Used to make transparency writing to depth buffer configurable.
   * Disabled by default, can be enabled by calling {@link #setTransparencyWriteDepth(boolean)}
   */
  private boolean transparencyWriteDepth = false;

  private boolean paintInProgress = false;

  private ILinStereoDevice stereoDevice = null;

  private Object[] sharedGLKeys;
  private boolean needsSharing = false;
  private final RenderState renderState = new RenderState();

  /**
   * Order matters here: the raster tracker needs the draping layer, and the transparency callback
   * needs both the renderer and the tracker.
   */
  public TLinViewUpdater(ILspView aView, TLinViewSupport aViewSupport) {
    this.view = aView;
    this.viewSupport = aViewSupport;

    performanceMonitor = new TLinViewPerformanceMonitor(view);
    // The listener keeps the view only through a weak reference.
    this.taskExecutorListener = new ViewInvalidatingTaskListener(view);
    // destroyLayers removes this listener through the no-argument getTaskExecutor(); both
    // overloads must return the same executor, or the listener stays registered.
    view.getServices().getTaskExecutor(null).addTaskListener(taskExecutorListener);
    drapingTerrainLayer = new DrapingTerrainLayer();
    drapingTerrainLayer.setSnapTarget(false);

    // Throws ClassCastException if the view's terrain support is not a TLinTerrainSupport.
    TLinTerrainSupport ts = (TLinTerrainSupport) view.getServices().getTerrainSupport();
    ts.setDrapingTerrainLayer(drapingTerrainLayer);
    rasterLayerTracker = new RasterLayerTracker(view, drapingTerrainLayer);
    ts.setRasterLayerTracker(rasterLayerTracker);

    // callback for transparent paint
    transparencyRenderer = new PaintStepList();
    transparencySupport = new TransparencyCallbackProvider(transparencyRenderer, rasterLayerTracker);
    transparencyPhases.setCallback(TLspPaintPhase.PaintOpacity.ALL, transparencySupport.getCallback());

    // keys identifying the FBO render target of this view
    if (USE_FBO.getValue()) {
      // Stays null when USE_FBO is false at construction time.
      sharedGLKeys = new Object[]{TLinRenderTargetKeys.getKey(this.view), this, fboRenderTargetKey};
    }
  }

  public void init() {
  }

  /**
   * The drawable has been (re)initialized: the view listeners hear postInit.
   */
  @Override
  public void init(ILcdGLDrawable aGLDrawable) {
    disposed = false;
    for (ILspViewListener listener : viewListeners) {
      listener.postInit(view, aGLDrawable);
    }
  }

  /**
   * Renders the view: the bypass display listener, when set, draws instead of the layers; the
   * post display listener hears of every rendered frame.
   */
  @Override
  public void display(ILcdGLDrawable aGLDrawable) {
    if (disposed || paintInProgress) {
      return;
    }
    paintInProgress = true;
    try {
      performanceMonitor.viewUpdateStarted();
      if (bypassDisplayListener != null) {
        bypassDisplayListener.display(aGLDrawable);
      } else {
        render(aGLDrawable);
      }
    } finally {
      performanceMonitor.viewUpdateFinished();
      paintInProgress = false;
    }
    if (postDisplayListener != null) {
      postDisplayListener.postDisplay(aGLDrawable);
    }
  }

  /**
   * The drawable got a new size: the view-world transformation follows it.
   */
  @Override
  public void reshape(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight) {
    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    if (v2w != null && aWidth > 0 && aHeight > 0 && (v2w.getWidth() != aWidth || v2w.getHeight() != aHeight)) {
      v2w.setSize(aWidth, aHeight);
    }
    view.invalidate(false, this, "Drawable reshaped");
  }

  /**
   * The display mode or device of the drawable changed: the view is painted again.
   */
  @Override
  public void displayChanged(ILcdGLDrawable aGLDrawable, boolean aModeChanged, boolean aDeviceChanged) {
    view.invalidate(true, this, "Display changed");
  }

  /**
   * The drawable is being disposed: the view listeners hear preDispose, and nothing is rendered
   * until the drawable is initialized again.
   */
  @Override
  public void dispose(ILcdGLDrawable aGLDrawable) {
    for (ILspViewListener listener : viewListeners) {
      listener.preDispose(view, aGLDrawable);
    }
    disposed = true;
  }

  /**
   * One frame: the view listeners and view effects hear preRender, the buffers are cleared to the
   * view's background, and the paint steps of the view's layers are painted in the order of the
   * view's painting order, in three phases: the draped content (opaque and transparent together,
   * blended), the opaque content that is not draped (writing depth) and the transparent content
   * that is not draped (writing depth only when asked). Painting counts as finished when every
   * layer reports a complete paint.
   */
  private void render(ILcdGLDrawable aGLDrawable) {
    for (ILspViewListener listener : viewListeners) {
      listener.preRender(view, aGLDrawable);
    }
    ILcdGL gl = aGLDrawable.getGL();
    ALspViewXYZWorldTransformation v2w = view.getViewXYZWorldTransformation();
    // With an FBO (USE_FBO), the frame is rendered into the view's FBO render target, and then
    // drawn on the drawable.
    TLinGLRenderTargetResource fboTarget = null;
    if (sharedGLKeys != null) {
      fboTarget = getFBORenderTarget(aGLDrawable, v2w.getWidth(), v2w.getHeight());
      view.getServices().getRenderTargetStack().push(fboTarget);
    }
    gl.glViewport(0, 0, v2w.getWidth(), v2w.getHeight());
    view.getBackground().getComponents(backgroundColor);
    gl.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
    gl.glClear(GLBufferUtilities.getClearMask());
    v2w.apply(aGLDrawable);
    // View effects (such as the atmosphere) draw on the cleared frame, before the layers.
    for (ALinViewEffect effect : viewEffects) {
      effect.preRender(view, aGLDrawable, TLspPaintPhase.PaintStereo.NON_STEREO);
    }

    collectPaintSteps();
    boolean complete = true;

    // Draped content: opaque and transparent parts together, blended over what is there.
    gl.glPushAttrib(-1);
    try {
      // GL_BLEND; GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA for the colour, GL_ONE, GL_ONE_MINUS_SRC_ALPHA for alpha
      gl.glEnable(3042);
      gl.glBlendFuncSeparate(770, 771, 1, 771);
      complete &= paintPhase(aGLDrawable, TLinPaintPassConstants.ALL_DRAPING);
    } finally {
      gl.glPopAttrib();
    }

    opaqueDepthState.setUp(aGLDrawable);
    try {
      complete &= paintPhase(aGLDrawable, TLinPaintPassConstants.OPAQUE_NOT_DRAPING);
    } finally {
      opaqueDepthState.cleanUp(aGLDrawable);
    }

    DepthState transparentState = transparencyWriteDepth ? opaqueDepthState : transparentDepthState;
    gl.glPushAttrib(-1);
    transparentState.setUp(aGLDrawable);
    try {
      gl.glEnable(3042);
      gl.glBlendFuncSeparate(770, 771, 1, 771);
      complete &= paintPhase(aGLDrawable, TLinPaintPassConstants.TRANSPARENT_NOT_DRAPING);
    } finally {
      transparentState.cleanUp(aGLDrawable);
      gl.glPopAttrib();
    }

    for (ALinViewEffect effect : viewEffects) {
      effect.postRender(view, aGLDrawable);
    }
    if (fboTarget != null) {
      view.getServices().getRenderTargetStack().pop();
      gl.glPushAttrib(-1);
      try {
        // GL_TEXTURE_2D
        gl.glEnable(3553);
        ((ColorTextureRenderTarget) fboTarget.getRenderTarget()).useColorTexture(aGLDrawable);
        TLinViewUtilitiesInternal.renderScreenSpaceQuad(aGLDrawable);
        gl.glBindTexture(3553, 0);
      } finally {
        gl.glPopAttrib();
      }
    }
    for (ILspViewListener listener : viewListeners) {
      listener.postRender(view, aGLDrawable);
    }
    paintingFinished = complete;
  }

  /**
   * The FBO render target of the view, kept in the view's GL resource cache under the FBO keys; it
   * is made anew when the view's size changed.
   */
  private TLinGLRenderTargetResource getFBORenderTarget(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight) {
    ILspGLResourceCache cache = view.getServices().getGLResourceCache();
    TLinGLRenderTargetResource resource = (TLinGLRenderTargetResource) cache.get(sharedGLKeys);
    if (resource != null) {
      TLinFBObject fbo = (TLinFBObject) resource.getRenderTarget();
      if (fbo.getWidth() == aWidth && fbo.getHeight() == aHeight) {
        return resource;
      }
      // Removing only takes the resource out of the cache; it is destroyed here.
      cache.remove(sharedGLKeys);
      resource.destroy(aGLDrawable);
    }
    TLinFBObject fbo = new TLinFBObject(aWidth, aHeight, true);
    fbo.init(aGLDrawable);
    // 4 bytes of color and 4 of depth/stencil per pixel
    resource = new TLinGLRenderTargetResource("View FBO", fbo, (long) aWidth * aHeight * 8);
    cache.put(sharedGLKeys, resource);
    return resource;
  }

  /**
   * Fills the paint step list with a step per visible paint representation state of each paintable
   * layer of the view, sorted by the view's painting order.
   */
  private void collectPaintSteps() {
    transparencyRenderer.clear();
    Enumeration layers = view.layers();
    int index = 0;
    while (layers.hasMoreElements()) {
      Object layer = layers.nextElement();
      if (layer instanceof ILspPaintableLayer && ((ILspLayer) layer).isVisible()) {
        ILspLayer lspLayer = (ILspLayer) layer;
        for (TLspPaintRepresentation representation : lspLayer.getPaintRepresentations()) {
          if (!lspLayer.isVisible(representation)) {
            continue;
          }
          for (TLspPaintState state : TLspPaintState.values()) {
            TLspPaintRepresentationState representationState = TLspPaintRepresentationState.getInstance(representation, state);
            if (lspLayer.isVisible(representationState)) {
              transparencyRenderer.add(new ILspPaintingOrder.PaintStep(lspLayer, representationState, view, index));
            }
          }
        }
      }
      index++;
    }
    ILspPaintingOrder paintingOrder = view.getPaintingOrder();
    if (paintingOrder != null) {
      Collections.sort(transparencyRenderer, paintingOrder);
    }
  }

  /**
   * Paints every paint step in the given phase, between the view listeners' prePaintPhase and
   * postPaintPhase.
   *
   * @return whether every layer painted completely
   */
  private boolean paintPhase(ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase) {
    for (ILspViewListener listener : viewListeners) {
      listener.prePaintPhase(view, aGLDrawable, aPhase);
    }
    boolean complete = true;
    for (ILspPaintingOrder.PaintStep step : transparencyRenderer) {
      TLspPaintProgress progress = ((ILspPaintableLayer) step.getLayer()).paint(aGLDrawable, aPhase, step.getPaintRepresentationState(), view);
      complete &= progress == null || progress.isComplete();
    }
    for (ILspViewListener listener : viewListeners) {
      listener.postPaintPhase(view, aGLDrawable, aPhase);
    }
    return complete;
  }

  /**
   * @return the keys under which the view's FBO render target is kept in the GL resource cache,
   *         or null when the view renders without an FBO
   */
  public Object[] getFBOKeys() {
    return sharedGLKeys;
  }

  public void setBypassDisplayListener(ViewUpdaterDisplayListener aUpdateListener) {
    this.bypassDisplayListener = aUpdateListener;
  }

  public void setPostDisplayListener(PostDisplayListener aListener) {
    this.postDisplayListener = aListener;
  }

  public void destroy() {
    destroyLayers();
  }

  /**
   * Disposes the raster layer tracker, removes the task listener and unregisters and invalidates the draping terrain layer.
   */
  public void destroyLayers() {
    // Safe to call more than once. On a second call the draping part is skipped because the field
    // is nulled below, but the tracker is disposed and the listener removed again.
    if (rasterLayerTracker != null) {
      rasterLayerTracker.dispose();
    }
    view.getServices().getTaskExecutor().removeTaskListener(taskExecutorListener);
    if (drapingTerrainLayer != null) {
      // Unregisters only when the layer still has views attached.
      if (!drapingTerrainLayer.getCurrentViews().isEmpty()) {
        drapingTerrainLayer.unregisterView(this.view);
      }
      drapingTerrainLayer.invalidate();
    }
    drapingTerrainLayer = null;
  }

  public void setTransparencyWriteDepth(boolean aTransparencyWriteDepth) {
    this.transparencyWriteDepth = aTransparencyWriteDepth;
  }

  public boolean isPaintingFinished() {
    return paintingFinished;
  }

  /**
   * @return the registered view listeners, unmodifiable
   */
  public Collection<ILspViewListener> getViewListeners() {
    return Collections.unmodifiableCollection(viewListeners);
  }

  public void addViewListener(ILspViewListener aViewListener) {
    this.viewListeners.add(aViewListener);
  }

  public void removeViewListener(ILspViewListener aViewListener) {
    viewListeners.remove(aViewListener);
  }

  public void addViewEffect(ALinViewEffect aViewEffect) {
    viewEffects.add(aViewEffect);
  }


  public interface PostDisplayListener {

    /**
     * Called after each frame the updater displayed.
     */
    void postDisplay(ILcdGLDrawable aGLDrawable);
  }

  public interface ViewUpdaterDisplayListener {

    /**
     * Draws the frame in place of the view's layers.
     */
    void display(ILcdGLDrawable aGLDrawable);
  }


  /**
   * Repaints the view when a background task has produced new content to show.
   */
  private static class ViewInvalidatingTaskListener implements ILspTaskExecutorListener {
    private WeakReference<ILspView> viewRef;

    private ViewInvalidatingTaskListener(ILspView aView) {
      this.viewRef = new WeakReference<ILspView>(aView);
    }

    @Override
    public void taskExecutorEvent(TLspTaskExecutorEvent aTaskExecutorEvent) {
      ILspView view = viewRef.get();
      if (view == null) {
        return;
      }
      // Only FINISHED events that carry a new paint trigger an update, and only when the view
      // auto-updates.
      if (aTaskExecutorEvent.getType() == TLspTaskExecutorEvent.Type.FINISHED) {
        /** if there is a new onscreen paint the view to apply it **/
        if (aTaskExecutorEvent.getRunnable().isNewPaintAvailable()) {
          if (view.isAutoUpdate()) {
            // This listener is passed as the source, together with the task's message.
            view.invalidate(true, this, aTaskExecutorEvent.getRunnable().getMessage());
          }
        }
      }
    }
  }

}

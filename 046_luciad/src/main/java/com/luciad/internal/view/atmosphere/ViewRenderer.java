/*
 * Paints an OpenGL view one frame at a time and manages the GL resources that painting needs.
 * display rejects views it cannot paint, initializes GL-dependent state on first use and can
 * redirect output into a cached offscreen framebuffer. It then hands the frame to paintFrame,
 * which runs paintEye once, or once per eye in stereo. Each paintEye runs prePaint, an optional
 * draping pass, the terrain pass, the selected transparency algorithm over the visible layers,
 * then postPaint, and folds every pass's completion into lastPaintResult. initialize and
 * dispose(ILcdGLDrawable) bracket GL resources and are guarded by the initialized flag; dispose()
 * releases the terrain layer and the failure-reporting task.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.Settings;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.view.ViewBoundsProvider;
import com.luciad.internal.lightspeed.view.ViewTransformState;
import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.lightspeed.view.draping.TerrainDrapingManager;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.handle.LockRegistry;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.Framebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.MultisampleFramebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.SimpleFramebuffer;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.SizedFramebuffer;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayerTracker;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer2;
import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.platform.PlatformInfo;
import com.luciad.internal.profiling.Trace;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.immutable.LightspeedAccessor;
import com.luciad.internal.view.immutable.ViewStateAccessor;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.internal.view.monitor.ViewPerformanceMonitor;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.lightspeed.transparency.TransparencyAlgorithm;
import com.luciad.internal.view.lightspeed.transparency.AllOpacityTransparency;
import com.luciad.internal.view.atmosphere.transparency.PaintPhase;
import com.luciad.internal.view.lightspeed.transparency.PaintPhaseProvider;
import com.luciad.internal.view.lightspeed.transparency.VisibleLayerList;
import com.luciad.internal.view.atmosphere.util.TerrainViewSupport;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.HitFilter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.OverlayPainter;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.task.ViewTask;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collection;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.luciad.internal.view.atmosphere.RenderStates.ALL_ALL;
import static com.luciad.internal.view.atmosphere.RenderStates.ALL_ALL_LEFT;
import static com.luciad.internal.view.atmosphere.RenderStates.ALL_ALL_RIGHT;
import static com.luciad.internal.view.atmosphere.RenderStates.OPAQUE_NOT_DRAPING;
import static com.luciad.internal.view.atmosphere.RenderStates.OPAQUE_NOT_DRAPING_LEFT;
import static com.luciad.internal.view.atmosphere.RenderStates.OPAQUE_NOT_DRAPING_RIGHT;
import static com.luciad.view.lightspeed.layer.TLspPaintRepresentation.REGULAR;
import static java.lang.Math.min;
import static java.lang.System.lineSeparator;

/**
 * Renders a view and manages its OpenGL lifecycle.
 */
public class ViewRenderer implements HitFilter {

  /**
   * Shared by all instances; TLinSystemProperty reads also report through it.
   */
  private static final com.luciad.util.logging.Logger LOG = LoggerFactory.getLogger(ViewRenderer.class.getName());

  /**
   * This config option enables a strict check on the detected OpenGL version.
   */
  private static final TLinSystemProperty<Boolean> strictGlVersionCheck = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.strictGLVersionCheck", true, LOG);
  /**
   * Static, so the "outdated OpenGL" warning is logged at most once per JVM, however many views
   * are initialized.
   */
  private static boolean unsupportedWarned = false;
  /**
   * Static, so the platform and OpenGL driver summary is logged only by the first renderer that
   * initializes.
   */
  private static boolean platformInfoLogged = false;

  /**
   * Whether to enable draping.
   */
  private static final TLinSystemProperty<Boolean> drapingEnabled = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.draping", true, LOG);

  /**
   * Whether to drape on the mesh tiles.
   */
  private static final Boolean drapingOnMeshTiles = Settings.getBoolean("com.luciad.view.lightspeed.drapingOnMeshTiles");

  /**
   * This config option enables the usage of FBOs as render targets.
   */
  public static final TLinSystemProperty<Boolean> useFBO = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.useFBO", false, LOG);

  /**
   * Third element of fboKey; together with the view lock and this instance it forms a
   * resource-cache key unique to this renderer's offscreen target.
   */
  private static final Object fboLock = new TLinIdentityString("FBO render target");

  /**
   * Name of the logger to use for collecting performance information. Set it to FINEST for the performance measurements to be measured.
   */
  private static final String performanceLoggerName = "performance.com.luciad.view.lightspeed";

  /**
   * Same string as performanceLoggerName, exposed to the package.
   */
  static final String performanceLoggerKey = performanceLoggerName;

  /**
   * Index 0 must stay the left eye: the quad-buffer loop in paintFrame binds GL_BACK_LEFT for
   * index 0 and GL_BACK_RIGHT otherwise.
   */
  static final PaintStereo[] stereoEyes = new PaintStereo[]{PaintStereo.STEREO_LEFT, PaintStereo.STEREO_RIGHT};

  /**
   * Checked at FINEST on each display; only at that level does paintTimer measure and log the
   * frame.
   */
  private static Logger perfLogger = Logger.getLogger(performanceLoggerName);

  /**
   * Wrapped around paintFrame only when perfLogger is at FINEST.
   */
  private ViewPerformanceMonitor paintTimer;
  /**
   * The view that is rendered.
   */
  private final ILspView view;

  /**
   * GL capabilities of the view.
   */
  private final LightspeedViewImpl glLimits;

  /**
   * RGBA fields from the view's background color.
   */
  private final float[] clearColor = new float[4];

  private static final AtomicInteger instanceCounter = new AtomicInteger();
  /**
   * Taken from a static counter, so each renderer gets a distinct id starting at 1.
   */
  private final int instanceId = instanceCounter.incrementAndGet();

  /**
   * Rendering delegate. When set, its {@link RenderDelegate#display(PaintContext)} method is called
   * instead of the default rendering.
   */
  private RenderDelegate delegate;

  /**
   * List of render listeners.
   */
  private final Collection<OverlayPainter> renderListeners = new ConcurrentLinkedQueue<OverlayPainter>();
  /**
   * The paint listeners.
   */
  private final Collection<PaintListener> paintListeners = new ConcurrentLinkedQueue<PaintListener>();
  /**
   * Listeners that are notified after each displayed frame.
   */
  private final Collection<FrameListener> frameListeners = new ConcurrentLinkedQueue<FrameListener>();

  /**
   * Actual renderer, created by {@link #createRenderer}.
   */
  private TransparencyAlgorithm renderer;

  /**
   * Renderer used for the draping pass.
   */
  private final TransparencyAlgorithm fallbackRenderer = new AllOpacityTransparency();

  /**
   * Starts true so callers see "complete" before the first frame; each paintEye overwrites it, so
   * in stereo the last eye painted decides the value.
   */
  private boolean lastPaintResult = true;

  /**
   * Whether the renderer was initialized.
   */
  private boolean initialized = false;
  /**
   * Terrain stuff.
   */
  private TerrainLayer2 terrainLayer;
  /**
   * Added to the task queue in the constructor and removed again by dispose().
   */
  private ViewTask viewListener;
  private final PaintPhaseProvider layerRenderers;
  private final TerrainLayerTracker terrainRenderer;
  /**
   * State tracker for the layers in the view; see {@link VisibleLayerList#update(ILspView)}
   */
  private final VisibleLayerList stateTracker;

  /**
   * Depth state used for 3D views.
   */
  private final DepthState depthWriteState = new DepthState(true, 515 /* GL_LEQUAL */, true);
  /**
   * Depth state used for 2D views.
   */
  private final DepthState noDepthWriteState = new DepthState(false, 515 /* GL_LEQUAL */, false);

  /**
   * Passed unchanged to every renderer.paint call; this class never clears it.
   */
  private boolean forceFullRepaint = false;
  /**
   * Set when the view is too large for the GL limits and reset once a frame fits, so the warning
   * repeats if the view grows past the limits again.
   */
  private boolean dimensionWarned = false;

  /**
   * Selects the paintFrame mode: null gives mono, a ViewTransformState gives per-eye passes that
   * it composes, any other value gives quad-buffered stereo.
   */
  private ViewBoundsProvider stereoRenderer = null;
  /**
   * When set, display paints every unclipped frame a second time into its texture.
   */
  private Magnifier overlayPainter = null;

  /**
   * Only built when useFBO was on at construction; getFboTarget and releaseFbo use it as the GL
   * resource-cache key.
   */
  private Object[] fboKey;

  /**
   * Makes the GL_STEREO query run on the first quad-buffered frame only.
   */
  private boolean quadBufferChecked = false;

  /**
   * Opened and closed around the terrain-visible draping pass and released in
   * dispose(ILcdGLDrawable).
   */
  private final QueryTracker drapingState = new QueryTracker();

  /**
   * Create a renderer for the specified view.
   *
   * @param view    The view for which the renderer will handle painting.
   * @param viewImpl The lightspeed view with capability information.
   */
  public ViewRenderer(ILspView view, LightspeedViewImpl viewImpl) {
    this.view = view;
    this.glLimits = viewImpl;
    this.paintTimer = new ViewPerformanceMonitor(view);
    // Registered on the view's task queue here and removed in dispose().
    this.viewListener = new FailureReporter( view );
    view.getServices().getTaskQueue( null ).addTask( viewListener );

    // One terrain layer per renderer; the draping manager is pointed at it and the tracker listens
    // to the manager, so draping changes reach terrainRenderer.
    terrainLayer = new TerrainLayer2();
    terrainLayer.setSnapTarget(false);
    TerrainDrapingManager drapingManager = (TerrainDrapingManager) view.getServices().getDrapingManager();
    drapingManager.setTerrainLayer(terrainLayer);
    terrainRenderer = new TerrainLayerTracker(view, terrainLayer);
    drapingManager.addListener(terrainRenderer);

    stateTracker = new VisibleLayerList();
    layerRenderers = new PaintPhaseProvider(stateTracker, terrainRenderer);

    // The draping pass paints everything with a single ALL callback, so the fallback only needs
    // the background phase.
    fallbackRenderer.setPaintCallback(PaintOpacity.ALL, layerRenderers.getBackgroundPhase());

    // Checked once at construction; if useFBO is switched on later, fboKey stays null.
    if (useFBO.getValue()) {
      fboKey = new Object[]{LockRegistry.getLock(view), this, fboLock};
    }
  }

  /**
   * Initialize the rendering manager. Should be called when the view becomes active.
   */
  public void init() {

  }

  public ViewPerformanceMonitor getPaintTimer() {
    return paintTimer;
  }

  public QueryTracker getDrapingState() {
    return drapingState;
  }

  /**
   * Does the initialization of the renderer. Has to be called once OpenGL is available but before
   * any drawing is performed.
   *
   * @param ctx Paint context.
   */
  @Override
  public void initialize(ILcdGLDrawable ctx) {
    // Guards repeated calls; display also calls this lazily, so an explicit earlier call must not
    // run the setup twice.
    if (initialized) {
      LOG.warn("Already initialized");
      return;
    }

    // Registers the view only if the terrain layer has no views yet; dispose() undoes this.
    if (terrainLayer.getCurrentViews().isEmpty()) {
      terrainLayer.registerView(view);
    }

    if (!view.getRequiredOpenGLProfile().isCompatible(ctx)) {
      String message = "You appear to be using a limited and/or outdated OpenGL implementation. Skyline3D requires a GPU and drivers with support for OpenGL 4.2.\n" +
                       "If you are working in a virtualized environment, a VM properly configured to use NVIDIA vGPU for GPU virtualization will provide the best results.\n" +
                       "Otherwise, please check if recent graphics drivers are available for your system. If not, the software-based ILcdGXYView will provide a better solution for this platform.\n" +
                       "OpenGL implementation details:\n    " +
                       ctx.getProperties().get("gl.vendor") + "\n    " +
                       ctx.getProperties().get("gl.renderer") + "\n    " +
                       ctx.getProperties().get("gl.version");
      // With the strict check the view is destroyed first, ignoring any failure, and the exception
      // aborts initialization so initialized stays false; without it only a single warning is
      // logged and painting continues.
      if (strictGlVersionCheck.getValue()) {
        try {
          this.view.destroy();
        } catch (Exception e) {
        }
        throw new UnsupportedOperationException(message);
      } else {
        if (!unsupportedWarned) {
          LOG.warn(() -> message);
          unsupportedWarned = true;
        }
      }
    }

    // Downgrades the shared useFBO flag for the whole JVM when the context lacks
    // GL_ARB_framebuffer_object, so every later frame of every view paints directly.
    if (useFBO.getValue()) {
      TLspOpenGLProfile req = new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0, new String[]{"GL_ARB_framebuffer_object"});
      useFBO.setValue(req.isCompatible(ctx));
      if (!useFBO.getValue()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Requested FBO usage, but FBO not supported");
        }
      }
    }

    if (!platformInfoLogged) {
      Properties p = ctx.getProperties();

      String platformInfo = lineSeparator() +
                            "============= Platform info ==============" + lineSeparator() +
                            "PLATFORM    : " + PlatformInfo.getPlatform() + lineSeparator() +
                            "JDK         : " + Runtime.version() + lineSeparator() +

                            "======= OpenGL implementation info =======" + lineSeparator() +
                            "VENDOR      : " + p.getProperty("gl.vendor") + lineSeparator() +
                            "RENDERER    : " + p.getProperty("gl.renderer") + lineSeparator() +
                            "VERSION     : " + p.getProperty("gl.version") + lineSeparator() +
                            "==========================================";
      LOG.info(platformInfo);

      platformInfoLogged = true;
    }

    // Done before render listeners' postInit so they can rely on initialized GL resources.
    view.getServices().getResourceManager().initialize(ctx);

    if (!renderListeners.isEmpty()) {
      for (OverlayPainter rl : renderListeners) {
        rl.postInit(view, ctx);
      }
    }

    // Also called every frame in display; it only queries GL while a bound is still
    // Integer.MAX_VALUE.
    updateGlLimits(ctx);

    initialized = true;
  }

  private DelegatingGpuResource getFboTarget(ILcdGLDrawable ctx) {
    ILspGLResourceCache rc = this.view.getServices().getGLResourceCache();
    // Looked up on each frame; a new target is only built on a cache miss, e.g. the first FBO
    // frame or after releaseFbo.
    DelegatingGpuResource fbo = (DelegatingGpuResource) rc.get(fboKey);
    if (fbo == null) {
      int[] nSamples = {1};
      ILcdGL qa = ctx.getGL();
      // The default context's sample count decides the target type: with 4 samples a
      // MultisampleFramebuffer is built, with 0 or 1 a SimpleFramebuffer, both sized to the view.
      qa.glGetIntegerv(32937 /* GL_SAMPLES */, nSamples);
      int width = view.getWidth();
      int height = view.getHeight();
      Framebuffer fb;
      if (nSamples[0] > 1) {
        fb = new MultisampleFramebuffer(width, height, nSamples[0], true);
      } else {
        fb = new SimpleFramebuffer(width, height, true);
      }
      // The byte size from getBytes is handed to the resource wrapper with the framebuffer.
      fbo = new DelegatingGpuResource("FBO render target", fb, fb.getBytes());
      fbo.initialize(ctx);

      // Cached under fboKey, so the target persists across frames until releaseFbo removes and
      // destroys it.
      rc.put(fboKey, fbo);
    }

    return fbo;
  }

  private void releaseFbo(ILcdGLDrawable ctx) {
    ILspGLResourceCache rc = this.view.getServices().getGLResourceCache();
    // Nothing was cached when FBOs are off, so nothing is looked up.
    if (useFBO.getValue()) {
      DelegatingGpuResource resource = (DelegatingGpuResource) rc.get(fboKey);
      if (resource != null) {
        rc.remove(fboKey);
        resource.destroy(ctx);
      }
    }
  }

  private void updateGlLimits(ILcdGLDrawable ctx) {
    // Integer.MAX_VALUE marks a bound not yet queried from GL.
    if (glLimits.getLowerBound() == Integer.MAX_VALUE || glLimits.getUpperBound() == Integer.MAX_VALUE) {
      ILcdGL qa = ctx.getGL();
      int[] dimensions = new int[2];
      int[] texmax = new int[1];
      qa.glGetIntegerv(3386 /* GL_MAX_VIEWPORT_DIMS */, dimensions);
      qa.glGetIntegerv(3379 /* GL_MAX_TEXTURE_SIZE */, texmax);

      // Each bound is the smaller of the viewport limit and the texture limit, so a framebuffer
      // texture can cover the view: with GL_MAX_VIEWPORT_DIMS 16384x16384 and GL_MAX_TEXTURE_SIZE
      // 8192 both bounds become 8192.
      glLimits.setLowerBound(min(dimensions[0], texmax[0]));
      glLimits.setUpperBound(min(dimensions[1], texmax[0]));
    }
  }

  public void setDelegate(RenderDelegate delegate) {
    this.delegate = delegate;
  }

  public void addFrameListener(FrameListener listener) {
    this.frameListeners.add(listener);
  }

  public void removeFrameListener(FrameListener listener) {
    this.frameListeners.remove(listener);
  }

  public Object[] getFboKey() {
    return fboKey;
  }

  /**
   * Do cleanup tasks once the view becomes inactive.
   */
  @Override
  public void dispose(ILcdGLDrawable paintContext) {
    // Paired with initialize through the same flag; a second dispose only warns.
    if (!initialized) {
      LOG.warn("Already disposed");
      return;
    }
    // Cleared first, so the next display calls initialize again.
    initialized = false;

    if (!renderListeners.isEmpty()) {
      for (OverlayPainter rl : renderListeners) {
        rl.preDispose(view, paintContext);
      }
    }

    // Listeners get preDispose before the resource manager is disposed, mirroring initialize where
    // they get postInit after it.
    view.getServices().getResourceManager().dispose(paintContext);

    // Dropping the renderer makes the next prePaint select a new transparency algorithm for the
    // new context.
    if (renderer != null) {
      renderer.dispose(paintContext, view);
      renderer = null;
    }

    // The offscreen target and the draping tracker hold GL objects of this context, so both are
    // released here.
    releaseFbo(paintContext);
    drapingState.release(paintContext);
  }

  public TransparencyAlgorithm getRenderer() {
    return renderer;
  }

  /**
   * Disposes of this renderer and releases the terrain.
   */
  public void destroy() {
    dispose();
  }

  public void dispose() {
    // Releases the GL-independent parts: the terrain tracker, the failure-reporting task and this
    // renderer's registration on the terrain layer.
    if (terrainRenderer != null) {
      terrainRenderer.dispose();
    }

    // Removed through getTaskList, while the constructor added it through getTaskQueue(null).
    view.getServices().getTaskList().removeTask(viewListener);

    if (terrainLayer != null) {
      // Unregisters only if a view is registered, the reverse of the check in initialize.
      if (!terrainLayer.getCurrentViews().isEmpty()) {
        terrainLayer.unregisterView(view);
      }

      terrainLayer.invalidate();
    }

    // The reference is dropped after invalidating, so the layer is not reused.
    terrainLayer = null;
  }

  /**
   * Update parameters when the view's size changes.
   *
   * @param ctx Paint context.
   */
  @Override
  public void reshape(ILcdGLDrawable ctx, int x, int y, int width, int height) {
    // The new size is taken from the drawable bounds, not from the width and height arguments;
    // those are only compared with the current transformation size.
    if ((width != view.getViewXYZWorldTransformation().getWidth()) || (height != view.getViewXYZWorldTransformation().getHeight())) {
      view.getViewXYZWorldTransformation().setSize((int) ctx.getBounds().getWidth(), (int) ctx.getBounds().getHeight());
    }
  }

  /**
   * Paints a frame.
   *
   * @param ctx Paint context.
   */
  @Override
  public void display(ILcdGLDrawable ctx) {
    try {
      Trace.begin(this, "display");

      // A view with zero width or height, or without a transformation or world reference, is
      // skipped without painting, listeners or frame notification.
      if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
        return;
      }

      if (view.getViewXYZWorldTransformation() == null) {
        return;
      }

      if (view.getXYZWorldReference() == null) {
        return;
      }

      // In stereo the 3D transformation is invalidated every frame before any eye is painted.
      if ((stereoRenderer != null) && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        LightspeedAccessor.invalidate(((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()));
      }

      // A delegate replaces all of the painting below, including lazy initialization, FBO handling
      // and frame listeners.
      if (delegate != null) {
        delegate.display(ctx);
        return;
      }

      // initialize on the first display if needed
      if (!initialized) {
        initialize(ctx);
      }

      // Limits are queried here as well, because a first explicit initialize may run before the
      // limits can be read.
      updateGlLimits(ctx);

      int width = ctx.getBounds().width;
      int height = ctx.getBounds().height;
      int lowerBound = glLimits.getLowerBound();
      int upperBound = glLimits.getUpperBound();

      // Width is checked against the lower bound and height against the upper bound: with bounds
      // 8192x8192, a 9000x600 drawable skips the frame and warns once.
      if (width > lowerBound || height > upperBound) {
        if (!dimensionWarned) {
          LOG.warn(String.format("View dimensions [%dx%d] exceed OpenGL implementation limits [%dx%d]", width, height, lowerBound, upperBound));
          dimensionWarned = true;
        }
        return;
      }
      // Reset once the size fits again, so a later oversize frame warns anew.
      dimensionWarned = false;

      // Read once, so the level check and the log call use the same logger.
      final Logger logger = perfLogger;

      boolean usefbo = useFBO.getValue();
      DelegatingGpuResource fbo = null;
      // The target is pushed on the render-target stack so everything paintFrame draws goes
      // offscreen; the pop below restores the previous target.
      if (usefbo) {
        fbo = getFboTarget(ctx);
        // A cached target of another size is destroyed and rebuilt at the transformation's current
        // size before it is pushed.
        if (((SizedFramebuffer) fbo.getDelegate()).getWidth() != view.getViewXYZWorldTransformation().getWidth() ||
            ((SizedFramebuffer) fbo.getDelegate()).getHeight() != view.getViewXYZWorldTransformation().getHeight()) {
          releaseFbo(ctx);
          fbo = getFboTarget(ctx);
        }
        view.getServices().getRenderTargetStack().push(fbo);
      }

      try {
        Trace.begin(this, "doPaint");
        // Only at FINEST is the frame measured and logged together with the monitor.
        if (logger.isLoggable(Level.FINEST)) {
          ViewPerformanceMonitor t = paintTimer;
          t.beginUpdate();
          paintFrame(ctx);
          t.endUpdate();

          logger.log(Level.FINEST, "View [" + this.toString() + "] painting time:" + t.getUpdateDuration(), new Object[]{
              this,
              "performance.com.luciad.view.lightspeed: view=" + t.getName(),
              t
          });
        } else {
          this.paintFrame(ctx);
        }
      } finally {
        Trace.end();
      }

      // The offscreen image is drawn back only after the pop, so it goes to the previous render
      // target.
      if (usefbo) {
        view.getServices().getRenderTargetStack().pop();
        drawOffscreenResult(ctx, (SizedFramebuffer) fbo.getDelegate());
      }

      // Skipped when the transformation has a clip. Otherwise the whole frame is painted again
      // into the magnifier's texture, with the magnifier attached as listener to the
      // transformation only for that pass.
      if (overlayPainter != null && view.getViewXYZWorldTransformation().getClip() == null) {
        ALspViewXYZWorldTransformation params = view.getViewXYZWorldTransformation();
        SimpleFramebuffer ft = overlayPainter.getTexture(ctx);
        view.getServices().getRenderTargetStack().push(ft);
        ViewStateAccessor.attachListener(params, overlayPainter);
        // This second paintFrame overwrites lastPaintResult with the result of the magnified pass.
        this.paintFrame(ctx);
        overlayPainter.paint(ctx);
        ViewStateAccessor.attachListener(params, null);
      }

      // Called only after the main frame and any magnifier pass have been painted.
      for (FrameListener fl : frameListeners) {
        fl.onFrame(ctx);
      }

    } finally {
      Trace.end();
    }
  }

  private void drawOffscreenResult(ILcdGLDrawable ctx, SizedFramebuffer src) {
    ILcdGL gl = ctx.getGL();
    // Saves enable and color-buffer state so the texture, blend and depth changes below are undone
    // by glPopAttrib.
    gl.glPushAttrib(24576 /* GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT */);
    gl.glEnable(3553 /* GL_TEXTURE_2D */);

    src.bindTexture(ctx);

    gl.glDisable(3042 /* GL_BLEND */);
    gl.glDisable(2929 /* GL_DEPTH_TEST */);
    gl.glColor3f(1.0f, 1.0f, 1.0f);

    ViewGlHelper.pushDefaultViewport(ctx);

    gl.glBindTexture(3553 /* GL_TEXTURE_2D */, 0);
    gl.glPopAttrib();
  }

  /**
   * Clear the background to erase prior content.
   */
  private void clearBackground(ILcdGLDrawable ctx) {
    ILcdGL gl = ctx.getGL();

    // Without a background color nothing is cleared and the previous content stays.
    if (view.getBackground() != null) {
      view.getBackground().getComponents(clearColor);

      gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);

      gl.glClear(FramebufferUtil.getClearMask());
      // Resets the clear color to transparent black after the clear.
      gl.glClearColor(0f, 0f, 0f, 0f);
    }
  }

  /**
   * Paint the GL scene.
   */
  private void paintFrame(ILcdGLDrawable ctx) {
    try {
      Trace.begin(this, "doPaint");

      // If the view is not a stereo view, render it like a normal view
      if (stereoRenderer == null) {
        paintEye(ctx, PaintStereo.NON_STEREO);
      }
      // Paint each eye and apply it to the view transform state
      else if (stereoRenderer instanceof ViewTransformState) {
        ViewTransformState vts = (ViewTransformState) stereoRenderer;

        // When ready, one mono image is painted and handed to the state; otherwise each eye is
        // painted and handed over in stereoEyes order. Either way the state is reset after the
        // frame.
        if (vts.isReady()) {
          paintEye(ctx, PaintStereo.NON_STEREO);
          vts.applyTo(ctx, PaintStereo.NON_STEREO);
        } else {
          for (int i = 0; i < stereoEyes.length; ++i) {
            paintEye(ctx, stereoEyes[i]);
            vts.applyTo(ctx, stereoEyes[i]);
          }
        }

        vts.reset();
      }
      // Quad-buffered stereo: paint each eye into its own back buffer
      else {
        // The flag is set before testing, so the GL_STEREO query runs once even when it throws.
        if (!quadBufferChecked) {
          byte[] b = new byte[1];
          ctx.getGL().glGetBooleanv(3123 /* GL_STEREO */, b);
          quadBufferChecked = true;
          // A zero GL_STEREO value means the context has no left and right back buffers, so stereo
          // painting cannot proceed.
          if (b[0] == 0) {
            throw new RuntimeException("Quad buffering could not be enabled for the stereoscopic view. \n" +
                                       "Make sure you are using a GPU that supports quad buffering and that this is enabled in the driver settings.");
          }
        }

        for (int i = 0; i < stereoEyes.length; ++i) {
          if (i == 0) {
            ctx.getGL().glDrawBuffer(1026 /* GL_BACK_LEFT */);
          } else {
            ctx.getGL().glDrawBuffer(1027 /* GL_BACK_RIGHT */);
          }
          paintEye(ctx, stereoEyes[i]);
        }
        // Restores the plain back buffer so later drawing, like the magnifier pass, is not left on
        // the right buffer.
        ctx.getGL().glDrawBuffer(1029 /* GL_BACK */);
      }
    } finally {
      Trace.end();
    }
  }

  public boolean getForceFullRepaint() {
    return this.forceFullRepaint;
  }

  public void setForceFullRepaint(boolean forceFullRepaint) {
    this.forceFullRepaint = forceFullRepaint;
  }

  public boolean pick(ILcdGLDrawable ctx, ILspView view, int x, int y, int width, int height, DepthBuffer buffer) {
    // Null before the first painted frame and after dispose(ILcdGLDrawable), so picking reports
    // false then.
    if (renderer == null) {
      return false;
    }

    return renderer.paintRegion(ctx, view, x, y, width, height, buffer);
  }

  private void paintEye(ILcdGLDrawable ctx, PaintStereo stereoMode) {
    // Refreshes the visible layer list for this pass; it is cleared at the end, so each eye
    // rebuilds it.
    stateTracker.update(view);

    boolean rendered = true;
    // Its result is folded into rendered inside prePaint's trace block.
    boolean labelPlacerUpdated = glLimits.updateLabelPlacer();

    final ALspViewXYZWorldTransformation renderStyle = view.getViewXYZWorldTransformation();

    boolean isXYZ = renderStyle instanceof TLspViewXYZWorldTransformation3D;
    ILcdGL qa = ctx.getGL();
    qa.glBindTexture(3553 /* GL_TEXTURE_2D */, 0);

    bindEyeBuffer(ctx, stereoMode);

    final ILspGLState depthWriteState;

    try {
      Trace.begin(this, "prePaint");
      // rendered starts true and each pass ANDs in its result, so any pass reporting unfinished
      // work makes the frame incomplete.
      rendered &= labelPlacerUpdated;
      rendered &= prePaint(ctx, isXYZ, stereoMode);
    } finally {
      Trace.end();
    }

    // Stereo eyes re-apply the full view transformation after prePaint bound the eye
    // transformation; the same call is repeated after postPaint.
    if (stereoMode != PaintStereo.NON_STEREO) {
      renderStyle.apply(ctx);
    }

    TerrainLayerView ss = TerrainViewSupport.getViewBridge(view);
    boolean isTerrainVisible = ss.isVisible();
    // When the target resolver needs a depth pre-pass, prePaint already painted terrain depth, so
    // the later depth read is skipped.
    boolean useOptimizedDraping = ((ViewHost) view.getServices()).getTargetResolver().requiresDepthPrePass();

    //second paint pass - draping support
    if (isXYZ && drapingEnabled.getValue()) {
      try {
        Trace.begin(this, "drapingPaint");
        // Runs only for 3D transformations with draping enabled and only when the terrain view
        // prepares a draping viewport.
        if (ss.prepareDraping(ctx, isTerrainVisible)) {
          final DrapingView drapingView = (DrapingView) ss.getViewport();
          if (isTerrainVisible) {
            drapingState.begin(ctx);
            // With terrain visible the draped content is painted into the draping view's drawable
            // and measured by drapingState; without terrain it is painted straight into this
            // context after resetting the texture matrix.
            rendered &= fallbackRenderer.paint(drapingView.getGLDrawable(), drapingView, renderListeners, forceFullRepaint);
            drapingState.end(ctx);
          } else {
            qa.glMatrixMode(5890 /* GL_TEXTURE */);
            qa.glLoadIdentity();
            renderStyle.apply(ctx);
            rendered &= fallbackRenderer.paint(ctx, view, renderListeners, forceFullRepaint);
          }

          // Draping on the terrain is switched on only when the terrain is visible.
          ss.setDrapingEnabled(isTerrainVisible);
        }
      } finally {
        Trace.end();
      }
    }

    // 3D uses the depth-writing state and 2D the one without depth writes; the same choice is made
    // in prePaint and postPaint.
    depthWriteState = isXYZ ? this.depthWriteState : noDepthWriteState;

    depthWriteState.setUp(ctx);
    // Rebinds the eye transformation, because the draping pass may have applied other transforms.
    bindEyeBuffer(ctx, stereoMode);

    // Terrain is painted only while it is visible and has pending work.
    if (terrainLayer.isVisible() && terrainLayer.hasPendingWork()) {
      try {
        Trace.begin(this, "terrainPaint");

        // Each eye selects its render state: in 3D the opaque non-draping variant, in 2D the all
        // variant. For example STEREO_RIGHT in 3D uses OPAQUE_NOT_DRAPING_RIGHT.
        if (stereoMode == PaintStereo.STEREO_LEFT) {
          rendered &= terrainLayer.paint(
              ctx,
              isXYZ ? OPAQUE_NOT_DRAPING_LEFT : ALL_ALL_LEFT,
              REGULAR,
              view
          ).isPainted();
        } else if (stereoMode == PaintStereo.STEREO_RIGHT) {
          rendered &= terrainLayer.paint(
              ctx,
              isXYZ ? OPAQUE_NOT_DRAPING_RIGHT : ALL_ALL_RIGHT,
              REGULAR,
              view
          ).isPainted();
        } else {
          rendered &= terrainLayer.paint(
              ctx,
              isXYZ ? OPAQUE_NOT_DRAPING : ALL_ALL,
              REGULAR,
              view
          ).isPainted();
        }
      } finally {
        Trace.end();
      }
    }

    //process the terrain depth for draping
    if (isXYZ && isTerrainVisible) {
      // Without an optimized pre-pass, pending terrain depth marks the frame incomplete; the depth
      // is read here unless drapingOnMeshTiles defers it until after the layers.
      if (!useOptimizedDraping && drapingEnabled.getValue()) {
        try {
          Trace.begin(this, "processAfterTerrainPaint");
          rendered &= !ss.isDepthPending(ctx);
        } finally {
          Trace.end();
        }

        if (!drapingOnMeshTiles) {
          try {
            Trace.begin(ss, "doDepthReadsForDraping");
            ss.readDepth(ctx);
          } finally {
            Trace.end();
          }
        }
      }
    }

    //render the layers
    if (renderer != null) {
      try {
        Trace.begin(renderer, "paint");

        // renderer is non-null here because prePaint creates it earlier in this method; the eye
        // selects which phases run for each opacity.
        bindStereoLayers(stereoMode);
        rendered &= renderer.paint(ctx, view, renderListeners, forceFullRepaint);
      } finally {
        Trace.end();
      }
    } else {
      // Reached only if prePaint did not create a renderer; then only the alpha phase is painted.
      final PaintPhase p = layerRenderers.getAlphaPhase();
      try {
        Trace.begin(p, "paint");
        rendered &= p.paint(ctx, view, renderListeners);
      } finally {
        Trace.end();
      }
    }

    //update depth pass on mesh tiles
    if (isXYZ && isTerrainVisible) {
      // With drapingOnMeshTiles the depth read waits until the layers, which can include mesh
      // tiles, are painted.
      if (!useOptimizedDraping && drapingEnabled.getValue() && drapingOnMeshTiles) {
        try {
          Trace.begin(ss, "doDepthReadsForDraping");
          ss.readDepth(ctx);
        } finally {
          Trace.end();
        }
      }
    }

    // Restores the mono callbacks so later paints, such as pick through paintRegion, use the
    // default phases.
    bindStereoLayers(PaintStereo.NON_STEREO);
    depthWriteState.cleanUp(ctx);

    // For 3D views a ready terrain marks the frame incomplete.
    if (view.getViewType() == ViewType.VIEW_3D) {
      if (ss.isTerrainReady()) {
        rendered = false;
      }
    }

    // If the label placer is not dirty, the frame is also marked incomplete.
    if (!glLimits.isLabelPlacerDirty()) {
      rendered = false;
    }

    // Stored last, so in stereo or with a magnifier pass the final paintEye call decides what
    // getLastPaintResult returns.
    lastPaintResult = rendered;

    postPaint(ctx, isXYZ);

    if (stereoMode != PaintStereo.NON_STEREO) {
      renderStyle.apply(ctx);
    }

    // Pairs with the update at the start of the method.
    this.stateTracker.clear();
  }

  private void bindEyeBuffer(ILcdGLDrawable ctx, PaintStereo stereoMode) {
    // Stereo eyes on a 3D transformation get that eye's stereo transformation, after which the eye
    // view is cleared; all other cases apply the plain view transformation.
    if (stereoMode != PaintStereo.NON_STEREO && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D viewStyle = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();
      viewStyle.getStereoTransformation(stereoMode).apply(ctx);
      viewStyle.clearEyeView();
    } else {
      view.getViewXYZWorldTransformation().apply(ctx);
    }
  }

  private void bindStereoLayers(PaintStereo stereoMode) {
    // Left and right eyes assign different phases to the three opacity callbacks; NON_STEREO
    // restores the trio set when the renderer was created.
    if (stereoMode == PaintStereo.STEREO_LEFT) {
      renderer.setPaintCallback(PaintOpacity.TRANSPARENT, layerRenderers.getSelectionPhase());
      renderer.setPaintCallback(PaintOpacity.OPAQUE, layerRenderers.getTransparentPhase());
      renderer.setPaintCallback(PaintOpacity.ALL, layerRenderers.getTerrainPhase());
    } else if (stereoMode == PaintStereo.STEREO_RIGHT) {
      renderer.setPaintCallback(PaintOpacity.TRANSPARENT, layerRenderers.getLabelPhase());
      renderer.setPaintCallback(PaintOpacity.OPAQUE, layerRenderers.getOverlayPhase());
      renderer.setPaintCallback(PaintOpacity.ALL, layerRenderers.getHudPhase());
    } else {
      renderer.setPaintCallback(PaintOpacity.TRANSPARENT, layerRenderers.getDefaultPhase());
      renderer.setPaintCallback(PaintOpacity.OPAQUE, layerRenderers.getOpaquePhase());
      renderer.setPaintCallback(PaintOpacity.ALL, layerRenderers.getAlphaPhase());
    }
  }

  private void postPaint(ILcdGLDrawable ctx, boolean isXYZ) {
    try {
      Trace.begin(this, "postPaint");

      // Paint listeners run before any render listener.
      if (!paintListeners.isEmpty()) {
        for (PaintListener paintListener : paintListeners) {
          paintListener.postRender(view, ctx);
        }
      }

      // Without render listeners the depth state is not set up at all.
      if (renderListeners.isEmpty()) {
        return;
      }

      // Same 3D or 2D depth state choice as in paintEye.
      ILspGLState paintCallback = isXYZ ? this.depthWriteState : this.noDepthWriteState;
      Collection<OverlayPainter> renderListeners = this.renderListeners;

      paintCallback.setUp(ctx);
      for (OverlayPainter rl : renderListeners) {
        if (!(rl instanceof WrappingRenderListener)) {
          rl.postRender(view, ctx);
        }
      }

      // Wrapping render listeners are painted after all other render listeners.
      for (OverlayPainter rl : renderListeners) {
        if (rl instanceof WrappingRenderListener) {
          rl.postRender(view, ctx);
        }
      }
      paintCallback.cleanUp(ctx);
    } finally {
      Trace.end();
    }
  }

  /**
   * @return True if the last paint operation completed; false if painting is still pending,
   * for example because the terrain is not ready or labels are being placed.
   */
  public boolean getLastPaintResult() {
    return this.lastPaintResult;
  }

  /**
   * Paints the pre pass.
   * This sets up the GL state, creates the renderer if needed, clears the background,
   * paints the terrain depth pre-pass when required and notifies the listeners.
   */
  private boolean prePaint(ILcdGLDrawable ctx, boolean isXYZ, PaintStereo stereoMode) {
    try {
      Trace.begin(this, "prePaint");
      ILcdGL gl = ctx.getGL();
      // Enables smoothed lines at the nicest quality for the whole frame.
      gl.glEnable(2848 /* GL_LINE_SMOOTH */);
      gl.glHint(3154 /* GL_LINE_SMOOTH_HINT */, 4353 /* GL_NICEST */);

      gl.glEnable(3042 /* GL_BLEND */);
      // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends colors that are already multiplied by alpha.
      gl.glBlendFunc(1 /* GL_ONE */, 771 /* GL_ONE_MINUS_SRC_ALPHA */);

      // The renderer is created lazily on the first frame after initialization, since the choice
      // depends on the GL context.
      if (renderer == null) {
        boolean overlayEnabled = view.isAutoUpdate();
        // Auto update is switched off while the renderer is created and then set back to its
        // previous value.
        this.view.setAutoUpdate(false);
        createRenderer(ctx);
        this.view.setAutoUpdate(overlayEnabled);
        // Initial callbacks match bindStereoLayers with NON_STEREO.
        renderer.setPaintCallback(PaintOpacity.ALL, layerRenderers.getAlphaPhase());
        renderer.setPaintCallback(PaintOpacity.TRANSPARENT, layerRenderers.getDefaultPhase());
        renderer.setPaintCallback(PaintOpacity.OPAQUE, layerRenderers.getOpaquePhase());
      }

      bindEyeBuffer(ctx, stereoMode);

      ILspGLState depthWriteState = isXYZ ? this.depthWriteState : noDepthWriteState;

      boolean xyz = view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
      // Clears before depth testing is set; depth testing is on only for 3D transformations.
      clearBackground(ctx);
      if (xyz) {
        gl.glEnable(2929 /* GL_DEPTH_TEST */);
      } else {
        gl.glDisable(2929 /* GL_DEPTH_TEST */);
      }
      // Depth writes are re-enabled so later passes can write depth, whatever earlier frames left.
      gl.glDepthMask(true);

      boolean rendered = true;

      // The terrain depth pre-pass runs only in 3D, when the target resolver asks for it and the
      // terrain is visible.
      if (xyz && ((ViewHost) view.getServices()).getTargetResolver().requiresDepthPrePass()) {
        TerrainLayerView ss = TerrainViewSupport.getViewBridge(view);
        if (ss.isVisible()) {
          //depth pre-pass
          gl.glColorMask(false, false, false, false);
          // Color writes are masked off so only depth is written; pending terrain depth marks the
          // frame incomplete. The stencil is then cleared and color writes restored.
          rendered &= terrainLayer.paint(
              ctx,
              OPAQUE_NOT_DRAPING,
              REGULAR,
              view).isPainted() & !ss.isDepthPending(ctx);

          if (!drapingOnMeshTiles) {
            ss.readDepth(ctx);
          }

          gl.glClear(FramebufferUtil.getStencilClearMask());
          gl.glColorMask(true, true, true, true);
        }
      }

      // Render listeners pre-render under the same depth state that postPaint uses, with wrapping
      // listeners first.
      if (!renderListeners.isEmpty()) {
        Collection<OverlayPainter> renderListeners = this.renderListeners;
        depthWriteState.setUp(ctx);

        for (OverlayPainter rl : renderListeners) {
          if (rl instanceof WrappingRenderListener) {
            rl.preRender(view, ctx);
          }
        }

        for (OverlayPainter rl : renderListeners) {
          if (!(rl instanceof WrappingRenderListener)) {
            rl.preRender(view, ctx);
          }
        }

        depthWriteState.cleanUp(ctx);
      }

      // The view transformation is applied again so paint listeners get the plain view transform
      // together with the stereo mode.
      if (!paintListeners.isEmpty()) {
        view.getViewXYZWorldTransformation().apply(ctx);
        for (PaintListener paintListener : paintListeners) {
          paintListener.preRender(view, ctx, stereoMode);
        }
      }
      return rendered;
    } finally {
      Trace.end();
    }
  }

  /**
   * Custom stereo renderer.
   */
  public void setStereoRenderer(ViewBoundsProvider stereoRenderer) {
    // Read on every frame; setting it switches display and paintFrame between mono and stereo.
    this.stereoRenderer = stereoRenderer;
  }

  public ViewBoundsProvider getStereoRenderer() {
    return this.stereoRenderer;
  }

  /**
   * Passing null turns the magnifier pass in display off.
   */
  public void setOverlayPainter(Magnifier map) {
    this.overlayPainter = map;
  }

  /**
   * Select a proper rendering algorithm based on currently available GL capabilities.
   */
  private void createRenderer(ILcdGLDrawable ctx) {
    // Called only from prePaint while renderer is null; the choice depends on the context and
    // glLimits' view info.
    renderer = TransparencySelector.selectTransparency(ctx, glLimits.getViewInfo());
  }

  public void addRenderListener(OverlayPainter l) {
    renderListeners.add(l);
  }

  public void removeRenderListener(OverlayPainter l) {
    renderListeners.remove(l);
  }

  public void addPaintListener(PaintListener l) {
    paintListeners.add(l);
  }

  public Collection<OverlayPainter> getRenderListeners() {
    // A read-only view of the live queue, so later additions and removals show through it.
    return Collections.unmodifiableCollection(renderListeners);
  }
}

/*
 * Bundles the per-view services of a lightspeed view: caches, task executors, terrain support,
 * graphics effects, a render target stack and an imaging engine provider. The constructor builds
 * the services that do not depend on a GL context. initialize(drawable) adds the context-specific
 * ones, dispose(drawable) releases them, and destroy() tears down the rest. A static initializer
 * registers the accessor that maps any supported view to its TLinViewSupport. InternalViewServices
 * adds the internal services and can share one reference-counted ViewImagingEngineProvider between
 * views. That provider sets up OpenCL/OpenGL resources lazily, then hands out either an OpenCL
 * engine or an adapter around a fallback engine.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.TLinRefCountedImagingEngine;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.internal.imaging.engine.opencl.OpenClResourcePool;
import com.luciad.internal.imaging.engine.opencl.ImageLoadExecutors;
import com.luciad.internal.imaging.engine.opencl.OpenCLImageEngine;
import com.luciad.internal.imaging.engine.opencl.TLinImagingEngineOpenCLFactory;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.ImagingEngineProvider;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.draping.TLinTerrainSupport;
import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCache;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinRenderTargetStack;
import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.util.ILinAccessor;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.collections.TLinWeakIdentityMultiKeyCache;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.animation.TLinAnimationViewInvalidatorSupport;
import com.luciad.internal.view.lightspeed.OffScreenDrawableFactory;
import com.luciad.internal.view.lightspeed.ResourceCacheRegistry;
import com.luciad.internal.view.lightspeed.TLinViewConfiguration;
import com.luciad.internal.view.lightspeed.TLinViewFriendly;
import com.luciad.internal.view.lightspeed.TLinViewSupport;
import com.luciad.internal.view.lightspeed.TLinViewUpdater;
import com.luciad.internal.view.lightspeed.context.ViewStateUpdater;
import com.luciad.internal.view.lightspeed.layer.style.PaintQueryClipper;
import com.luciad.internal.view.lightspeed.painter.earth.ViewTaskFactory;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.raster.texture.CLTextureGenerator;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ImagingEngine;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ViewImagingEngineAdapter;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ViewOpenClImagingEngine;
import com.luciad.internal.view.lightspeed.resources.asynchronous.PooledTaskExecutor;
import com.luciad.internal.view.lightspeed.resources.asynchronous.SynchronousTaskExecutor;
import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinViewCLContext;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
import com.luciad.shape.ILcdArcBand;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.effects.TLspGraphicsEffects;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.ILcdGLRunnable;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

public class TLspViewServices {

  static {
    // Runs once, when the class loads, so internal code can reach the TLinViewSupport of a view
    // before any services exist for it.
    TLinViewFriendly.setViewSupportAccessor(new ILinAccessor<ILspView, TLinViewSupport>() {
      @Override
      public TLinViewSupport access(ILspView aView) {
        return toViewSupport(aView);
      }

      public TLinViewSupport toViewSupport(ILspView aView) {
        // Draping wrappers are unwrapped recursively, so nested wrappers resolve to the innermost
        // main view.
        if (aView instanceof DrapingViewWrapper) {
          return toViewSupport(((DrapingViewWrapper) aView).getMainView());
        }
        if (aView instanceof TLspOffscreenView) {
          return ((TLspOffscreenView) aView).getViewSupport();
        }
        if (aView instanceof ALspAWTView) {
          return ((ALspAWTView) aView).getViewSupport();
        }
        if (aView instanceof TLspExternalView) {
          return ((TLspExternalView) aView).getViewSupport();
        }
        if (aView instanceof TLspFXView) {
          return ((TLspFXView) aView).getViewSupport();
        }
        // Any other view type yields null, and callers of the accessor must handle that.
        return null;
      }
    });
  }

  /**
   * Always builds the InternalViewServices subclass; the casts to ILinInternalViewServices on
   * services hold only for services made here.
   */
  static TLspViewServices create(ILspView aView, TLinViewConfiguration aConfig) {
    return new InternalViewServices(aView, aConfig);
  }

  ILspView view;
  /**
   * Created in initialize and set to null in dispose, so it exists only while a GL drawable is
   * attached.
   */
  Stack<ILspRenderTarget> renderTargetStack;
  ILspVertexArrayRenderer vertexArrayRenderer;
  /**
   * Obtained from ResourceCacheRegistry in initialize and set to null in dispose;
   * getGLResourceCache returns null outside that window.
   */
  ILspGLResourceCache glResourceCache;
  ILcdMultiKeyCache multiKeyCache;
  /**
   * Kept apart from taskExecutor and never aborted, so synchronous layers always have an executor,
   * even after destroy.
   */
  ILspTaskExecutor synchronousTaskExecutor = new SynchronousTaskExecutor();
  /**
   * Set to null by destroy, after which getTaskExecutor returns null for non-synchronous layers.
   */
  ILspTaskExecutor taskExecutor;
  ILinTerrainSupport terrainSupport;
  TLspGraphicsEffects mGraphicsEffects;

  TLspViewServices(final ILspView aView, TLinViewConfiguration aViewConfig) {
    super();

    view = aView;
    multiKeyCache = new TLinWeakIdentityMultiKeyCache();
    terrainSupport = new TLinTerrainSupport(aView);
    // The invalidator is global static state; it is replaced only when it is not already an
    // AnimationViewInvalidator, so creating more views does not install a new one each time.
    if (!(TLinAnimationViewInvalidatorSupport.getViewInvalidator() instanceof AnimationViewInvalidator)) {
      TLinAnimationViewInvalidatorSupport.setViewInvalidator(new AnimationViewInvalidator());
    }
    // A thread count of 0 selects the synchronous executor; any other count is passed to a
    // PooledTaskExecutor, e.g. 4 gives a pool built with 4.
    if (aViewConfig.getExecutorThreadCount() == 0) {
      taskExecutor = new SynchronousTaskExecutor();
    } else {
      taskExecutor = new PooledTaskExecutor(aView, aViewConfig.getExecutorThreadCount());
    }
    mGraphicsEffects = new TLspGraphicsEffects(aView);
  }

  void destroy() {
    // The executor is set to null after abort, so a second destroy skips it; terrain support and
    // the cache are cleared again on each call.
    if (taskExecutor != null) {
      taskExecutor.abort();
      taskExecutor = null;
    }
    terrainSupport.destroy();
    multiKeyCache.clearRecursive();
  }

  /**
   * The base version creates only the GL-context-specific services; the subclass override uses
   * aShareWithView to pick its imaging engine provider.
   */
  void initialize(ILcdGLDrawable aGLDrawable, ILspView aShareWithView, TLinViewConfiguration aViewConfig) {
    // OpenGL services, which are context specific
    renderTargetStack = new RenderTargetStack(aGLDrawable);
    // The registry hands out the cache for this drawable, and dispose gives it back through
    // releaseResourceCache, so the two calls must be paired.
    glResourceCache = ResourceCacheRegistry.getOrCreateResourceCache(aGLDrawable, aViewConfig, view);
    vertexArrayRenderer = new TLinDefaultVertexArrayRenderer(view);
  }

  /**
   * Reverses initialize for the given drawable; aSafeGLDrawable is passed on to the registry along
   * with it.
   */
  void dispose(ILcdGLDrawable aGLDrawable, ILcdGLDrawable aSafeGLDrawable) {
    renderTargetStack = null;
    ResourceCacheRegistry.releaseResourceCache(aGLDrawable, aSafeGLDrawable);

    // Remove all caches which were created under the raster painter's domain object cache key
    ILcdMultiKeyCache branch = multiKeyCache.getBranch(TLinRasterPainter.DOMAIN_OBJECT_CACHE_KEY);
    if (branch != null) {
      branch.clearRecursive();
    }

    // Reads the field into a local, releases it when it is a GLResourceCache, then sets the field
    // to null, so later getGLResourceCache calls return null.
    ILspGLResourceCache glResourceCache = this.glResourceCache;
    if (glResourceCache instanceof GLResourceCache) {
      ((GLResourceCache) glResourceCache).release(aGLDrawable, view);
    }
    this.glResourceCache = null;

    // The null check lets dispose run when no renderer exists, such as on a repeated dispose.
    if (vertexArrayRenderer != null) {
      vertexArrayRenderer.dispose(aGLDrawable);
      vertexArrayRenderer = null;
    }
  }

  public ILspGLResourceCache getGLResourceCache() {
    return glResourceCache;
  }

  public ILcdMultiKeyCache getMultiKeyCache() {
    return multiKeyCache;
  }

  public ILspTaskExecutor getTaskExecutor(ILspLayer aLayer) {
    // Only an ALspLayer can ask for synchronous execution; null and other layer types get the
    // configured executor.
    boolean synchronous = false;
    if (aLayer instanceof ALspLayer) {
      synchronous = ((ALspLayer) aLayer).isSynchronous();
    }
    if (synchronous) {
      return synchronousTaskExecutor;
    }

    return taskExecutor;
  }

  public ILspTaskExecutor getTaskExecutor() {
    // Passing null always selects the configured executor, never the synchronous one.
    return getTaskExecutor(null);
  }

  void setTaskExecutor(ILspTaskExecutor aTaskExecutor) {
    // Replaces the configured executor without aborting the old one; destroy aborts only whichever
    // executor is set at that time.
    taskExecutor = aTaskExecutor;
  }

  public ILspTerrainSupport getTerrainSupport() {
    return terrainSupport;
  }

  public TLspGraphicsEffects getGraphicsEffects() {
    return mGraphicsEffects;
  }

  /**
   * Stack of render targets that keeps a {@link TLinRenderTargetStack} in sync with its pushes and pops.
   */
  private static class RenderTargetStack extends Stack {
    /**
     * Receives every push and pop before the underlying Stack does, so its render target state
     * matches the stack contents.
     */
    private TLinRenderTargetStack renderTargetHelper;

    private RenderTargetStack(ILcdGLDrawable aGLDrawable) {
      renderTargetHelper = new TLinRenderTargetStack(aGLDrawable);
    }

    public ILspRenderTarget pushTarget(ILspRenderTarget item) {
      // The helper is updated first, then super.push stores the item; calling super avoids
      // recursing into the overridden push.
      renderTargetHelper.pushRenderTarget(item);
      return (ILspRenderTarget) super.push(item);
    }

    public ILspRenderTarget popTarget() {
      // As with pushing, the helper pops before the Stack does.
      renderTargetHelper.popRenderTarget();
      return (ILspRenderTarget) super.pop();
    }

    @Override
    public Object pop() {
      return popTarget();
    }

    @Override
    public Object push(Object aItem) {
      // The cast throws ClassCastException for anything that is not an ILspRenderTarget, so the
      // stack holds only render targets.
      return pushTarget((ILspRenderTarget) aItem);
    }
  }

  /**
   * View implementation of ILinInternalViewServices.
   */
  private static class InternalViewServices extends TLspViewServices implements ILinInternalViewServices {
    /**
     * Null until initialize and again after dispose; it is either owned by this view or shared
     * with the view passed to initialize.
     */
    private ImagingEngineProvider imagingEngineProvider;

    private final PaintQueryClipper layerStyleSupport = new PaintQueryClipper();
    private final ViewPaintExecutor paintExecutor;
    private final ViewStateUpdater viewStateUpdater;

    private JFrame frame;
    private ScaleRangeRegionCalculator regionSupport;
    /**
     * Checked by assertions, so initialize and dispose must alternate; the checks run only when
     * assertions are enabled.
     */
    private boolean initialized = false;

    InternalViewServices(ILspView aView, TLinViewConfiguration aConfig) {
      super(aView, aConfig);
      paintExecutor = new ViewPaintExecutor(aView);
      viewStateUpdater = new ViewStateUpdater(aView);
      regionSupport = new ScaleRangeRegionCalculator();
    }

    @Override
    public TLinViewUpdater getViewUpdater() {
      // Delegate to the view's view support
      if (view instanceof ALspAWTView) {
        TLinViewSupport support = ((ALspAWTView) view).getViewSupport();
        return support.getViewUpdater();
      } else if (view instanceof TLspOffscreenView) {
        TLinViewSupport support = ((TLspOffscreenView) view).getViewSupport();
        return support.getViewUpdater();
      }
      return null;
    }

    @Override
    public ImagingEngineProvider getImagingEngineProvider() {
      // Each call adds a reference that the caller must later release. A view sharing this
      // provider calls it from its own initialize and releases it in its dispose.
      imagingEngineProvider.retain();
      return imagingEngineProvider;
    }

    @Override
    public ImagingEngine getImagingEngine(ILinMemoryLimitedCache aCache, ILcdGLDrawable aGLDrawable) {
      // The provider initializes lazily on the first engine request, with the drawable passed
      // here.
      return imagingEngineProvider.createImagingEngine(aCache, view, aGLDrawable);
    }

    @Override
    public PaintQueryClipper getLayerStyleSupport() {
      return layerStyleSupport;
    }

    public ViewPaintExecutor getLspPaintExecutor() {
      return paintExecutor;
    }

    @Override
    void initialize(ILcdGLDrawable aGLDrawable, ILspView aShareWithView, TLinViewConfiguration aViewConfig) {
      // Runs the base GL setup first, so the resource cache and render target stack exist before
      // the provider and paint executor are prepared.
      assert !initialized;
      super.initialize(aGLDrawable, aShareWithView, aViewConfig);

      // Without a view to share with, a new provider is created; otherwise the other view's
      // provider is retained, so both views get engines from the same provider and its GL/CL
      // resources.
      if (aShareWithView == null) {
        imagingEngineProvider = new ViewImagingEngineProvider();
      } else {
        imagingEngineProvider = ((ILinInternalViewServices) aShareWithView.getServices()).getImagingEngineProvider();
      }
      // Registers this view and drawable pair, so a GL sync manager created now or later learns
      // about this drawable.
      imagingEngineProvider.addView(view, aGLDrawable);

      // The paint executor is initialized last and marked ready together with the initialized
      // flag.
      paintExecutor.init();
      initialized = true;
    }

    @Override
    void dispose(ILcdGLDrawable aGLDrawable, ILcdGLDrawable aSafeGLDrawable) {
      assert initialized;
      super.dispose(aGLDrawable, aSafeGLDrawable);

      // The pair is removed before the provider is released, so the sync manager stops tracking
      // this drawable first.
      imagingEngineProvider.removeView(view, aGLDrawable);
      // invokeAndWait runs the release on the safe drawable's GL context and blocks until it
      // finishes, so GL resources are freed before initialized is reset.
      aSafeGLDrawable.invokeAndWait(gl -> {
        imagingEngineProvider.release(gl);
        imagingEngineProvider = null;
        paintExecutor.dispose(gl);
        return false;
      });
      initialized = false;
    }

    @Override
    public ViewStateUpdater getViewStateUpdater() {
      return viewStateUpdater;
    }

    @Override
    void destroy() {
      super.destroy();
      // invokeNowOrLater runs the frame disposal on the AWT event thread, as Swing requires,
      // either immediately or later.
      TLcdAWTUtil.invokeNowOrLater(() -> {
        if (frame != null) {
          frame.dispose();
        }
      });
      paintExecutor.destroy();

    }

    @Override
    public boolean isInitializedForDrawable() {
      return initialized;
    }

    @Override
    public ILcdArcBand getRegionInScaleRange(TLspContext aContext, double aMinimumScale, double aMaximumScale) {
      // Delegates to the calculator created in the constructor; the result depends only on the
      // context and scale bounds passed in.
      return regionSupport.getRegionInScaleRange(aContext, aMinimumScale, aMaximumScale);
    }

    @Override
    public ILinLspPaintExecutorService getPaintExecutor() {
      return getLspPaintExecutor();
    }
  }

  /**
   * Reference-counted provider: doRelease, which receives the GL drawable as its context, frees
   * executors, OpenCL objects, the GPU pool and the offscreen drawable.
   */
  private static class ViewImagingEngineProvider extends ALinReferenceCounted implements ImagingEngineProvider {

    /**
     * Messages are logged under the raster layer's logger.
     */
    private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

    /**
     * Read in megabytes and multiplied by 1024*1024 when the pool is built; the default 64 gives
     * 67,108,864 bytes.
     */
    private static final TLinSystemProperty<Integer> maxGpuCacheSize = TLinSystemProperty.getInt("com.luciad.imaging.engine.view.maxGpuCacheSize", 64, sLogger);
    /**
     * When true, init creates an offscreen drawable and a GPU thread even if OpenCL interop is
     * unavailable.
     */
    private static final TLinSystemProperty<Boolean> asynchronousGL = TLinSystemProperty.getBoolean("com.luciad.imaging.engine.view.asynchronousGL", false, sLogger);

    private boolean initialized;
    private ILcdGLOffScreenDrawable offScreenDrawable;
    private TLinViewCLContext clContext;
    private OpenClResourcePool gpuResourcePool;
    private CLTextureGenerator clSharedContext;
    private ThreadPoolExecutor loadExecutor;
    private ExecutorService gpuExecutor;

    private GLSyncManager glResourceRecycler;

    private TLinRefCountedImagingEngine sharedEngine;
    /**
     * Each view and drawable pair is kept once, since HashSet relies on TLcdPair equality, and is
     * replayed into the GL sync manager whenever one exists.
     */
    private Set<TLcdPair<ILspView, ILcdGLDrawable>> viewDrawables = new HashSet<>();

    /**
     * Set when a new pair is added and cleared on the next init, which then replays all pairs into
     * the recycler.
     */
    private boolean dirty = false;

    ViewImagingEngineProvider() {
      TLinDestroyableObjectCounter.objectCreated(this);
    }

    @Override
    public void addView(ILspView aView, ILcdGLDrawable aGLDrawable) {
      // Set.add returns false for a pair already present, so duplicates do not mark the set dirty.
      if (viewDrawables.add(new TLcdPair<ILspView, ILcdGLDrawable>(aView, aGLDrawable))) {
        dirty = true;
      }
    }

    @Override
    public void removeView(ILspView aView, ILcdGLDrawable aGLDrawable) {
      // The recycler is told only when the pair was actually registered and a recycler was
      // created.
      if (viewDrawables.remove(new TLcdPair<ILspView, ILcdGLDrawable>(aView, aGLDrawable))) {
        if (glResourceRecycler != null) {
          glResourceRecycler.removeView(aView, aGLDrawable);
        }
      }
    }

    @Override
    public ImagingEngine createImagingEngine(ILinMemoryLimitedCache aDataCache, ILspView aView, ILcdGLDrawable aGLDrawable) {
      // Called on every engine request; after the first successful run only the dirty-pair replay
      // does any work.
      init(aGLDrawable);
      ImagingEngine viewImagingEngine;

      String rasterCacheIdentifier = "ImageData";
      // The local shadows the static property: it is true whenever init built a GPU executor,
      // which happens when the property is set or an OpenCL context was created.
      boolean asynchronousGL = gpuExecutor != null;
      // clSharedContext exists only when clContext exists, and then gpuExecutor exists too, so
      // this branch is taken exactly when OpenCL interop succeeded.
      if (clSharedContext != null && asynchronousGL) {
        // OpenCL is available: use the OpenCL based imaging engine
        clContext.retain();
        clSharedContext.retain();
        gpuResourcePool.retain();
        viewImagingEngine = new ViewOpenClImagingEngine(clContext, clSharedContext, loadExecutor,
                                                        new ViewTaskFactory(aView, "ImageDataLoading"), gpuExecutor,
                                                        gpuResourcePool, rasterCacheIdentifier,
                                                        aDataCache);
      } else {
        ALcdImagingEngine imagingEngine;
        // A custom non-shared cache gets a private fallback engine. A null cache or the shared
        // image cache uses the shared reference-counted engine.
        if (aDataCache != null && aDataCache != TLinSharedImageCache.getInstance()) {
          // This is not the shared image cache, so don't use or create the shared imaging engine
          imagingEngine = createFallbackEngine(aDataCache);
        } else {
          // If there is no shared engine yet, or it gives no instance, a fresh fallback engine is
          // wrapped and becomes the new shared engine.
          imagingEngine = sharedEngine != null ? sharedEngine.tryCreateSharedInstance() : null;
          if (imagingEngine == null) {
            imagingEngine = sharedEngine = new TLinRefCountedImagingEngine(createFallbackEngine(aDataCache));
          }
        }
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Creating fallback view imaging engine based on [" + imagingEngine.getDescriptor() + "] with " +
                        (asynchronousGL ? "asynchronous" : "synchronous") +
                        " OpenGL use");
        }
        // The fallback path retains only the pool; the OpenCL objects are not handed to this
        // engine.
        gpuResourcePool.retain();
        // With synchronous GL the offscreen drawable and GPU executor are passed as null, leaving
        // the load executor and the view's paint executor.
        viewImagingEngine = new ViewImagingEngineAdapter(imagingEngine,
                                                         asynchronousGL ? offScreenDrawable : null,
                                                         loadExecutor,
                                                         new ViewTaskFactory(aView, "ImagingEngine"),
                                                         asynchronousGL ? gpuExecutor : null,
                                                         ((ILinInternalViewServices) aView.getServices()).getPaintExecutor(),
                                                         gpuResourcePool,
                                                         aGLDrawable);
      }
      return viewImagingEngine;
    }

    private ALcdImagingEngine createFallbackEngine(ILinMemoryLimitedCache aDataCache) {
      // The cache is passed under the "cache" key; a null cache is stored as a null value, which
      // HashMap permits.
      HashMap<String, Object> engineProperties = new HashMap<>();
      engineProperties.put("cache", aDataCache);
      ALcdImagingEngine.Descriptor descriptor = ALinImagingEngineFactory.getDefaultEngineDescriptor();
      ALcdImagingEngine imagingEngine = ALinImagingEngineFactory.createImagingEngine(descriptor, engineProperties);
      return imagingEngine;
    }

    private void init(ILcdGLDrawable aGLDrawable) {
      // Replays every registered pair, not only new ones, into an existing recycler; dirty is
      // cleared even without a recycler, because a recycler created later is seeded from the full
      // set.
      if (dirty && glResourceRecycler != null) {
        for (TLcdPair<ILspView, ILcdGLDrawable> view : viewDrawables) {
          glResourceRecycler.addView(view.getKey(), view.getValue());
        }
      }
      dirty = false;
      // Everything below runs once per provider; initialized is set only at the end, so a failure
      // partway through repeats the setup on the next call.
      if (initialized) {
        return;
      }
      // Interop needs the OpenCL engine to be enabled, OpenCL support, and interop support for
      // this drawable; short-circuit evaluation skips the drawable query when an earlier test
      // fails.
      boolean openCLOpenGLInterOpSupported = !TLinImagingEngineOpenCLFactory.isOpenCLImagingEngineDisabled() &&
                                             TLinCLContext.isOpenCLSupported() && TLinCLContext.isOpenCLOpenGLInterOpSupported(aGLDrawable);

      // Runs with the GL of the offscreen drawable when one is made, otherwise with the view's
      // drawable directly.
      ILcdGLRunnable initGLRunnable = gl -> {
        if (openCLOpenGLInterOpSupported) {
          TLinVendorUtil.Vendor vendor = TLinVendorUtil.getVendor(gl);
          List<CLDevice> clDevices = null;
          try {
            // Devices are filtered and sorted by DeviceComparator; the first device that yields a
            // context wins, and a failing device is logged at debug level before the next one is
            // tried.
            clDevices = TLinCLContext.enumerateSharableDevices(new DeviceFilter(), new DeviceComparator(vendor));
            for (CLDevice clDevice : clDevices) {
              try {
                clContext = new TLinViewCLContext(gl, clDevice);
                break;
              } catch (Exception ex) {
                if (sLogger.isDebugEnabled()) {
                  sLogger.debug("Could not create OpenCL context using [" + clDevice + "] with OpenGL interop on [" + TLinVendorUtil.getVendorInfoForDebug(gl) + "]", ex);
                }
              }
            }
          } catch (Exception oclEx) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Could not create OpenCL context with OpenGL interop on [" + TLinVendorUtil.getVendorInfoForDebug(gl) + "] (CL devices=" + clDevices + ")", oclEx);
            }
          }
        }

        // Create the GL resource recycler. There can be only one, shared between all drawables using this helper.
        glResourceRecycler = null;
        if (GLSyncManager.isSupported(gl)) {
          glResourceRecycler = new GLSyncManager();
          for (TLcdPair<ILspView, ILcdGLDrawable> view : viewDrawables) {
            glResourceRecycler.addView(view.getKey(), view.getValue());
          }
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("View imaging engine will recycle OpenGL resource (GL_ARB_sync is available)");
          }
        } else {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("View imaging engine cannot recycle OpenGL resources because GL_ARB_sync is not available");
          }
        }

        // The first argument is maxGpuCacheSize in bytes, 67,108,864 by default; the second comes
        // from OpenCLImageEngine.getCacheLimit of that amount; the third is fixed at 9*1024*1024 =
        // 9,437,184. The CL arguments are null when no context was made.
        gpuResourcePool = new OpenClResourcePool(maxGpuCacheSize.getValue() * 1024 * 1024,
                                            OpenCLImageEngine.getCacheLimit(maxGpuCacheSize.getValue() * 1024 * 1024),
                                            9 * 1024 * 1024,
                                            clContext != null ? clContext.getCLContext() : null,
                                            clContext != null ? clContext.getGLDrawable() : null,
                                            glResourceRecycler,
                                            sLogger);

        // A single-thread GPU executor exists when asynchronous GL is requested or OpenCL
        // succeeded; createImagingEngine uses its presence to choose an engine.
        if (asynchronousGL.getValue() || clContext != null) {
          gpuExecutor = TLinThreadExecutorUtil.newBuilder().threadCount(1).aliveTime(60).threadName("LspViewGPUImageProcessing").build();
        }

        if (clContext != null) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Created view imaging engine based on OpenCL using [" + clContext + "] with OpenGL interop on [" + TLinVendorUtil.getVendorInfoForDebug(offScreenDrawable) + "]");
          }
          // The texture generator keeps its own reference on the pool and receives a retained CL
          // context.
          gpuResourcePool.retain();
          clSharedContext = new CLTextureGenerator(clContext.getRetainedCLContext(), gpuResourcePool);
        }
        return false;
      };

      if (asynchronousGL.getValue() || openCLOpenGLInterOpSupported) {
        offScreenDrawable = OffScreenDrawableFactory.createOffScreenDrawable(TLinViewConfiguration.newBuilder().size(16, 16).shareGLContext(aGLDrawable).build());
        offScreenDrawable.display();
        offScreenDrawable.invokeAndWait(initGLRunnable);
      } else {
        // Without an offscreen drawable the setup runs synchronously on the calling thread with
        // the view's drawable.
        initGLRunnable.run(aGLDrawable);
      }

      // The image load executor is created on both paths, so every engine has one.
      loadExecutor = ImageLoadExecutors.createExecutor("LspViewImageLoad");

      initialized = true;
    }

    private static class DeviceFilter implements ILcdFilter<CLDevice> {

      @Override
      public boolean accept(CLDevice aDevice) {
        // Accepts a device only when OpenCLImageEngine reports no reason against it.
        return OpenCLImageEngine.getUnsupportedReason(aDevice) == null;
      }
    }

    private static class DeviceComparator implements Comparator<CLDevice> {
      private final TLinVendorUtil.Vendor preferredVendor;

      DeviceComparator(TLinVendorUtil.Vendor aPreferredVendor) {
        preferredVendor = aPreferredVendor;
      }

      @Override
      public int compare(CLDevice aDevice, CLDevice aDevice2) {
        // First prefer GPU devices, based on the device type
        int deviceC = Integer.compare(getOrder(aDevice.getIntInfo(4096)), getOrder(aDevice2.getIntInfo(4096)));
        if (deviceC != 0) {
          return deviceC;
        }

        // Then check the vendor
        TLinVendorUtil.Vendor vendor1 = TLinVendorUtil.getVendor(aDevice);
        TLinVendorUtil.Vendor vendor2 = TLinVendorUtil.getVendor(aDevice2);
        // Preferred vendor 0, the two vendors listed in the switch 1, others 2; e.g. with a
        // preferred vendor outside that list, a device from it beats one from a listed vendor,
        // which beats any other.
        int vendorC  = Integer.compare(vendorOrder(vendor1), vendorOrder(vendor2));
        if (vendorC != 0) {
          return vendorC;
        }

        // Devices equal on both keys compare as 0 and keep whatever relative order the sort gives
        // them.
        return 0;
      }

      private static int getOrder(int aType) {
        return aType == 4 ? 0 : 1;
      }

      private int vendorOrder(TLinVendorUtil.Vendor aVendor) {
        // Set to the vendor reported by the GL context, so CL devices from the same vendor as the
        // GL context are tried first.
        if (aVendor == preferredVendor) {
          return 0;
        }
        switch (aVendor) {
          case NVIDIA:
          case AMD:
            return 1;
          default:
            return 2;
        }
      }
    }

    @Override
    protected void doRelease(Object aContext) {
      TLinDestroyableObjectCounter.objectDestroyed(this);
      final ILcdGLDrawable glDrawable = (ILcdGLDrawable) aContext;
      if (loadExecutor != null) {
        loadExecutor.shutdown();
        try {
          loadExecutor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
          // An interrupt while waiting is logged as a warning and release continues.
          sLogger.warn("Timeout while waiting for executor [LspViewImageLoad]", ex);
        }
      }
      if (gpuExecutor != null) {
        gpuExecutor.shutdown();
        try {
          gpuExecutor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
          sLogger.warn("Timeout while waiting for executor [LspViewGPUImageProcessing]", ex);
        }
      }

      // The texture generator is released before the pool and CL context it holds references on;
      // each field is set to null so nothing is released twice.
      if (clSharedContext != null) {
        clSharedContext.release(null);
        clSharedContext = null;
      }
      if (gpuResourcePool != null) {
        gpuResourcePool.release(aContext);
        gpuResourcePool = null;
      }
      if (clContext != null) {
        clContext.release();
        clContext = null;
      }
      // The offscreen drawable is destroyed last, after all OpenCL objects created on its context
      // are released.
      if (offScreenDrawable != null) {
        offScreenDrawable.destroy();
        offScreenDrawable = null;
      }
    }
  }
}

/*
 * Builds and holds the per-view services of a Lightspeed view: task executors, terrain support, a
 * weak-identity multi-key cache and graphics effects from construction on, plus a render target
 * stack, GL resource cache and vertex array renderer while a GL drawable is attached. The static
 * block registers an accessor that resolves any supported view to its view support. create returns
 * ViewServicesImpl, which adds paint execution, view state updates and an imaging engine provider;
 * its attachGL and detachGL alternate, as the assertions on initializedForDrawable check.
 * ViewImagingEngineProvider is reference counted and can be shared between views. On first use it
 * sets up OpenCL with OpenGL interop on the best-ranked device, or falls back to a conventional
 * imaging engine, and doRelease tears its executors and GL/CL resources down.
 */
package com.luciad.view.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.TLinRefCountedImagingEngine;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.internal.imaging.engine.opencl.ImageLoadExecutors;
import com.luciad.internal.imaging.engine.opencl.OpenCLImageEngine;
import com.luciad.internal.imaging.engine.opencl.OpenClResourcePool;
import com.luciad.internal.imaging.engine.opencl.TLinImagingEngineOpenCLFactory;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.ImagingEngineProvider;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.lightspeed.view.draping.ILinTerrainSupport;
import com.luciad.internal.lightspeed.view.draping.TLinTerrainSupport;
import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.internal.lightspeed.view.resources.gl.GLResourceCacheImpl;
import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.util.ILinAccessor;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.collections.TLinWeakIdentityMultiKeyCache;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.view.TLinDestroyableObjectCounter;
import com.luciad.internal.view.animation.TLinAnimationViewInvalidatorSupport;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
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
import com.luciad.internal.view.lightspeed.painter.raster.texture.ViewOpenClImagingEngine;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ViewImagingEngineAdapter;
import com.luciad.internal.view.lightspeed.painter.raster.texture.ImagingEngine;
import com.luciad.internal.view.lightspeed.resources.asynchronous.PooledTaskExecutor;
import com.luciad.internal.view.lightspeed.resources.asynchronous.SynchronousTaskExecutor;
import com.luciad.internal.view.lightspeed.resources.opencl.CLDevice;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinViewCLContext;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintRunnable;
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
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.ILcdGLRunnable;

import java.awt.AWTEvent;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Associates the services of the view with the appropriate view object.
 */
public class TLspViewServices {

  /**
   * The view these services belong to; terrain support, graphics effects, the pooled executor and
   * the vertex array renderer are all built for it.
   */
  ILspView view;
  /**
   * Default executor: synchronous when the configuration asks for zero threads, pooled otherwise;
   * destroy aborts it and sets it to null.
   */
  ILspTaskExecutor taskExecutor;
  /**
   * Handed to layers that report isSynchronous, whatever thread count the view was configured
   * with.
   */
  ILspTaskExecutor synchronousTaskExecutor = new SynchronousTaskExecutor();
  ILspVertexArrayRenderer vertexArrayRenderer;
  /**
   * Set by attachGL and cleared by detachGL, so this is null whenever no drawable is attached.
   */
  Stack<ILspRenderTarget> renderTargets;
  /**
   * Obtained from ResourceCacheRegistry per drawable in attachGL and nulled in detachGL; null
   * outside that window.
   */
  ILspGLResourceCache glResourceCache;
  ILinTerrainSupport terrainSupport;
  /**
   * Cleared as a whole only in destroy; detachGL clears just the raster painter branch.
   */
  ILcdMultiKeyCache multiKeyCache;
  TLspGraphicsEffects graphicsEffects;

  /**
   * Implements direct access to internal view services.
   */
  static {
    // Registered once, when the class loads, so TLinViewFriendly can reach the view support of any
    // view type listed here; a draping wrapper is unwrapped recursively to its main view.
    TLinViewFriendly.setViewSupportAccessor(new ILinAccessor<ILspView, TLinViewSupport>() {
      public TLinViewSupport getViewSupport(ILspView aView) {
        if (aView instanceof DrapingViewWrapper){
          return getViewSupport(((DrapingViewWrapper) aView).getMainView());
        }
        else if (aView instanceof TLspOffscreenView) {
          return ((TLspOffscreenView) aView).getViewSupport();
        }
        else if (aView instanceof ALspAWTView) {
          return ((ALspAWTView) aView).getViewSupport();
        }
        else if(aView instanceof TLspExternalView){
          return ((TLspExternalView)aView).getViewSupport();
        }

        // Any other view type yields null, so callers of the accessor have to handle a null view
        // support.
        return null;
      }

      @Override
      public TLinViewSupport access( ILspView aView ) {
        return getViewSupport( aView );
      }
    });
  }

  /**
   * Creates the view services.
   * @param aView the view
   * @param aConfig the view configuration
   * @return the view services
   */
  static TLspViewServices create(ILspView aView, TLinViewConfiguration aConfig) {
    // Always returns the ViewServicesImpl subclass, which is why attachGL can cast another view's
    // services to ILinInternalViewServices.
    return new ViewServicesImpl(aView, aConfig);
  }

  TLspViewServices( ILspView aView, TLinViewConfiguration aViewConfig ) {
    view = aView;
    multiKeyCache = new TLinWeakIdentityMultiKeyCache();
    terrainSupport = new TLinTerrainSupport( aView );

    // The global invalidator is replaced only when it is not already an
    // LspAnimationViewInvalidator, so creating further views does not install a new one each time.
    if (!(TLinAnimationViewInvalidatorSupport.getViewInvalidator() instanceof LspAnimationViewInvalidator)){
      TLinAnimationViewInvalidatorSupport.setViewInvalidator(new LspAnimationViewInvalidator());
    }

    // A thread count of zero makes tasks run on the calling thread instead of in a pool.
    if ( aViewConfig.getExecutorThreadCount() == 0 ) {
      taskExecutor = new SynchronousTaskExecutor();
    }
    else {
      taskExecutor = new PooledTaskExecutor( aView, aViewConfig.getExecutorThreadCount() );
    }
    graphicsEffects = new TLspGraphicsEffects( aView );
  }

  /**
   * Aborts pending tasks before dropping the executor; the null check means a second destroy skips
   * the abort, while terrain support and the cache are destroyed and cleared again.
   */
  void destroy() {
    if (taskExecutor != null) {
      taskExecutor.abort();
      taskExecutor = null;
    }

    terrainSupport.destroy();
    multiKeyCache.clearRecursive();
  }

  /**
   * The resource cache comes from the registry keyed on the drawable, so views on the same
   * drawable may get the same cache instance.
   */
  void attachGL( ILcdGLDrawable aGLDrawable, ILspView aShareWithView, TLinViewConfiguration aViewConfig) {
    renderTargets = new RenderTargetStack( aGLDrawable );
    glResourceCache = ResourceCacheRegistry.getOrCreateResourceCache( aGLDrawable, aViewConfig, view );
    vertexArrayRenderer = new TLinDefaultVertexArrayRenderer(view);
  }

  void detachGL( ILcdGLDrawable aGLDrawable, ILcdGLDrawable aSafeGLDrawable) {
    renderTargets = null;

    // The registry entry is released only when the safe drawable is the detached drawable itself
    // or is not current at this moment; otherwise the entry is left in the registry.
    if ( aSafeGLDrawable == aGLDrawable || !aSafeGLDrawable.isCurrent() ) {
      ResourceCacheRegistry.releaseResourceCache( aGLDrawable, aSafeGLDrawable );
    }

    // Only the raster painter branch is dropped here; other branches of the multi-key cache
    // survive a detach and are cleared in destroy.
    ILcdMultiKeyCache branch = multiKeyCache.getBranch( TLinRasterPainter.DOMAIN_OBJECT_CACHE_KEY );
    if ( branch != null ) {
      branch.clearRecursive();
    }

    // Only a GLResourceCacheImpl gets an explicit release of this view's resources; any other
    // implementation is just dropped.
    if ( glResourceCache instanceof GLResourceCacheImpl ) {
      ( (GLResourceCacheImpl) glResourceCache ).releaseResources( aGLDrawable, view );
    }
    this.glResourceCache = null;

    // The null check keeps a repeated detach from disposing the renderer twice.
    if ( vertexArrayRenderer != null ) {
      vertexArrayRenderer.dispose( aGLDrawable );
      vertexArrayRenderer = null;
    }
  }

  public Stack<ILspRenderTarget> getRenderTargetStack() {
    return renderTargets;
  }

  public ILspVertexArrayRenderer getVertexArrayRenderer() {
    return vertexArrayRenderer;
  }

  public ILspGLResourceCache getGLResourceCache() {
    return glResourceCache;
  }

  public ILcdMultiKeyCache getMultiKeyCache() {
    return multiKeyCache;
  }

  /**
   * A null layer or one that is not an ALspLayer gets the default executor. Example: an ALspLayer
   * whose isSynchronous returns true gets synchronousTaskExecutor even when the view runs a pool
   * of threads.
   */
  public ILspTaskExecutor getTaskExecutor(ILspLayer aLayer) {
    boolean synchronous = false;
    if (aLayer!=null && aLayer instanceof ALspLayer) {
      synchronous = ((ALspLayer) aLayer).isSynchronous();
    }
    if (synchronous) {
      return synchronousTaskExecutor;
    }
    return taskExecutor;
  }

  public ILspTaskExecutor getTaskExecutor() {
    return getTaskExecutor(null);
  }

  /**
   * Replaces the default executor without aborting the previous one; destroy aborts only whichever
   * executor is set at that time.
   */
  void setTaskExecutor(ILspTaskExecutor aTaskExecutor) {
    taskExecutor = aTaskExecutor;
  }

  public ILspTerrainSupport getTerrainSupport() {
    return terrainSupport;
  }

  public TLspGraphicsEffects getGraphicsEffects() {
    return graphicsEffects;
  }

  /**
   * Mirrors every push and pop onto an internal GL render target stack, so code using the plain
   * Stack API also binds and unbinds targets. The GL stack is updated first; if that call throws,
   * the Java stack is left unchanged.
   */
  private static class RenderTargetStack extends Stack {

    private com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTargetStack glRenderTargets;

    private RenderTargetStack( ILcdGLDrawable aGLDrawable ) {
      glRenderTargets = new com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTargetStack(aGLDrawable);
    }

    public ILspRenderTarget pushTarget(ILspRenderTarget item) {
      glRenderTargets.pushRenderTarget(item);
      return (ILspRenderTarget) super.push(item);
    }

    public ILspRenderTarget popTarget() {
      glRenderTargets.popRenderTarget();
      return (ILspRenderTarget) super.pop();
    }

    /**
     * Routes the inherited pop through popTarget so the GL stack stays in step with this one.
     */
    @Override
    public Object pop() {
      return popTarget();
    }

    /**
     * Routes the inherited push through pushTarget; an item that is not an ILspRenderTarget fails
     * the cast with a ClassCastException.
     */
    @Override
    public Object push(Object item) {
      return pushTarget((ILspRenderTarget)item);
    }
  }

  /**
   * Adds the internal services to the base set; the GL-bound parts (imaging engine provider, paint
   * runner) are set up in attachGL and torn down in detachGL.
   */
  private static class ViewServicesImpl extends TLspViewServices implements ILinInternalViewServices {

    /**
     * Non-null only between attachGL and the GL runnable in detachGL; getImagingEngine and
     * getImagingEngineProvider depend on that.
     */
    private ImagingEngineProvider imagingEngineProvider;
    private final PaintQueryClipper layerStyleSupport = new PaintQueryClipper();
    private final LspPaintExecutor paintRunner;
    private final ViewStateUpdater viewStateUpdater;
    private JFrame swingLabelStylerFrame;
    private ScaleRangeCalculator regionSupport;
    /**
     * Set at the end of attachGL and cleared at the end of detachGL; the assertions use it to
     * reject a double attach or a detach without an attach.
     */
    private boolean initializedForDrawable = false;

    public ViewServicesImpl( ILspView aView, TLinViewConfiguration aConfig ) {
      super( aView, aConfig );
      paintRunner = new LspPaintExecutor( aView );
      viewStateUpdater = new ViewStateUpdater( aView );
      regionSupport = new ScaleRangeCalculator();
    }

    @Override
    public TLinViewUpdater getViewUpdater() {
      // Only AWT and offscreen views expose a view updater here; external views and draping
      // wrappers get null.
      if ( view instanceof ALspAWTView ) {
        TLinViewSupport support = ((ALspAWTView) view).getViewSupport();
        return support.getViewUpdater();
      }
      if ( view instanceof TLspOffscreenView ) {
        TLinViewSupport support = ((TLspOffscreenView) view).getViewSupport();
        return support.getViewUpdater();
      }
      return null;
    }

    private ALspAWTView getAwtView() {
      return view instanceof ALspAWTView ? (ALspAWTView) view : null;
    }

    @Override
    public void processEvent( AWTEvent aAWTEvent ) {
      // For views that are not AWT views the event is ignored.
      ALspAWTView awtView = getAwtView();
      if ( awtView != null ) {
        awtView.processEvent( aAWTEvent );
      }
    }

    @Override
    public Object registerKeyboardAction( KeyStroke aKeyStroke, Action anAction ) {
      ALspAWTView awtView = getAwtView();
      // Returns null for non-AWT views, and unregisterKeyboardAction below then ignores any key.
      return awtView != null ? awtView.registerKeyboardAction( aKeyStroke, anAction ) : null;
    }

    @Override
    public void unregisterKeyboardAction( Object aKey ) {
      ALspAWTView awtView = getAwtView();
      if ( awtView != null ) {
        awtView.unregisterKeyboardAction( aKey );
      }
    }

    @Override
    public ImagingEngine getImagingEngine( ILinMemoryLimitedCache aCache, ILcdGLDrawable aGLDrawable ) {
      // Each call builds a new engine through the provider, which exists only after attachGL has
      // run.
      return imagingEngineProvider.createImagingEngine( aCache, view, aGLDrawable );
    }

    @Override
    public ImagingEngineProvider getImagingEngineProvider() {
      // Retains before returning, so each caller owns one reference and must release it; attachGL
      // of a view sharing with this one relies on that to keep the provider alive.
      imagingEngineProvider.retain();
      return imagingEngineProvider;
    }

    @Override
    public void setImagingEngineProvider( ImagingEngineProvider aImagingEngineProvider ) {
      final ImagingEngineProvider oldImagingEngineProvider = imagingEngineProvider;
      // Releasing the old provider needs a drawable, so it is queued on the paint executor, which
      // passes one; the new provider is installed at once, so the next getImagingEngine already
      // uses it.
      paintRunner.submit( new ILinLspPaintRunnable() {
        @Override
        public void run( ILspView aView, ILcdGLDrawable aGLDrawable ) {
          oldImagingEngineProvider.release( aGLDrawable );
        }
      }, "Replace imaging engine provider" );
      imagingEngineProvider = aImagingEngineProvider;
    }

    @Override
    public PaintQueryClipper getLayerStyleSupport() {
      return layerStyleSupport;
    }

    public LspPaintExecutor getPaintRunner() {
      return paintRunner;
    }

    @Override
    void attachGL( ILcdGLDrawable aGLDrawable, ILspView aShareWithView, TLinViewConfiguration aViewConfig ) {
      assert !initializedForDrawable;
      super.attachGL( aGLDrawable, aShareWithView, aViewConfig );
      // Without a share view a fresh provider is built; with one, the other view's provider is
      // reused through a retained reference, so both views share its OpenCL context, caches and
      // executors.
      if ( aShareWithView == null ) {
        imagingEngineProvider = new ViewImagingEngineProvider();
      }
      else {
        imagingEngineProvider = ((ILinInternalViewServices) aShareWithView.getServices()).getImagingEngineProvider();
      }
      // Records the view and drawable pair; the provider's init later registers these pairs with
      // its GL sync manager.
      imagingEngineProvider.attach(view, aGLDrawable);
      paintRunner.init();
      initializedForDrawable = true;
    }

    @Override
    void detachGL( final ILcdGLDrawable aGLDrawable, final ILcdGLDrawable aSafeGLDrawable ) {
      assert initializedForDrawable;
      super.detachGL( aGLDrawable, aSafeGLDrawable );

      // Detaching first removes this view's pair from the provider's recycler before the provider
      // reference is released.
      imagingEngineProvider.detach( view, aGLDrawable );
      // Releasing the provider and disposing the paint runner need a current context; runOnGL
      // makes the safe drawable current only when it is not already and releases it afterwards.
      runOnGL( aSafeGLDrawable, new ILcdGLRunnable() {
        @Override
        public boolean run( ILcdGLDrawable aGLDrawable ) {
          imagingEngineProvider.release( aGLDrawable );
          imagingEngineProvider = null;
          paintRunner.dispose( aGLDrawable );
          return false;
        }
      } );
      // runOnGL runs synchronously, so the provider is already released and nulled by the time the
      // flag is cleared.
      initializedForDrawable = false;
    }

    @Override
    public ViewStateUpdater getViewStateUpdater() {
      return viewStateUpdater;
    }

    @Override
    void destroy() {
      super.destroy();

      // The frame is disposed on the event dispatch thread: right away when already on it,
      // otherwise queued, so the disposal may happen after destroy returns.
      TLcdAWTUtil.invokeNowOrLater( new Runnable() {
        @Override
        public void run() {
          if ( swingLabelStylerFrame != null ) {
            swingLabelStylerFrame.dispose();
          }
        }
      } );
      paintRunner.destroy();
    }

    @Override
    public void setSwingLabelStylerFrame( JFrame aFrame ) {
      swingLabelStylerFrame = aFrame;
    }

    @Override
    public JFrame getSwingLabelStylerFrame() {
      return swingLabelStylerFrame;
    }

    @Override
    public boolean isInitializedForDrawable() {
      return initializedForDrawable;
    }

    @Override
    public ILcdArcBand getRegionInScaleRange( TLspContext aContext, double aMinimumScale, double aMaximumScale ) {
      return regionSupport.getRegionInScaleRange( aContext, aMinimumScale, aMaximumScale );
    }

    @Override
    public boolean isScaleRangeVisible( TLspContext aContext, double aMinimumScale, double aMaximumScale ) {
      return regionSupport.isScaleRangeVisible( aContext, aMinimumScale, aMaximumScale );
    }

    /**
     * A drawable that is already current runs the task directly and stays current; otherwise it is
     * made current for the task and released in the finally block even if the task throws.
     */
    private static void runOnGL( ILcdGLDrawable aGLDrawable, ILcdGLRunnable aGLRunnable ) {
      if ( aGLDrawable.isCurrent() ) {
        aGLRunnable.run( aGLDrawable );
      }
      else {
        aGLDrawable.makeCurrent();
        try {
          aGLRunnable.run( aGLDrawable );
        }
        finally {
          aGLDrawable.release();
        }
      }
    }

    @Override
    public ILinLspPaintExecutorService getPaintExecutor() {
      return getPaintRunner();
    }
  }

  /**
   * Shared between views through retain and release; attach and detach track which view and
   * drawable pairs use it. Engines are built lazily in createImagingEngine, and doRelease receives
   * the GL drawable as its context.
   */
  private static class ViewImagingEngineProvider extends ALinReferenceCounted implements ImagingEngineProvider {
    /**
     * Logs under the TLspRasterLayer logger, so imaging engine messages appear together with
     * raster layer output.
     */
    private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspRasterLayer.class );

    private static final String imageLoadExecutorName = "LspViewImageLoad";
    private static final String gpuProcessingExecutorName = "LspViewGPUImageProcessing";

    /**
     * Size in megabytes, turned into bytes with two factors of 1024; the default 64 gives
     * 67,108,864 bytes.
     */
    private static final TLinSystemProperty<Integer> maxGpuCacheSize = TLinSystemProperty.getInt( "com.luciad.imaging.engine.view.maxGpuCacheSize", 64, sLogger );
    /**
     * When true, init creates the offscreen drawable and the GPU executor even without OpenCL,
     * which puts fallback engines in asynchronous mode.
     */
    private static final TLinSystemProperty<Boolean> asynchronousGL = TLinSystemProperty.getBoolean( "com.luciad.imaging.engine.view.asynchronousGL", false, sLogger );

    /**
     * Guards the one-time GL/CL setup in init; the sync of attached views with the recycler still
     * runs on every call.
     */
    private boolean initialized;

    private ILcdGLOffScreenDrawable offScreenDrawable;
    private TLinViewCLContext clContext;
    private OpenClResourcePool clImagingCache;
    private CLTextureGenerator clImagingEngineFactory;

    private ThreadPoolExecutor loadExecutor;
    private ExecutorService gpuExecutor;
    private GLSyncManager glResourceRecycler;

    private TLinRefCountedImagingEngine sharedEngine;
    /**
     * Pairs of view and drawable; the set skips an add equal to an existing pair under TLcdPair
     * equality, and then viewsChanged is not set.
     */
    private Set<TLcdPair<ILspView, ILcdGLDrawable>> views = new HashSet<TLcdPair<ILspView, ILcdGLDrawable>>();
    /**
     * Set by attach and cleared by init after pushing all pairs into the recycler.
     */
    private boolean viewsChanged = false;

    public ViewImagingEngineProvider() {
      TLinDestroyableObjectCounter.objectCreated( this );
    }

    @Override
    public void attach( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      if (views.add( new TLcdPair<ILspView, ILcdGLDrawable>( aView, aGLDrawable ) )) {
        viewsChanged = true;
      }
    }

    @Override
    public void detach( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      // Only a pair that was actually in the set is removed from the recycler, and only when a
      // recycler exists.
      if ( views.remove( new TLcdPair<ILspView, ILcdGLDrawable>( aView, aGLDrawable ) ) ) {
        if ( glResourceRecycler != null ) {
          glResourceRecycler.removeView( aView, aGLDrawable );
        }
      }
    }

    @Override
    public ImagingEngine createImagingEngine( ILinMemoryLimitedCache aDataCache, ILspView aView, ILcdGLDrawable aGLDrawable ) {
      // The first call performs the full setup; later calls only push newly attached views into
      // the recycler.
      init( aGLDrawable );

      // If the drawable was current, its framebuffer bindings and attributes are saved here and
      // restored at the end, so building the engine leaves the caller's GL state as it found it.
      boolean wasCurrent = aGLDrawable.isCurrent();

      int[] glState = null;
      if ( wasCurrent ) {
        glState = saveGLState( aGLDrawable );
      }

      ImagingEngine viewImagingEngine;
      String rasterCacheIdentifier = "ImageData";

      // This local shadows the static property: it means the GPU executor exists, which init
      // creates when the property is true or an OpenCL context was made.
      boolean asynchronousGL = gpuExecutor != null;

      // The OpenCL engine needs both the texture generator and the GPU executor; each shared CL
      // resource is retained once so the new engine holds its own reference.
      if ( clImagingEngineFactory != null && asynchronousGL ) {
        clContext.retain();
        clImagingEngineFactory.retain();
        clImagingCache.retain();
        viewImagingEngine = new ViewOpenClImagingEngine(
            clContext,
            clImagingEngineFactory,
            loadExecutor,
            new ViewTaskFactory( aView, "ImageDataLoading"),
            gpuExecutor,
            clImagingCache,
            rasterCacheIdentifier,
            aDataCache
        );
      }
      else {
        ALcdImagingEngine engine;
        // A custom data cache gets a private engine. A null cache or the shared image cache reuses
        // sharedEngine through tryCreateSharedInstance; when there is none yet or it returns null,
        // a new ref-counted engine is made and stored as sharedEngine for later calls.
        if ( aDataCache != null && aDataCache != TLinSharedImageCache.getInstance() ) {
          engine = createEngine( aDataCache );
        }
        else {
          engine = sharedEngine != null ? sharedEngine.tryCreateSharedInstance() : null;
          if ( engine == null ) {
            engine = sharedEngine = new TLinRefCountedImagingEngine( createEngine( aDataCache ) );
          }
        }

        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Creating fallback view imaging engine based on [" + engine.getDescriptor() + "] with " + ( asynchronousGL ? "asynchronous" : "synchronous" ) + " OpenGL use" );
        }

        // The resource pool is retained once more for the adapter, the same as for the OpenCL
        // engine.
        clImagingCache.retain();
        // In asynchronous mode the adapter gets the offscreen drawable and the GPU executor;
        // otherwise both are null and it works with the view's paint executor and its drawable.
        viewImagingEngine = new ViewImagingEngineAdapter(
            engine,
            ( asynchronousGL ? offScreenDrawable : null ),
            loadExecutor,
            new ViewTaskFactory( aView, "ImagingEngine"),
            ( asynchronousGL ? gpuExecutor : null ),
            ((ILinInternalViewServices)aView.getServices()).getPaintExecutor(),
            clImagingCache,
            aGLDrawable
        );
      }

      // Another context may have been made current while the engine was built; the drawable is
      // made current again before restoreGLState issues its GL calls.
      if ( wasCurrent && !aGLDrawable.isCurrent() ) {
        aGLDrawable.makeCurrent();
      }

      if ( glState != null ) {
        restoreGLState( aGLDrawable, glState );
      }
      return viewImagingEngine;
    }

    /**
     * Uses the default engine descriptor and passes the data cache, null included, under the
     * "cache" property.
     */
    private ALcdImagingEngine createEngine( ILinMemoryLimitedCache aDataCache ) {
      HashMap<String, Object> engineProperties = new HashMap<String, Object>();
      engineProperties.put( "cache", aDataCache );
      ALcdImagingEngine.Descriptor descriptor = ALinImagingEngineFactory.getDefaultEngineDescriptor();
      ALcdImagingEngine imagingEngine = ALinImagingEngineFactory.createImagingEngine( descriptor, engineProperties );
      return imagingEngine;
    }

    private void init(ILcdGLDrawable aGLDrawable) {
      // Runs before the initialized check, so views attached after setup still reach the recycler
      // on the next call; pairs already registered are added again.
      if ( viewsChanged && glResourceRecycler != null ) {
        for ( TLcdPair<ILspView, ILcdGLDrawable> view : views ) {
          glResourceRecycler.addView( view.getKey(), view.getValue() );
        }
      }
      viewsChanged = false;

      if ( initialized ) {
        return;
      }

      boolean wasCurrent = aGLDrawable.isCurrent();

      int[] glState = null;
      if ( wasCurrent ) {
        glState = saveGLState( aGLDrawable );
      }

      // Evaluated once, on the calling thread against the view's drawable: interop needs OpenCL
      // imaging not disabled, OpenCL supported and interop supported for that drawable.
      final boolean openCLOpenGLInterOpSupported = !TLinImagingEngineOpenCLFactory.isOpenCLImagingEngineDisabled()
                                                   && TLinCLContext.isOpenCLSupported()
                                                   && TLinCLContext.isOpenCLOpenGLInterOpSupported( aGLDrawable );
      // Runs either on the offscreen drawable through invokeAndWait or directly on the view's
      // drawable; its parameter shadows the outer one, so the CL context and sync check use
      // whichever drawable runs it.
      ILcdGLRunnable initGLRunnable = new ILcdGLRunnable() {
        public boolean run( ILcdGLDrawable aGLDrawable ) {
          if ( openCLOpenGLInterOpSupported ) {
            // The vendor of this drawable's OpenGL becomes the preferred vendor in the device
            // ranking.
            TLinVendorUtil.Vendor vendor = TLinVendorUtil.getVendor( aGLDrawable );

            List<CLDevice> clDevices = null;
            try {
              // Devices are filtered by OpenCLImageEngine.checkImageSupport and sorted by DeviceComparator,
              // so the first entry is a GPU from the drawable's own vendor when one passes the
              // filter.
              clDevices = TLinCLContext.enumerateSharableDevices( new DeviceFilter(), new DeviceComparator( vendor ) );
              // only the best ranked device is tried
              for ( CLDevice clDevice : clDevices ) {
                try {
                  // If construction throws, clContext stays null, which selects the non-OpenCL
                  // paths below.
                  clContext = new TLinViewCLContext( aGLDrawable, clDevice );
                }
                catch ( Exception e ) {
                  if ( sLogger.isDebugEnabled() ) {
                    sLogger.debug( "Could not create OpenCL context using [" + clDevice + "] with OpenGL interop on [" + TLinVendorUtil.getVendorInfoForDebug( aGLDrawable ) + "]", e );
                  }
                }
                break;
              }
            }
            catch ( Exception e ) {
              // A failure while enumerating devices also leaves clContext null and falls back the
              // same way.
              if ( sLogger.isDebugEnabled() ) {
                sLogger.debug( "Could not create OpenCL context with OpenGL interop on [" + TLinVendorUtil.getVendorInfoForDebug( aGLDrawable ) + "] (CL devices=" + clDevices + ")", e );
              }
            }
          }

          // Reset first; without sync support the pool below gets a null recycler. The pairs added
          // here are all views attached so far.
          glResourceRecycler = null;
          if ( GLSyncManager.isSupported( aGLDrawable ) ) {
            glResourceRecycler = new GLSyncManager();
            for ( TLcdPair<ILspView, ILcdGLDrawable> view : views ) {
              glResourceRecycler.addView( view.getKey(), view.getValue() );
            }
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "View imaging engine will recycle OpenGL resource (GL_ARB_sync is available)" );
            }
          }
          else {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "View imaging engine cannot recycle OpenGL resources because GL_ARB_sync is not available" );
            }
          }

          // The byte limit and the entry count both come from the megabyte property; the third
          // argument is 9 * 1024 * 1024 = 9,437,184 bytes. CL context and drawable are null
          // without OpenCL, so fallback engines use the same pool.
          clImagingCache = new OpenClResourcePool(
              maxGpuCacheSize.getValue() * 1024 * 1024,
              OpenCLImageEngine.toCacheEntries( maxGpuCacheSize.getValue() * 1024 * 1024 ),
              1024 * 1024 * 9,
              clContext != null ? clContext.getCLContext() : null,
              clContext != null ? clContext.getGLDrawable() : null,
              glResourceRecycler,
              sLogger
          );

          // One worker thread, named so it can be spotted in thread dumps; it exists when either
          // asynchronous GL is requested or an OpenCL context was made.
          if ( asynchronousGL.getValue() || clContext != null ) {
            gpuExecutor = TLinThreadExecutorUtil.newBuilder()
                                                .threadCount( 1 )
                                                .aliveTime( 60 )
                                                .threadName( gpuProcessingExecutorName )
                                                .build();
          }

          if ( clContext != null ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Created view imaging engine based on OpenCL using [" + clContext + "] with OpenGL interop on [" + TLinVendorUtil.getVendorInfoForDebug( offScreenDrawable ) + "]" );
            }
            // The extra retain is the generator's own reference to the pool, apart from the
            // provider's, which doRelease releases.
            clImagingCache.retain();
            clImagingEngineFactory = new CLTextureGenerator(
                clContext.getRetainedCLContext(),
                clImagingCache
            );
          }
          return false;
        }
      };
      // The offscreen drawable is 16 by 16 and shares the view drawable's context; invokeAndWait
      // blocks until the runnable has set the CL fields.
      if ( asynchronousGL.getValue() || openCLOpenGLInterOpSupported ) {
        offScreenDrawable = GLBufferUtilities.createDrawable( TLinViewConfiguration.newBuilder()
                                                                                   .size( 16, 16 )
                                                                                   .shareGLContext( aGLDrawable )
                                                                                   .build(), false );
        offScreenDrawable.display();
        offScreenDrawable.invokeAndWait( initGLRunnable );
      }
      else {
        initGLRunnable.run( aGLDrawable );
      }

      if ( wasCurrent && !aGLDrawable.isCurrent() ) {
        aGLDrawable.makeCurrent();
      }
      if ( glState != null ) {
        restoreGLState( aGLDrawable, glState );
      }


      // Created last, and initialized is set after it, so an exception earlier in setup leaves
      // initialized false and the next call tries again.
      loadExecutor = ImageLoadExecutors.createExecutor( imageLoadExecutorName );
      initialized = true;
    }

    /**
     * Reads three framebuffer bindings into the array, then pushes the server and client attribute
     * stacks; each call has to be paired with restoreGLState on the same drawable.
     */
    private static int[] saveGLState( ILcdGLDrawable aGlDrawable) {
      int[] glState = new int[ 3 ];
      ILcdGL gl = aGlDrawable.getGL();
      gl.glGetIntegerv( 0x8CA6, glState, 0 ); // GL_FRAMEBUFFER_BINDING
      gl.glGetIntegerv( 0x8CAA, glState, 1 ); // GL_READ_FRAMEBUFFER_BINDING_EXT
      gl.glGetIntegerv( 0x8CA6, glState, 2 ); // GL_DRAW_FRAMEBUFFER_BINDING_EXT
      gl.glPushAttrib( 0xfffff ); // GL_ALL_ATTRIB_BITS
      gl.glPushClientAttrib( 0xfffff );
      return glState;
    }

    /**
     * Pops in reverse order of saveGLState, client attributes first, then rebinds the saved
     * framebuffer ids.
     */
    private static void restoreGLState( ILcdGLDrawable aGlDrawable, int[] aGlState ) {
      ILcdGL gl = aGlDrawable.getGL();
      gl.glPopClientAttrib();
      gl.glPopAttrib();
      gl.glBindFramebuffer( 0x8D40, aGlState[0] ); // GL_FRAMEBUFFER_EXT
      gl.glBindFramebuffer( 0x8CA8, aGlState[1] ); // GL_READ_FRAMEBUFFER_EXT
      gl.glBindFramebuffer( 0x8CA9, aGlState[2] ); // GL_DRAW_FRAMEBUFFER_EXT
    }

    /**
     * The context is cast to the GL drawable; with a null context wasCurrent is false, so no
     * current context is restored. Each executor gets up to 10 seconds to finish; an interrupt is
     * logged as a warning, and a plain timeout is not logged.
     */
    @Override
    protected void doRelease( Object aContext ) {
      TLinDestroyableObjectCounter.objectDestroyed( this );
      ILcdGLDrawable glDrawable = (ILcdGLDrawable) aContext;
      boolean wasCurrent = glDrawable != null && glDrawable.isCurrent();
      if ( loadExecutor != null ) {
        loadExecutor.shutdown();
        try {
          loadExecutor.awaitTermination( 10, TimeUnit.SECONDS );
        }
        catch ( InterruptedException e ) {
          sLogger.warn( "Timeout while waiting for executor [" + imageLoadExecutorName + "]", e );
        }
      }
      if ( gpuExecutor != null ) {
        gpuExecutor.shutdown();
        try {
          gpuExecutor.awaitTermination( 10, TimeUnit.SECONDS );
        }
        catch ( InterruptedException e ) {
          sLogger.warn( "Timeout while waiting for executor [" + gpuProcessingExecutorName + "]", e );
        }
      }
      // The generator is released with a null context, unlike the pool, which gets the drawable.
      if ( clImagingEngineFactory != null ) {
        clImagingEngineFactory.release( null );
        clImagingEngineFactory = null;
      }
      if ( clImagingCache != null ) {
        clImagingCache.release( aContext );
        clImagingCache = null;
      }
      // Releasing the CL context or destroying the offscreen drawable may change the current
      // context, so a drawable that was current is made current again after each.
      if ( clContext != null ) {
        clContext.release();
        clContext = null;
        if ( wasCurrent && !glDrawable.isCurrent() ) {
          glDrawable.makeCurrent();
        }
      }
      if ( offScreenDrawable != null ) {
        offScreenDrawable.destroy();
        offScreenDrawable = null;
        if ( wasCurrent && !glDrawable.isCurrent() ) {
          glDrawable.makeCurrent();
        }
      }
    }

  }

  /**
   * Lower ranks sort first: device type, then vendor. Example with preferred vendor V: a GPU from
   * V ranks (0,0), a GPU from a vendor named in the switch (0,1), a non-GPU from V (1,0), so they
   * sort in that order; equal ranks compare as 0.
   */
  private static class DeviceComparator implements Comparator {
    private final TLinVendorUtil.Vendor preferredVendor;

    public DeviceComparator( TLinVendorUtil.Vendor aPreferredVendor ) {
      preferredVendor = aPreferredVendor;
    }

    public int compareDevices( CLDevice aDevice1, CLDevice aDevice2 ) {
      // 1.1 device type
      int deviceC = compare( deviceTypeRank( aDevice1.getIntInfo( 4096 ) ), deviceTypeRank( aDevice2.getIntInfo( 4096 ) ) );
      if ( deviceC != 0 ) {
        return deviceC;
      }

      TLinVendorUtil.Vendor vendor1 = TLinVendorUtil.getVendor( aDevice1 );
      TLinVendorUtil.Vendor vendor2 = TLinVendorUtil.getVendor( aDevice2 );

      // 1.2 vendor
      int vendorC = compare( vendorRank( vendor1 ), vendorRank( vendor2 ) );
      if ( vendorC != 0 ) {
        return vendorC;
      }

      return 0;
    }

    // CL_DEVICE_TYPE (query 4096) is 4 for CL_DEVICE_TYPE_GPU
    private static int deviceTypeRank( int aType ) {
      return ( aType == 4 ? 0 : 1 ); // all non-GPUs are ranked the same
    }

    /**
     * The preferred vendor wins even when it is also a vendor named in the switch; a null vendor
     * that differs from the preferred one makes the switch throw NullPointerException.
     */
    private int vendorRank( TLinVendorUtil.Vendor aVendor ) {
      if ( aVendor == preferredVendor ) {
        return 0;
      }
      switch ( aVendor ) {
      case NVIDIA:
      case AMD:
        return 1;
      default:
        return 2;
      }
    }

    /**
     * Returns only -1, 0 or 1, with no subtraction that could overflow.
     */
    private static int compare( int x, int y ) {
      return ( x < y ? -1 : ( x == y ? 0 : 1 ) );
    }

    /**
     * Raw Comparator bridge; any element that is not a CLDevice fails the cast with a
     * ClassCastException.
     */
    @Override
    public int compare( Object aO1, Object aO2 ) {
      return compareDevices( (CLDevice) aO1, (CLDevice) aO2 );
    }
  }

  /**
   * Accepts a device only when OpenCLImageEngine.checkImageSupport reports no problem for it.
   */
  private static class DeviceFilter implements ILcdFilter<CLDevice> {
    @Override
    public boolean accept( CLDevice aDevice ) {
      return OpenCLImageEngine.checkImageSupport( aDevice ) == null;
    }
  }
}

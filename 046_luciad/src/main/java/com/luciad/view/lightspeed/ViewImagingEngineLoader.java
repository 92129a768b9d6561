/*
 * Builds and shares the GPU imaging backends that views use to load rasters. The first
 * createEngine call runs the one-time part of setupGl. That part tries to create an OpenCL context
 * with OpenGL interop on the best-ranked device, and sets up a GPU resource pool, an optional
 * OpenGL resource recycler and the executors; later calls reuse them. Each createEngine returns an
 * OpenCL-based loader when a context and a GPU executor exist, and otherwise a fallback engine
 * that wraps a software imaging engine. addView and removeView track view and drawable pairs for
 * the recycler, and disposeResources shuts down the executors and releases the GPU objects.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.imaging.SharedImagingEngine;
import com.luciad.internal.imaging.cache.ImagingCaches;
import com.luciad.internal.imaging.engine.ALinImagingEngineFactory;
import com.luciad.internal.imaging.engine.opencl.GpuResourcePool;
import com.luciad.internal.imaging.engine.opencl.ImageLoadExecutors;
import com.luciad.internal.imaging.engine.opencl.OpenClImageEngine;
import com.luciad.internal.imaging.engine.opencl.TLinImagingEngineOpenCLFactory;
import com.luciad.internal.lightspeed.LspViewHelperImpl;
import com.luciad.internal.lightspeed.ViewImagingEngineProvider;
import com.luciad.internal.lightspeed.view.rendering.GlResourceRecycler;
import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.internal.util.cache.DataCache;
import com.luciad.internal.util.lifecycle.AbstractDisposable;
import com.luciad.internal.view.ResourceRegistry;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.internal.view.render.capture.OpenGlBindings;
import com.luciad.internal.view.opencl.ClKernelObject;
import com.luciad.internal.view.opencl.Device;
import com.luciad.internal.view.opencl.OpenClContext;
import com.luciad.internal.view.raster.texture.ClGlRasterLoader;
import com.luciad.internal.view.raster.texture.FallbackRasterEngine;
import com.luciad.internal.view.raster.texture.OpenClBatchRenderer;
import com.luciad.internal.view.raster.texture.TextureProvider;
import com.luciad.internal.view.atmosphere.layer.tilecache.ViewTaskGroup;
import com.luciad.internal.view.opengl.binding.GlBindingType;
import com.luciad.processing.ImagingEngine;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.api.GlRunnable;
import com.luciad.view.gl.api.OffscreenDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ViewImagingEngineLoader extends AbstractDisposable implements ViewImagingEngineProvider {
  private static final Logger logger = LoggerFactory.getLogger( CachedRasterLayer.class );
  /**
   * This name is also the substring that the printing executor looks for in thread names before it
   * warns.
   */
  private static final String imageLoadExecutorName = "LspViewImageLoad";
  private static final String gpuProcessingExecutorName = "LspViewGPUImageProcessing";

  private static final TLinSystemProperty<Integer> maxGpuCacheSizeOption = TLinSystemProperty.getInt("com.luciad.imaging.engine.view.maxGpuCacheSize", 64, logger );
  /**
   * When true, GL setup runs on a shared offscreen drawable and a GPU processing executor is
   * created even without OpenCL.
   */
  private static final TLinSystemProperty<Boolean> asynchronousGlOption = TLinSystemProperty.getBoolean("com.luciad.imaging.engine.view.asynchronousGL", false, logger );

  /**
   * Set at the end of setupGl; the one-time setup runs again on each call until it is set.
   */
  private boolean initialized;
  private OffscreenDrawable offscreenView;

  private ClKernelObject clContext;
  private GpuResourcePool openClEngine;
  private OpenClBatchRenderer openClImagingEngine;
  private ThreadPoolExecutor imageLoadExecutor;
  private ExecutorService gpuProcessingExecutor;
  private GlResourceRecycler recyclingEngine;

  private SharedImagingEngine fallbackEngine;

  /**
   * Pairs registered through addView, kept so that a recycler created later can receive all of
   * them.
   */
  private Set<TLcdPair<ILspView, ILcdGLDrawable>> pendingViews = new HashSet<TLcdPair<ILspView, ILcdGLDrawable>>();
  /**
   * Set when addView adds a new pair, so the next setupGl forwards the pending pairs to an
   * existing recycler.
   */
  private boolean viewsChanged = false;

  ViewImagingEngineLoader() {
    // Registers this loader with the resource registry; disposeResources unregisters it.
    ResourceRegistry.register( this, true );
  }

  @Override
  public void addView( ILspView aView, ILcdGLDrawable aPaintContext ) {
    // The set decides duplicates, so adding a pair that is already present does not flag a change.
    if ( pendingViews.add( new TLcdPair<ILspView, ILcdGLDrawable>( aView, aPaintContext ) ) ) {
      viewsChanged = true;
    }
  }

  @Override
  public void removeView( ILspView aView, ILcdGLDrawable aPaintContext ) {
    // Only a pair that was registered is forwarded for removal, and only once a recycler exists;
    // earlier removals just shrink the set.
    if ( pendingViews.remove( new TLcdPair<ILspView, ILcdGLDrawable>( aView, aPaintContext ) ) ) {
      if ( recyclingEngine != null ) {
        recyclingEngine.removeView( aView, aPaintContext );
      }
    }
  }

  @Override
  public TextureProvider createEngine( DataCache aCache, final ILspView aView, final ILcdGLDrawable aPaintContext ) {
    // setupGl must run first, because the executors, pool and OpenCL objects read below are only
    // created there.
    setupGl( aPaintContext );

    final String executorBaseName = "ImageData";
    // The GPU executor exists only when OpenCL setup succeeded or the asynchronous GL option is
    // on, and in both cases the offscreen drawable was created as well.
    final boolean canUseAsyncEngine = gpuProcessingExecutor != null;
    final TextureProvider engine;

    // Each shared object is retained before it is handed to the new loader, because every loader
    // made here shares the same context, batch renderer and pool.
    if ( openClImagingEngine != null && canUseAsyncEngine ) {
      clContext.retain();
      openClImagingEngine.retain();
      openClEngine.retain();
      engine = new ClGlRasterLoader( clContext, openClImagingEngine, imageLoadExecutor, new ViewTaskGroup( aView, "ImageDataLoading" ), gpuProcessingExecutor, openClEngine, executorBaseName, aCache );
    }
    else {
      ImagingEngine fallbackEngine;
      // A custom data cache gets its own unshared engine. The default cache or null share one
      // SharedImagingEngine, which is reacquired while acquire returns it and rebuilt when acquire
      // returns null or none exists yet.
      if ( aCache != null && aCache != ImagingCaches.getDefaultCache() ) {
        fallbackEngine = createFallbackEngine( aCache );
      }
      else {
        fallbackEngine = this.fallbackEngine != null ? ( ImagingEngine )this.fallbackEngine.acquire() : null;
        if ( fallbackEngine == null ) {
          fallbackEngine = this.fallbackEngine = new SharedImagingEngine( createFallbackEngine( aCache ) );
        }
      }
      if ( logger.isDebugEnabled() ) {
        logger.debug( "Creating fallback view imaging engine based on [" + fallbackEngine.getDescription() + "] with " + ( canUseAsyncEngine ? "asynchronous" : "synchronous" ) + " OpenGL use" );
      }
      openClEngine.retain();
      // Without the GPU executor, both the offscreen drawable and the executor are passed as null,
      // so the fallback works with synchronous OpenGL use, as the debug message reports.
      engine = new FallbackRasterEngine( fallbackEngine, canUseAsyncEngine ? offscreenView : null, imageLoadExecutor, new ViewTaskGroup( aView, "ImagingEngine" ), canUseAsyncEngine ? gpuProcessingExecutor : null, ( ( LspViewHelperImpl )aView.getServices() ).getEventDispatcher(), openClEngine, aPaintContext );
    }
    return engine;
  }

  private ImagingEngine createFallbackEngine( DataCache aCache ) {
    // The data cache reaches the engine factory under the key "cache".
    Map<String, Object> context = new HashMap<String, Object>();
    context.put( "cache", aCache );
    return ALinImagingEngineFactory.createEngine( ALinImagingEngineFactory.getDefaultFactory(), context );
  }

  private void setupGl( ILcdGLDrawable aPaintContext ) {
    // Runs on every call, even after initialization, so pairs added since the last call reach an
    // existing recycler. Before the recycler exists, the flag is only cleared, because the setup
    // runnable registers all pending pairs itself.
    if ( viewsChanged && recyclingEngine != null ) {
      for ( TLcdPair<ILspView, ILcdGLDrawable> pendingView : pendingViews ) {
        recyclingEngine.addView( pendingView.getKey(), pendingView.getValue() );
      }
    }
    viewsChanged = false;

    if ( initialized ) return;

    // OpenCL is tried only if it is not disabled, a runtime is available and it can interoperate
    // with this drawable.
    final boolean useOpenCl = !TLinImagingEngineOpenCLFactory.isOpenCLDisabled() && OpenClContext.isAvailable() && OpenClContext.isGlInteropSupported( aPaintContext );

    GlRunnable runnable = new GlRunnable() {
      @Override
      public boolean run( ILcdGLDrawable aGl ) {
        if ( useOpenCl ) {
          GlBindingType binding = OpenGlBindings.createBinding( aGl );
          List<Device> devices = null;
          try {
            // sort devices for context creation
            devices = OpenClContext.findSortedDevices( new DeviceFilter(), new BindingComparator( binding ) );

            for ( Device device : devices ) {
              try {
                clContext = new ClKernelObject( aGl, device );
                break;
              }
              catch ( Exception e ) {
                if ( logger.isDebugEnabled() ) {
                  logger.debug( "Could not create OpenCL context using [" + device + "] with OpenGL interop on [" + OpenGlBindings.getVendorInfo( aGl ) + "]", e );
                }
              }
            }
          }
          catch ( Exception e ) {
            if ( logger.isDebugEnabled() ) {
              logger.debug( "Could not create OpenCL context with OpenGL interop on [" + OpenGlBindings.getVendorInfo( aGl ) + "] (CL devices=" + devices + ")", e );
            }
          }
        }

        recyclingEngine = null;
        if ( GlResourceRecycler.isSupported( aGl ) ) {
          recyclingEngine = new GlResourceRecycler();
          // Register all known views with the recycler
          for ( TLcdPair<ILspView, ILcdGLDrawable> pendingView : pendingViews ) {
            recyclingEngine.addView( pendingView.getKey(), pendingView.getValue() );
          }
          if ( logger.isDebugEnabled() ) {
            logger.debug( "View imaging engine will recycle OpenGL resource (GL_ARB_sync is available)" );
          }
        }
        else {
          if ( logger.isDebugEnabled() ) {
            logger.debug( "View imaging engine cannot recycle OpenGL resources because GL_ARB_sync is not available" );
          }
        }

        // The pool is built even without OpenCL, with a null kernel and context. With the default
        // option of 64, the first argument is 67,108,864, and toChunks splits that same figure.
        openClEngine = new GpuResourcePool( maxGpuCacheSizeOption.getValue() * 1024 * 1024, OpenClImageEngine.toChunks( maxGpuCacheSizeOption.getValue() * 1024 * 1024 ), 9 * 1024 * 1024, clContext != null ? clContext.getKernelInstance() : null, clContext != null ? clContext.getContext() : null, recyclingEngine, logger );

        if ( asynchronousGlOption.getValue() || clContext != null ) {
          // A single worker thread that may end after 60 idle seconds.
          gpuProcessingExecutor = ExecutorBuilder.create().threads( 1 ).keepAliveSeconds( 60 ).name( gpuProcessingExecutorName ).build();
        }

        if ( clContext != null ) {
          if ( logger.isDebugEnabled() ) {
            logger.debug( "Created view imaging engine based on OpenCL using [" + clContext + "] with OpenGL interop on [" + OpenGlBindings.getVendorInfo( offscreenView ) + "]" );
          }
          // The pool is retained again before the batch renderer receives it.
          openClEngine.retain();
          openClImagingEngine = new OpenClBatchRenderer( clContext.acquireKernel(), openClEngine );
        }

        return false;
      }
    };

    // With OpenCL or async GL, the setup runs on a new 16 by 16 offscreen drawable built as shared
    // with the given drawable. Otherwise it runs directly on the given drawable and offscreenView
    // stays null.
    if ( asynchronousGlOption.getValue() || useOpenCl ) {
      offscreenView = FramebufferUtil.createBuffer( RenderSurfaceConfig.newBuilder().size( 16, 16 ).sharedWith( aPaintContext ).build() );
      offscreenView.initialize();
      offscreenView.invoke( runnable );
    }
    else {
      runnable.run( aPaintContext );
    }

    imageLoadExecutor = ImageLoadExecutors.createExecutor( imageLoadExecutorName );
    // The flag is set only after every step above, so an exception leaves it false and the next
    // call runs the setup again.
    initialized = true;
  }

  /**
   * The executors are shut down first and given up to 10 seconds each before the GPU objects are
   * released; an interrupt while waiting is only logged.
   */
  protected void disposeResources( Object oGl ) {
    ResourceRegistry.unregister( this );
    ILcdGLDrawable aGl = ( ILcdGLDrawable )oGl;
    if ( imageLoadExecutor != null ) {
      imageLoadExecutor.shutdown();
      try {
        imageLoadExecutor.awaitTermination( 10, TimeUnit.SECONDS );
      }
      catch ( InterruptedException e ) {
        logger.warn( "Timeout while waiting for executor [" + imageLoadExecutorName + "]", e );
      }
    }

    if ( gpuProcessingExecutor != null ) {
      gpuProcessingExecutor.shutdown();
      try {
        gpuProcessingExecutor.awaitTermination( 10, TimeUnit.SECONDS );
      }
      catch ( InterruptedException e ) {
        logger.warn( "Timeout while waiting for executor [" + gpuProcessingExecutorName + "]", e );
      }
    }

    if ( openClImagingEngine != null ) {
      openClImagingEngine.dispose( null );
      openClImagingEngine = null;
    }

    if ( openClEngine != null ) {
      openClEngine.dispose( aGl );
      openClEngine = null;
    }

    if ( clContext != null ) {
      clContext.releaseKernel();
      clContext = null;
    }

    if ( offscreenView != null ) {
      offscreenView.destroy();
      offscreenView = null;
    }
  }
}

/*
 * Owns the per-view rendering state of a LightspeedView2. The constructor creates a resource tree,
 * a terrain draping manager, an effect collection and the task executors. The render stack,
 * resource cache and selection handler exist only between initialize and finishRendering, which
 * both take a drawable. destroy waits for the async executor to go idle, then tears down the
 * draping manager and the resource tree. Instances come from create, which returns a ViewHost, and
 * loading the class installs a ViewStateResolver as the debug accessor.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.draping.TerrainDrapingManager;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.handle.BindingListener;
import com.luciad.internal.lightspeed.view.rendering.vertex.DefaultSelectionHandler;
import com.luciad.internal.util.resource.DefaultResourceNode;
import com.luciad.internal.view.animation.AnimationScheduler;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.GlCacheRegistry;
import com.luciad.internal.view.atmosphere.RenderSurfaceConfig;
import com.luciad.internal.view.atmosphere.compute.executor.AsyncTaskExecutor;
import com.luciad.internal.view.executor.SyncTaskExecutor;
import com.luciad.internal.view.layer.style.RasterPainterCache;
import com.luciad.util.resource.ResourceNode;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ViewLayer;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.atmosphere.EffectCollection;
import com.luciad.view.lightspeed.cache.ResourceCache;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.services.task.TaskExecutor;
import com.luciad.view.lightspeed.services.vertex.SelectionHandler;

import java.util.Stack;

/**
 * Holds the rendering resources and task executors of a view.
 *
 * @see LightspeedView2#getRenderContext()
 */
public class LspViewHelper {
  LightspeedView2 view;
  /**
   * Set in initialize and cleared in finishRendering, so it is null outside that window.
   */
  Stack<RenderSurface> renderStack;
  SelectionHandler selectionHandler;
  ResourceCache imageEngine;
  ResourceNode resourceQueue;
  /**
   * Handed to layers that ask for synchronous loading; it is created with the helper and never
   * replaced here.
   */
  TaskExecutor synchronousLoader = new SyncTaskExecutor();
  /**
   * A synchronous executor when the configuration asks for zero async threads, otherwise a pool
   * with that many threads; null after destroy.
   */
  TaskExecutor asyncLoader;
  TerrainLayerView cacheManager;
  EffectCollection tileSupport;

  static LspViewHelper create( LightspeedView2 aLightspeedView2, RenderSurfaceConfig aConfiguration ) {
    return new ViewHost( aLightspeedView2, aConfiguration );
  }

  static {
    DebugSupport.setAccessor( new ViewStateResolver() );
  }


  LspViewHelper( LightspeedView2 aLightspeedView2, RenderSurfaceConfig aConfiguration ) {
    view = aLightspeedView2;
    resourceQueue = new DefaultResourceNode();
    cacheManager = new TerrainDrapingManager( aLightspeedView2 );
    // An AnimationUpdater becomes the global scheduler only when the current default is not
    // already one, so an existing updater is kept.
    if ( !( AnimationScheduler.getDefault() instanceof AnimationUpdater ) )
      AnimationScheduler.setDefault( new AnimationUpdater() );
    if ( aConfiguration.getAsyncThreadCount() == 0 ) {
      asyncLoader = new SyncTaskExecutor();
    }
    else {
      asyncLoader = new AsyncTaskExecutor( aLightspeedView2, aConfiguration.getAsyncThreadCount() );
    }
    tileSupport = new EffectCollection( aLightspeedView2 );
  }

  void destroy() {
    // Waiting here lets queued async tasks finish before the draping manager and the resource tree
    // are torn down.
    if ( asyncLoader != null ) {
      asyncLoader.awaitIdle();
      asyncLoader = null;
    }
    cacheManager.destroy();
    resourceQueue.dispose();
  }

  void initialize( ILcdGLDrawable aPaintContext, LightspeedView2 aLightspeedView2, RenderSurfaceConfig aConfiguration ) {
    renderStack = new RenderStack( aPaintContext );
    imageEngine = GlCacheRegistry.getOrCreateCache( aPaintContext, aConfiguration, view );
    selectionHandler = new DefaultSelectionHandler( view );
  }

  void finishRendering( ILcdGLDrawable aPaintContext, ILcdGLDrawable aPaintContext2 ) {
    renderStack = null;
    GlCacheRegistry.releaseCaches( aPaintContext, aPaintContext2 );
    // Only the raster painter cache entry of the resource tree is disposed here; the tree itself
    // is disposed in destroy.
    ResourceNode resourceQueue = this.resourceQueue.find( new Object[]{ RasterPainterCache.RASTER_VREP_CACHE_KEY } );
    if ( resourceQueue != null ) {
      resourceQueue.dispose();
    }
    ResourceCache imageEngine = this.imageEngine;
    // Only a cache that listens for binding changes is told to detach from this drawable; the
    // field is cleared either way.
    if ( imageEngine instanceof BindingListener ) {
      ( ( BindingListener )imageEngine ).onDetach( aPaintContext, view );
    }
    this.imageEngine = null;
    // The null check lets finishRendering run even when no handler was created or it already ran
    // once.
    if ( selectionHandler != null ) {
      selectionHandler.dispose( aPaintContext );
      selectionHandler = null;
    }
  }

  public Stack<RenderSurface> getRenderStack() {
    return renderStack;
  }

  public SelectionHandler getSelectionHandler() {
    return selectionHandler;
  }

  public ResourceCache getImageEngine() {
    return imageEngine;
  }

  public ResourceNode getResourceQueue() {
    return resourceQueue;
  }

  /**
   * Only an ALspLayer can ask for synchronous loading. Null and any other layer get the async
   * loader.
   */
  public TaskExecutor getLoaderFor( ViewLayer aViewLayer ) {
    boolean sync = false;
    if ( aViewLayer instanceof ALspLayer ) {
      ALspLayer abstractLayer = ( ALspLayer )aViewLayer;
      sync = abstractLayer.isSynchronous();
    }
    return sync ? synchronousLoader : asyncLoader;
  }

  /**
   * Passing null skips the synchronous check, so this returns asyncLoader, which is null after
   * destroy.
   */
  public TaskExecutor getLoader() {
    return getLoaderFor( null );
  }

  /**
   * Replaces the executor given to non-synchronous layers; the previous executor is neither
   * awaited nor shut down here.
   */
  void setAsyncLoader( TaskExecutor aAsyncLoader ) {
    asyncLoader = aAsyncLoader;
  }

  /**
   * Exposes the terrain draping manager through its DisplayState type.
   */
  public DisplayState getCacheManager() {
    return cacheManager;
  }

  public EffectCollection getTileSupport() {
    return tileSupport;
  }
}

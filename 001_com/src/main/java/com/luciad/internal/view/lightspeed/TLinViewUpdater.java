package com.luciad.internal.view.lightspeed;

import com.luciad.internal.TLinSystemProperties;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.view.ILinStereoDevice;
import com.luciad.internal.lightspeed.view.draping.TLinTerrainSupport;
import com.luciad.internal.lightspeed.view.layer.terrain.DrapingTerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterLayerTracker;
import com.luciad.internal.lightspeed.view.resources.gl.TLinRenderTargetKeys;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.lightspeed.monitoring.TLinLsViewPerformanceMonitor;
import com.luciad.internal.view.lightspeed.transparency.AllOpacityTransparency;
import com.luciad.internal.view.lightspeed.transparency.PaintStepList;
import com.luciad.internal.view.lightspeed.transparency.TransparencyAlgorithm;
import com.luciad.internal.view.lightspeed.transparency.TransparencyCallbackProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;
import com.luciad.view.opengl.binding.ILcdGLEventListener;

import java.lang.ref.WeakReference;
import java.util.Collection;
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

  private TLinLsViewPerformanceMonitor performanceMonitor;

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

    performanceMonitor = new TLinLsViewPerformanceMonitor(view);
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

  }

  public interface ViewUpdaterDisplayListener {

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

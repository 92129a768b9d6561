/*
 * Paints GXY layers into an image away from the view's render thread and shows the result as a
 * texture in a Lightspeed view, for the regular and selected bodies. On each paint pass,
 * prepareLayerPaint moves a texture left in the task store into the resource cache and draws
 * whichever texture fits the current world reference. It then keeps, cancels or replaces the
 * background task for the current view state, which runs on a one-thread executor. renderLayers
 * sets the shared canvas to a copied view state, paints each layer into a buffer, and returns the
 * world corners of that image. Dirty flags per representation are guarded by stateLock and the
 * canvas by canvasLock; repaintLayer sets a flag so that the next pass starts a fresh task.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.internal.util.ThreadPoolBuilder;
import com.luciad.internal.view.PaintBuffer;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.store.KeyedStore;
import com.luciad.view.ViewLayer;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.XYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.GXYContext;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYLabeledLayer;
import com.luciad.view.gxy.GXYLabelingProviderLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYViewBase;
import com.luciad.view.gxy.labeling.GxyLabelLayer;
import com.luciad.view.gxy.labeling.algorithm.AbstractLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.ProviderLabelingAlgorithm;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.group.LayerBase;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.task.TaskRunnable;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A wrapper for GXY layers to be drawn.
 */
public class GxyLayerAdapter {

  static final Logger logger = LoggerFactory.getLogger(LayerBase.class.getName());

  private final ILspView view;
  private final BackgroundGraphicsView canvas;
  /**
   * Guards the canvas while it is configured and while layers are painted through it.
   */
  private final Object canvasLock = new Object();
  /**
   * Guards the dirty flags in statesByLayer and the keep-or-cancel decision on the running task.
   */
  private final Object stateLock = new Object();
  /**
   * A single worker thread, so background paints run one at a time; waitForPaintTasks depends on
   * this.
   */
  private final ExecutorService paintExecutor = ThreadPoolBuilder
      .newBuilder()
      .poolSize(1)
      .threadName("GXY layer adapter 2D paint thread")
      .build();

  //Buffer count passed to the background view
  private static final int BUFFER_COUNT = 7;

  /**
   * Key under which a finished texture is handed over in the task store and then kept in the
   * resource cache.
   */
  static final Object TEXTURE_KEY = new Object();
  /**
   * Key for the PaintTask of the current background paint in the task store.
   */
  private static final Object TASK_KEY = new Object();

  //General paint state, not tied to a paint representation
  final PaintState fallbackState = new PaintState();

  //Map that keeps up the paint state for each paint representation
  final HashMap<TLspPaintRepresentationState, PaintState> statesByLayer = new LayerStateMap(this);

  //Lock to synchronize lightspeed painting with background painting
  final Object textureLock = new Object();

  public GxyLayerAdapter(ILspView view) {
    this.view = view;
    this.canvas = new BackgroundGraphicsView(BUFFER_COUNT);
    this.canvas.setAutoUpdate(false);
    // Fully transparent: renderLayers clears the buffer with this color, so areas no layer paints
    // stay see-through in the texture.
    this.canvas.setBackground(new Color(0xFF, 0xFF, 0xFF, 0));
    this.canvas.setInteractive(false);
  }

  public BackgroundGraphicsView getCanvas() {
    return this.canvas;
  }

  public Object getCanvasLock() {
    return this.canvasLock;
  }

  /**
   * Marks the representation dirty so the next prepareLayerPaint schedules a new task; when
   * aRepaint is true it also invalidates the view so that such a pass happens.
   */
  public void repaintLayer(TLspPaintRepresentationState aState, Boolean aRepaint) {
    setLayerDirty(aState, true);

    if (aRepaint) {
      view.invalidate(view.isAutoUpdate(), this, "Repaint needed for GXY layer adapters.");
    }
  }

  /**
   * Sets the "dirty" flag on all paint representations referenced by this instance.
   *
   * @param aValue Whether a repaint of the view is requested.
   */
  public void setAllLayersDirty(boolean aValue) {
    // Every representation in statesByLayer is marked dirty; aValue only decides whether the view
    // is invalidated.
    for (TLspPaintRepresentationState state : statesByLayer.keySet()) {
      this.repaintLayer(state, aValue);
    }
  }

  /**
   * aRepresentation must be a key of statesByLayer, and LayerStateMap seeds only the regular and
   * selected bodies.
   */
  private void setLayerDirty(TLspPaintRepresentationState aRepresentation, boolean aValue) {
    synchronized (stateLock) {
      PaintState state = statesByLayer.get(aRepresentation);
      state.dirty = aValue;
    }
  }

  /**
   * Returns LOW_PROGRESS while a background paint is pending or was just started, so the view
   * keeps calling back. Returns COMPLETE once the cached texture fits the current view key, layers
   * and world reference and nothing is dirty or running.
   */
  public TLspPaintProgress prepareLayerPaint(ILcdGLDrawable aPaintContext, TLspPaintPhase aConfig, TLspPaintRepresentationState aRepresentation, ILspView aView, List<ViewLayer> aLayers, LayerBase aLayerAdapter) {
    if (aRepresentation != TLspPaintRepresentationState.REGULAR_BODY
        && aRepresentation != TLspPaintRepresentationState.SELECTED_BODY) {
      return TLspPaintProgress.COMPLETE;
    }

    // Only the pass that covers all draping and all opacity modes paints or schedules; every other
    // pass reports COMPLETE without drawing.
    if (aConfig.getPaintDraping() != PaintDraping.ALL || aConfig.getPaintOpacity() != PaintOpacity.ALL) {
      return TLspPaintProgress.COMPLETE;
    }

    // The task store, per adapter and representation, carries the running task and any newly
    // delivered texture; the resource cache holds the texture being shown and is keyed through a
    // weak layer reference.
    KeyedStore taskRepresentation = aView.getServices().getTaskStores().getStore(new Object[]{aLayerAdapter, aRepresentation});
    ILspGLResourceCache cache = aView.getServices().getResourceCaches().getCache(new Object[]{new WeakLayerRef(aLayerAdapter), aRepresentation});

    // Identifies the view state; stored textures and tasks are compared against this key.
    Object key = aView.getViewXYZWorldTransformation().getCacheKey();

    PaintTask cachedTask = (PaintTask) taskRepresentation.get(TASK_KEY);

    //See if we have an ongoing task
    boolean noTasks = (cachedTask == null || cachedTask.isDone());
    // A task counts as matching only when it was started for this same view key.
    boolean keyMatches = cachedTask != null && cachedTask.matchesKey(key);

    //See whether a repaint was requested
    boolean dirty;
    synchronized (stateLock) {
      dirty = statesByLayer.get(aRepresentation).dirty;
    }
    GxyTexture texture = (GxyTexture) taskRepresentation.get(TEXTURE_KEY);

    // A texture in the task store is newer than the cached one, so it replaces it and is removed
    // from the store so that it is transferred only once.
    if (texture != null) {
      //Push any pending textures to the cache
      cache.put(TEXTURE_KEY, texture);
      taskRepresentation.remove(TEXTURE_KEY);

      if (logger.isTraceEnabled()) {
        logger.trace("Transferring new texture to resource cache.");
      }
    }
    else { //Retrieve the cached texture
      texture = (GxyTexture) cache.get(TEXTURE_KEY);
    }

    ILcdXYZWorldReference xyzReference = aView.getXYZWorldReference();
    // Exact fit: same view key, same world reference, and the same layers in the same order.
    boolean textureExists = texture != null && texture.matches(key, aLayers, xyzReference);

    // Drawn even when its key or layers are out of date, as long as the world reference agrees, so
    // the old image stays visible while a new one renders.
    if (texture != null && texture.getWorldReference().equals(xyzReference)) {
      synchronized (textureLock) {
        //Paint the texture if it matches the current reference
        texture.paintTexture(aView, aPaintContext);

        if (logger.isTraceEnabled()) {
          logger.trace("Painting GXY texture.");
        }
      }
    }

    // All three conditions must hold. For example, a finished task with a clean flag but a texture
    // made for an earlier key still leads to a new task below.
    if (noTasks && !dirty && textureExists) {
      //This adapter is up-to-date. No need to keep checking until the next repaint of the layer.
      taskRepresentation.release(TASK_KEY);

      if (logger.isTraceEnabled()) {
        logger.trace("Texture up to date, no further GXY updates needed for " + aRepresentation);
      }

      return TLspPaintProgress.COMPLETE;
    }

    //Start a new task
    synchronized (stateLock) {
      // Three cases: no task is running; a matching clean task exists and is left to finish; or a
      // task is stale and is cancelled before its replacement is queued.
      if (noTasks) {
        //No need to cancel ongoing task, can start a new task immediately
      }
      else if (keyMatches && !dirty) {
        //Current task is still in its preferred state. Let it be and continue.
        if (logger.isTraceEnabled()) {
          logger.trace(cachedTask.toString() + " is still ongoing.");
        }

        return TLspPaintProgress.LOW_PROGRESS;
      }
      else {
        //Interrupt current task
        if (logger.isTraceEnabled()) {
          logger.trace("Cancelling ongoing " + cachedTask + ".");
        }

        // cancel(false) does not interrupt the worker thread, so on the single paint thread the
        // replacement starts only after the cancelled task returns.
        cachedTask.cancel(false);
      }
    }

    //Copies of the reference and transformation for the background task.
    ViewProjections copyTransformation =
        (ViewProjections) aView.getViewXYZWorldTransformation().clone();
    // The worker gets clones and a copy of the layer list, so changes to the live view during
    // painting don't alter the image it renders for this key.
    ILcdXYZWorldReference copyReference = (ILcdXYZWorldReference) xyzReference.clone();

    List<ViewLayer> copyLayers = new ArrayList<ViewLayer>(aLayers);

    PaintWorker executable = new PaintWorker(this, aRepresentation, copyReference, copyTransformation, copyLayers, key, aView, aLayerAdapter);
    KeyedStore representation = aView.getServices().getTaskStores().getStore(new Object[]{aLayerAdapter, aRepresentation});

    // The returned future is tracked twice: by a FutureWaiter on the view's task scheduler and by
    // the PaintTask stored below.
    Future<?> newTask = this.paintExecutor.submit(executable);

    aView.getServices()
        .getTaskScheduler(null)
        .schedule(new TaskRunnable(aLayerAdapter, new FutureWaiter(this, newTask), true));

    PaintTask newRunnable = new PaintTask(newTask, key, aRepresentation);
    // Gives the worker the sequence number of its PaintTask, which the PaintTask constructor
    // assigns.
    executable.taskIndex = newRunnable.taskIndex;

    if (logger.isTraceEnabled()) {
      String message = "Scheduled " + newRunnable + " for layers ";
      for (ViewLayer layer : copyLayers) {
        message += layer.getLabel() + ", ";
      }
      logger.trace(message);
    }

    // Stored so that the next pass sees this task as ongoing and can keep it or cancel it.
    representation.put(TASK_KEY, newRunnable);

    return TLspPaintProgress.LOW_PROGRESS;
  }

  /**
   * Returns null when the thread is interrupted partway through, and otherwise the world positions
   * of the buffer's corners. The buffer is resized to the copied view size and cleared before any
   * layer is painted.
   */
  final ClipCorners renderLayers(ILcdXYZWorldReference referenceCopy, ViewProjections transformationCopy, PaintBuffer buffer, List<ViewLayer> layers, TLspPaintRepresentationState aRepresentation) {
    //Refresh the 2D view
    this.renderToCanvas(referenceCopy, transformationCopy);

    //Paint the layers into the current buffer.
    buffer.resize(transformationCopy.getWidth(), transformationCopy.getHeight());
    Graphics2D g2d = (Graphics2D) buffer.getImage().createGraphics();
    try {
      // The canvas background is read under canvasLock; clearRect then fills the whole buffer with
      // that color.
      synchronized (canvasLock) {
        g2d.setBackground(this.canvas.getBackground());
      }
      g2d.clearRect(0, 0, transformationCopy.getWidth(), transformationCopy.getHeight());

      // Once the exception handler declines an error, the remaining layers are skipped, but the
      // corners are still computed and returned.
      boolean layerExceptionOccurred = false;
      for (ViewLayer layer : layers) {
        LayerBase layerAdapter = (LayerBase) layer;
        ILcdGXYLayer gxyLayer = layerAdapter.getGXYLayer();

        if (gxyLayer.isVisible() && !layerExceptionOccurred) {
          ILcdModel gxyModel = gxyLayer.getModel();

          // Locks are taken in this order: model lock, then the layer's monitor, then canvasLock.
          // Other code taking several of these should keep the same order.
          try (LockHandle ignored = ModelLocks.lock(gxyModel)) {
            synchronized (gxyLayer) {
              synchronized (canvasLock) {
                // The layer is added to the shared canvas for this paint and removed again at the
                // end of the block.
                this.canvas.addGXYLayer(gxyLayer);

                //Fetch the editor
                SnapEditor editor = (SnapEditor) layerAdapter.getEditor(TLspPaintRepresentation.BODY);

                //Check if labeling is needed
                boolean doLabeling = gxyLayer instanceof GXYLabeledLayer;
                Object labelingAlgorithm = null;

                // The adapter's own labeling algorithm takes precedence; otherwise one is built
                // from the layer's provider, and with neither, no labels are painted.
                if (layerAdapter.getLabelingAlgorithm() != null) {
                  labelingAlgorithm = layerAdapter.getLabelingAlgorithm();
                }
                else if (gxyLayer instanceof GXYLabelingProviderLayer && ((GXYLabelingProviderLayer) gxyLayer).getGXYLabelingAlgorithmProvider() != null) {
                  labelingAlgorithm = new ProviderLabelingAlgorithm(((GXYLabelingProviderLayer) gxyLayer).getGXYLabelingAlgorithmProvider());
                }

                //Paint the labels
                GxyLabelLayer labelLayer = null;
                // Labels need both a labeled layer and an algorithm. They are painted before the
                // shapes, and whether labelLayer is set changes the flags passed in the selected
                // body.
                if (doLabeling && (labelingAlgorithm != null)) {
                  labelLayer = new GxyLabelLayer((AbstractLabelingAlgorithm) labelingAlgorithm);
                  labelLayer.paintLabels(g2d, Collections.singletonList(gxyLayer), this.canvas, new NoOpLabelingListener(this));
                }

                //Paint the shapes
                if (aRepresentation == TLspPaintRepresentationState.REGULAR_BODY) {
                  gxyLayer.paint(g2d, 5, this.canvas);
                }
                else if (aRepresentation == TLspPaintRepresentationState.SELECTED_BODY) {
                  // Selected body: labels are painted only for labeled layers, with a different
                  // label flag depending on whether labelLayer painted labels above.
                  if (gxyLayer.isLabeled()) {
                    gxyLayer
                        .paint(g2d, 1 | (labelLayer != null ? 32 : 16), this.canvas);
                  }

                  //Paint the selection and snap targets
                  if (gxyLayer.isSelectable()) {
                    // The selection paint applies only to selectable layers, and snap targets are
                    // drawn only when the layer is also editable.
                    int flags = 14;

                    if (gxyLayer.isLabeled()) {
                      flags |= (labelLayer != null ? 32 : 16);
                    }

                    gxyLayer.paint(g2d, flags, this.canvas);

                    if (gxyLayer.isEditable()) {
                      ILcdGXYContext context = new TLcdGXYContext(this.canvas, gxyLayer);
                      editor.paintSnapTargets(context, g2d);
                    }
                  }
                }

                // An interrupt ends the painting by returning null; the finally block still
                // disposes the graphics.
                if (Thread.currentThread().isInterrupted()) {
                  return null;
                }

                if (Thread.currentThread().isInterrupted()) {
                  return null;
                }

                this.canvas.removeLayer(gxyLayer);
              }
            }
          }
          catch (RuntimeException ex) {
            // The view's handler decides: true continues with the next layers, false stops all
            // further layers.
            if (!view.getPaintExceptionHandler().handlePaintException(ex, layerAdapter)) {
              layerExceptionOccurred = true;
            }
          }
        }
      }

      //Fetch the bounds of the rendered layers
      TLcdXYZPoint geoPoint = new TLcdXYZPoint();
      // View y grows downward, so pixel (0, height) is the bottom-left. For an 800 by 600 copy,
      // the corners sampled are (0,600), (800,600), (800,0) and (0,0).
      geoPoint.move2D(0, transformationCopy.getHeight());
      ClipCorners corners = new ClipCorners(this);

      transformationCopy.toWorldPoint(geoPoint, corners.bottomLeft);
      geoPoint.move2D(transformationCopy.getWidth(), transformationCopy.getHeight());
      transformationCopy.toWorldPoint(geoPoint, corners.bottomRight);
      geoPoint.move2D(transformationCopy.getWidth(), 0);
      transformationCopy.toWorldPoint(geoPoint, corners.topRight);
      geoPoint.move2D(0, 0);
      transformationCopy.toWorldPoint(geoPoint, corners.topLeft);

      return corners;
    }
    finally {
      g2d.dispose();
    }
  }

  /**
   * Configures the canvas under canvasLock; renderLayers calls it first so that the canvas matches
   * the copied view state.
   */
  public void renderToCanvas(ILcdXYZWorldReference reference, ViewProjections transformation) {
    synchronized (canvasLock) {
      this.configureView(reference, transformation, this.canvas);
    }
  }

  private void configureView(ILcdXYZWorldReference aReference, ViewProjections aTransformation, GXYViewBase aView) {
    // Make sure that the zoom and rotation are always set before the origins.
    aView.setXYZWorldReference(aReference);
    aView.setWidth(aTransformation.getWidth());
    aView.setHeight(aTransformation.getHeight());
    aView.setRotation(aTransformation.getRotation(), false, true);
    aView.setScale(aTransformation.getScaleX(), aTransformation.getScaleY(), false, true);
    aView.setWorldOrigin(aTransformation.getWorldOrigin(), false, true);
    aView.setViewOrigin(aTransformation.getViewOrigin(), false, false);
  }

  //Blocks the current thread until the paint tasks submitted before this call are finished.
  public void waitForPaintTasks() {
    try {
      // Submits a no-op and waits for it; on the single paint thread it can only run after the
      // tasks already queued. An interrupt is rethrown unchecked.
      this.paintExecutor.invokeAll(Arrays.asList(new NullCallable(this)));
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

}

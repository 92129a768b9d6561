package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.view.TLinResizableImage;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYLabelPlacer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Handles painting of GXY layer adapters on a separate thread. The layers are painted into an offscreen
 * {@link BufferedGraphicsView} image, which is then drawn in the Lightspeed view as a texture.
 */
public class GxyLayerAdapterPainter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspGXYLayerAdapter.class.getName());

  private final ILspView view;
  private final BufferedGraphicsView gxyView;
  private final Object viewLock = new Object();
  private final Object dirtyLock = new Object();
  /**
   * A single paint thread means at most one paint task runs at a time. That is why one shared
   * backBuffer and gxyView are enough.
   */
  private final ExecutorService paintExecutor = TLinThreadExecutorUtil.newBuilder()
                                                                       .threadCount(1)
                                                                       .threadName("GXY layer adapter 2D paint thread")
                                                                       .build();

  private final static int BUFFER_SIZE = 7;
  private final static Object TEXTURE_KEY = new Object();
  private final static Object FUTURE_KEY = new Object();

  private final DirtyImageBuffer backBuffer = new DirtyImageBuffer();
  /**
   * Only the two body states have buffers. Asking for any other state in setDirty would throw a
   * NullPointerException, and paint() filters those states out before that can happen.
   */
  private final HashMap<TLspPaintRepresentationState, DirtyImageBuffer> buffersByState =
      new HashMap<TLspPaintRepresentationState, DirtyImageBuffer>() {
        {
          put(TLspPaintRepresentationState.REGULAR_BODY, new DirtyImageBuffer());
          put(TLspPaintRepresentationState.SELECTED_BODY, new DirtyImageBuffer());
        }
      };

  private final Object textureLock = new Object();

  /**
   * @param aView The view that acts as a host for this view.
   */
  public GxyLayerAdapterPainter(ILspView aView) {
    view = aView;

    // Create view used for painting.
    gxyView = new BufferedGraphicsView(7);
    gxyView.setAutoUpdate(false);
    // The background is transparent white, alpha 0, so areas without features let underlying
    // Lightspeed layers show through the texture.
    gxyView.setBackground(new Color(255, 255, 255, 0));
    gxyView.setCopyrightNoticeEnabled(false);
  }

  /**
   * @return The view used for painting.
   */
  public BufferedGraphicsView getGxyView() {
    return gxyView;
  }

  /**
   * Getter for the lock that guards the painting view.
   *
   * @return The lock used to avoid concurrent modifications in painting.
   */
  public Object getViewLock() {
    return viewLock;
  }

  /**
   * Marks the buffer for a specific paint state dirty and optionally invalidates the view.
   *
   * @param aPaintRepresentationState The state to invalidate.
   * @param aRepaint                  {@code true} to also start a repaint on the view.
   */
  public void markDirtyAndRepaint(TLspPaintRepresentationState aPaintRepresentationState, Boolean aRepaint) {
    // Mark the buffer as dirty but don't repaint yet.
    setDirty(aPaintRepresentationState, true);
    // aRepaint is a Boolean, so passing null throws on unboxing.
    if (aRepaint) {
      view.invalidate(view.isAutoUpdate(), this, "Repaint needed for GXY layer adapters.");
    }
  }

  /**
   * Marks the buffer for all states dirty and optionally invalidates the view.
   *
   * @param aRepaint True if the view needs to be invalidated.
   */
  public void invalidate(boolean aRepaint) {
    for (TLspPaintRepresentationState representationState : buffersByState.keySet()) {
      markDirtyAndRepaint(representationState, aRepaint);
    }
  }

  /**
   * Toggle the dirty flag for a certain state.
   *
   * @param aPaintRepresentationState The state to invalidate.
   * @param aDirty                    {@code true} to mark the state as dirty.
   */
  private void setDirty(TLspPaintRepresentationState aPaintRepresentationState, boolean aDirty) {
    synchronized (dirtyLock) {
      // The dirty flag is read and written only under dirtyLock, because both the paint thread and
      // the view thread touch it.
      buffersByState.get(aPaintRepresentationState).dirty = aDirty;
    }
  }

  /**
   * Paints the adapter for a certain state.
   *
   * @param aGLDrawable               The GL drawable used for painting.
   * @param aPhase                    The phase to paint for. This method only paints a texture if the phase does not have restrictions.
   * @param aPaintRepresentationState The paint representation state to paint. Only {@code TLspPaintRepresentationState.REGULAR_BODY} and
   *                                  {@code TLspPaintRepresentationState.SELECTED_BODY} are supported. Calling this method for
   *                                  {@code TLspPaintRepresentationState.REGULAR_LABEL} or {@code TLspPaintRepresentationState.SELECTED_LABEL} is equal to
   *                                  invoking a no-op method.
   * @param aView                     The Lightspeed view to paint in.
   * @param aLayers                   The layers that need to be painted.
   * @param aLayerAdapter             The layer adapter driving this painter.
   * @return A completion status.
   */
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable,
                                 TLspPaintPhase aPhase,
                                 TLspPaintRepresentationState aPaintRepresentationState,
                                 ILspView aView,
                                 List<ILcdLayer> aLayers,
                                 TLspGXYLayerAdapter aLayerAdapter) {
    // Only the two body states are painted. Label paint requests return COMPLETE at once.
    if (aPaintRepresentationState != TLspPaintRepresentationState.REGULAR_BODY &&
        aPaintRepresentationState != TLspPaintRepresentationState.SELECTED_BODY) {
      // The layer adapter only supports body painting. The paint requests for the labels are ignored.
      return TLspPaintProgress.COMPLETE;
    }
    // Work is done only in a phase with no draping or opacity restriction. This keeps the texture
    // from being drawn more than once per frame.
    if (aPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.ALL && aPhase.getPaintOpacity() == TLspPaintPhase.PaintOpacity.ALL) {

      ILcdMultiKeyCache cache = aView.getServices().getMultiKeyCache().getOrCreateBranch(new Object[]{aLayerAdapter, aPaintRepresentationState});
      // The resource cache is keyed on a weak LayerReference, so the cache key itself does not
      // keep the adapter alive.
      ILspGLResourceCache resourceCache =
          aView.getServices().getGLResourceCache().getOrCreateBranch(new Object[]{new LayerReference(aLayerAdapter), aPaintRepresentationState});

      Object viewIdentifier = aView.getViewXYZWorldTransformation().getIdentifier();
      PaintTaskFuture currentFuture = (PaintTaskFuture) cache.get(FUTURE_KEY);
      // A future whose Future object has already been collected counts as done.
      boolean noFuture = currentFuture == null || currentFuture.isDone();
      boolean futureMatchesReality = currentFuture != null && currentFuture.matchesIdentifier(viewIdentifier);
      boolean newFutureNeeded;
      synchronized (dirtyLock) {
        newFutureNeeded = buffersByState.get(aPaintRepresentationState).dirty;
      }

      // Transfer the new texture from the multi key cache used by the spawned threads to the resource cache.
      WorldTexture worldTexture = (WorldTexture) cache.get(TEXTURE_KEY);
      if (worldTexture != null) {
        resourceCache.put(TEXTURE_KEY, worldTexture);
        cache.remove(TEXTURE_KEY);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Transferring new texture to resource cache.");
        }
      } else {
        worldTexture = (WorldTexture) resourceCache.get(TEXTURE_KEY);
      }

      ILcdXYZWorldReference viewXYZWorldReference = aView.getXYZWorldReference();
      boolean textureMatchesReality = worldTexture != null && worldTexture.matchesView(viewIdentifier, aLayers, viewXYZWorldReference);
      // Draw the current texture only if its world reference matches the one of the view.
      if (worldTexture != null && worldTexture.getXYWorldReference().equals(viewXYZWorldReference)) {
        synchronized (textureLock) {
          worldTexture.drawTexture(aView, aGLDrawable);
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Painting GXY texture.");
          }
        }
      }
      // If the work has already finished indicate that no further work is needed for the current state.
      if (noFuture && !newFutureNeeded && textureMatchesReality) {
        cache.removeRecursive(FUTURE_KEY);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Texture up to date, no further GXY updates needed for " + aPaintRepresentationState);
        }
        return TLspPaintProgress.COMPLETE;
      }
      // Spawn a new task to update the texture if needed.
      // Stop the existing task if it is obsolete.
      synchronized (dirtyLock) {
        // A new task is scheduled when there is no running task, when the running one was started
        // for a different view transformation, or when the state was marked dirty. Otherwise the
        // running task is left alone and INDETERMINATE keeps the view asking for repaints.
        if (noFuture || !futureMatchesReality || newFutureNeeded) {
          if (!noFuture) {
            // The existing future is obsolete. Stop it.
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Cancelling ongoing " + currentFuture + ".");
            }
            // cancel(false) does not interrupt a task that is already running. Such a task only
            // sees an interrupt it receives some other way, so it may still finish and publish a
            // texture, and matchesView then decides whether that texture is accepted.
            currentFuture.cancel(false);
          }
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace(currentFuture.toString() + " is still ongoing.");
          }
          return TLspPaintProgress.INDETERMINATE;
        }
      }

      // Snapshot the view state for the background paint task. The task stores its resulting texture in the
      // multi key cache, from where a later paint call transfers it to the resource cache.

      TLspViewXYZWorldTransformation2D viewTransform = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation().clone();
      ILcdXYWorldReference worldReference = (ILcdXYWorldReference) viewXYZWorldReference.clone();
      List<ILcdLayer> layers = new ArrayList<>(aLayers);

      PaintTask paintTask = new PaintTask(aPaintRepresentationState,
                                          worldReference,
                                          viewTransform,
                                          layers,
                                          viewIdentifier,
                                          aView,
                                          aLayerAdapter);

      // The branch is fetched again with the same keys just before the future is stored.
      cache = aView.getServices().getMultiKeyCache().getOrCreateBranch(new Object[]{aLayerAdapter, aPaintRepresentationState});

      final Future<?> future = paintExecutor.submit(paintTask);
      // A task is also queued on the view's task executor that just blocks on the future. It ties
      // the background work to this layer adapter, and cancellation and failure results are
      // swallowed there.
      aView.getServices()
           .getTaskExecutor(null)
           .execute(new TLspTaskExecutorRunnable(aLayerAdapter,
                                                 new Runnable() {
                                                   @Override
                                                   public void run() {
                                                     try {
                                                       future.get();
                                                     } catch (CancellationException | InterruptedException | ExecutionException ignored) {
                                                       // Ignored
                                                     }
                                                   }
                                                 },
                                                 true));

      PaintTaskFuture viewFuture = new PaintTaskFuture(future, viewIdentifier, aPaintRepresentationState);
      // The id is copied into the task only for trace messages, so the task may log -1 if it
      // starts before this assignment.
      paintTask.taskId = viewFuture.taskId;

      if (sLogger.isTraceEnabled()) {
        String scheduleMsg = "Scheduled " + viewFuture + " for layers ";
        for (ILcdLayer layer : layers) {
          scheduleMsg += layer.getLabel() + ", ";
        }
        sLogger.trace(scheduleMsg);
      }

      cache.put(FUTURE_KEY, viewFuture);

      return TLspPaintProgress.INDETERMINATE;

    } else {
      // Ignore all other phases
      return TLspPaintProgress.COMPLETE;
    }
  }

  private WorldCorners paintLayers(ILcdXYWorldReference aWorldReference, TLspViewXYZWorldTransformation2D aW2V, TLinResizableImage aBuffer,
                                   List<ILcdLayer> aLayers, TLspPaintRepresentationState aPaintRepresentationState) {
    updateView(aWorldReference, aW2V);

    aBuffer.resize(aW2V.getWidth(), aW2V.getHeight());
    Graphics2D g = aBuffer.getImage().createGraphics();
    try {
      synchronized (viewLock) {
        g.setBackground(gxyView.getBackground());
      }
      g.clearRect(0, 0, aW2V.getWidth(), aW2V.getHeight());

      boolean stop = false;
      // Layers are cast to TLspGXYLayerAdapter, so every entry must be an adapter. Invisible
      // layers are skipped. After an exception handler returns false, the loop keeps going but
      // paints nothing more.
      for (ILcdLayer fLayer : aLayers) {
        TLspGXYLayerAdapter adapter = (TLspGXYLayerAdapter) fLayer;
        ILcdGXYLayer gxyLayer = adapter.getGXYLayer();
        if (!gxyLayer.isVisible()) {
          continue;
        }
        if (stop) {
          continue;
        }
        ILcdModel model = gxyLayer.getModel();

        // Locks are taken in a fixed order: model read lock, then the layer, then viewLock.
        // Keeping that order avoids deadlock with other code that takes the same locks.
        try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(model)) {
          synchronized (gxyLayer) {
            synchronized (viewLock) {
              // The layer is added to the shared offscreen view only for as long as it is being
              // painted, then removed.
              gxyView.addGXYLayer(gxyLayer);

              GXYLayerEditor editor = (GXYLayerEditor) adapter.getEditor(TLspPaintRepresentation.BODY);

              // Label placing.
              boolean supportEditableLabels = gxyLayer instanceof ILcdGXYEditableLabelsLayer;
              ILcdGXYLabelingAlgorithm candidateLabelingAlgorithm = adapter.getGXYLayerLabelingAlgorithm();

              // Labels are placed in a single placeLabels call. The callbacks are left empty
              // because nothing is animated.
              if (supportEditableLabels && candidateLabelingAlgorithm != null) {
                TLcdGXYLabelPlacer currentLabelPlacer = new TLcdGXYLabelPlacer(candidateLabelingAlgorithm);
                // Just call placeLabels to apply its final state at once without animation (callback methods can be ignored in this case).
                currentLabelPlacer.placeLabels(g, Collections.singletonList(gxyLayer), gxyView, new ILcdGXYViewLabelPlacer.ViewLabelPlacerCallback() {
                  @Override
                  public void labelPlacingUpdated() {
                  }

                  @Override
                  public void labelPlacingEnded() {
                  }
                });
              }

              // Paint the GXY layer body.
              if (aPaintRepresentationState == TLspPaintRepresentationState.REGULAR_BODY) {
                // Paint the regular body for unselected objects.

                gxyLayer.paint(g,
                               5,
                               gxyView);
              } else if (aPaintRepresentationState == TLspPaintRepresentationState.SELECTED_BODY) {
                // Paint the selected parts.
                // Paint the label body for selected objects.
                if (gxyLayer.isLabeled()) {
                  gxyLayer.paint(g,
                                 1 |
                                 ((supportEditableLabels && candidateLabelingAlgorithm != null)
                                  ? 32 : 16),
                                 gxyView);
                }

                // Paint the selection body.
                if (gxyLayer.isSelectable()) {
                  // The selection body uses mode 14. The label bit is added only for labeled
                  // layers.
                  int mode = 14;
                  if (gxyLayer.isLabeled()) {
                    mode |= (supportEditableLabels && candidateLabelingAlgorithm != null)
                            ? 32 : 16;
                  }
                  gxyLayer.paint(g, mode, gxyView);

                  // Paint the editing handles.
                  if (gxyLayer.isEditable()) {
                    editor.paintEditing(new TLcdGXYContext(gxyView, gxyLayer), g);
                  }
                }
              }

              // On interrupt this returns null while the layer is still added to gxyView. A caller
              // that reads the corners of a null result would fail.
              if (Thread.currentThread().isInterrupted()) {
                return null;
              }
              gxyView.removeLayer(gxyLayer);
            }
          }
        } catch (RuntimeException exception) {
          if (!view.getPaintExceptionHandler().handlePaintException(exception, adapter)) {
            stop = true;
          }
        }
      }

      // Compute the world coordinates of the corners of the painted area.
      TLcdXYZPoint viewPoint = new TLcdXYZPoint();
      viewPoint.move2D(0, aW2V.getHeight());
      WorldCorners coordinates = new WorldCorners();
      aW2V.viewPoint2WorldSFCT(viewPoint, coordinates.lowerLeft);
      viewPoint.move2D(aW2V.getWidth(), aW2V.getHeight());
      aW2V.viewPoint2WorldSFCT(viewPoint, coordinates.upperRight);
      viewPoint.move2D(aW2V.getWidth(), 0);
      aW2V.viewPoint2WorldSFCT(viewPoint, coordinates.lowerRight);
      viewPoint.move2D(0, 0);
      aW2V.viewPoint2WorldSFCT(viewPoint, coordinates.upperLeft);

      return coordinates;

    } finally {
      g.dispose();
    }
  }

  /**
   * Updates the buffered view to match the given view transformations.
   *
   * @param aWorldReference The world reference of the view.
   * @param aW2V            The world to view transformation of the view.
   */
  public void updateView(ILcdXYWorldReference aWorldReference, TLspViewXYZWorldTransformation2D aW2V) {
    synchronized (viewLock) {
      applyViewSettings(aWorldReference, aW2V, gxyView);
    }
  }

  /**
   * Updates the given buffered view to match the given view transformations.
   *
   * @param aWorldReference The world reference of the view.
   * @param aW2V            The world to view transformation of the view.
   * @param aGXYView        The view to apply the transformations to.
   */
  private void applyViewSettings(ILcdXYWorldReference aWorldReference, TLspViewXYZWorldTransformation2D aW2V, TLcdGXYViewBufferedImage aGXYView) {
    aGXYView.setXYWorldReference(aWorldReference);
    aGXYView.setWidth(aW2V.getWidth());
    aGXYView.setHeight(aW2V.getHeight());

    // The intermediate setters pass flags that hold back updates. Only the final setViewOrigin
    // call differs, so the view is brought up to date once, after all settings are applied.
    aGXYView.setRotation(aW2V.getRotation(), false, true);
    aGXYView.setScale(aW2V.getScaleX(), aW2V.getScaleY(), false, true);
    aGXYView.setWorldOrigin(aW2V.getWorldOrigin(), false, true);
    aGXYView.setViewOrigin(aW2V.getViewOrigin(), false, false);
  }

  /**
   * Waits until all previously submitted paint tasks have finished.
   */
  public void awaitPaintIdle() {
    try {
      // The executor has a single thread, so a no-op task queued behind the others finishes only
      // after every earlier paint task. invokeAll waits for it.
      paintExecutor.invokeAll(Arrays.asList((Callable<Object>) new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          return null;
        }
      }));
    } catch (InterruptedException e) {
      // An interrupt while waiting is rethrown as a RuntimeException, and the interrupted flag is
      // not restored.
      throw new RuntimeException(e);
    }
  }

  /**
   * Class used to store an image buffer with a certain dirty state. This way the dirty state is always in sync with the content of the image.
   */
  private static class DirtyImageBuffer extends TLinResizableImage {

    /**
     * Written on the view thread and on the paint thread, always under dirtyLock.
     */
    private Boolean dirty = false;

    private DirtyImageBuffer() {
      super(BUFFER_SIZE, false, false);
    }
  }

  /**
   * Tasks that can be run by the paint executor that updates the buffered image backing the GXY view.
   */
  private class PaintTask implements Runnable {

    private final TLspPaintRepresentationState paintState;
    private final ILcdXYWorldReference worldReference;
    private final TLspViewXYZWorldTransformation2D viewTransform;
    private final List<ILcdLayer> fLayers;
    private final Object identifier;
    private final ILspView view;
    private final TLspGXYLayerAdapter layerAdapter;
    private int taskId = -1;

    public PaintTask(TLspPaintRepresentationState aPaintRepresentationState, ILcdXYWorldReference aWorldReference, TLspViewXYZWorldTransformation2D aW2v,
                     List<ILcdLayer> aLayers, Object aV2wIdentifier, ILspView aView, TLspGXYLayerAdapter aLayerAdapter) {
      paintState = aPaintRepresentationState;
      worldReference = aWorldReference;
      viewTransform = aW2v;
      fLayers = aLayers;
      identifier = aV2wIdentifier;
      view = aView;
      layerAdapter = aLayerAdapter;
    }

    @Override
    public void run() {
      if (!Thread.currentThread().isInterrupted()) {

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Starting GXY layer adapter task " + taskId + " on thread " + Thread.currentThread().getName());
        }

        // The dirty flag is cleared before painting starts, not after. An invalidation that
        // arrives while this task runs sets it again, so paint() schedules another task and that
        // change is not lost.
        setDirty(paintState, false);
        WorldCorners corners = paintLayers(worldReference, viewTransform, backBuffer, fLayers, paintState);

        BufferedImage back_image = backBuffer.getImage();

        if (!Thread.currentThread().isInterrupted()) {
          final TLsp2DImageTextureObject texture = new TLsp2DImageTextureObject(back_image, false, false);

          final WorldTexture newWorldTexture = new WorldTexture(texture,
                                                                fLayers,
                                                                worldReference,
                                                                identifier,
                                                                corners.lowerLeft,
                                                                corners.upperRight,
                                                                corners.lowerRight,
                                                                corners.upperLeft);

          // The back buffer and the state's front buffer swap images under textureLock, the same
          // lock paint() holds while drawing. A swap therefore never lands in the middle of a draw
          // call. The next task then paints into the image that was previously shown.
          synchronized (textureLock) {
            BufferedImage image = backBuffer.getImage();
            backBuffer.setImage(buffersByState.get(paintState).getImage());
            buffersByState.get(paintState).setImage(image);
          }

          // Save the texture in the intermediary cache; paint() moves it to the resource cache.
          ILcdMultiKeyCache cache = view.getServices().getMultiKeyCache().getOrCreateBranch(new Object[]{layerAdapter, paintState});
          cache.put(TEXTURE_KEY, newWorldTexture);
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("GXY layer adapter paint task " + taskId + " has been interrupted.");
          }
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Finished GXY layer adapter task " + taskId + ".");
        }
      }
    }
  }

  /**
   * Contains a texture to be drawn and information about the buffer from which it was created.
   */
  private static class WorldTexture extends ALspGLResource {
    private final TLsp2DImageTextureObject texture;
    private final List<WeakReference<ILcdLayer>> fLayers;
    private final ILcdPoint[] corners;
    private final Object identifier;
    private final ILcdXYWorldReference worldReference;

    private WorldTexture(TLsp2DImageTextureObject aTexture, List<ILcdLayer> aLayers, ILcdXYWorldReference aXYWorldReference, Object aV2WIdentifier, ILcdPoint aP1,
                         ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
      super("TLspGXYLayerAdapter");
      texture = aTexture;
      // Layers are held weakly, so a cached texture never keeps removed layers alive.
      fLayers = new ArrayList<>(aLayers.size());
      for (ILcdLayer layer : aLayers) {
        fLayers.add(new LayerReference(layer));
      }
      corners = new ILcdPoint[]{aP1, aP2, aP3, aP4};
      identifier = aV2WIdentifier;
      worldReference = aXYWorldReference;
    }

    @Override
    public void destroy(ILcdGLDrawable aGLDrawable) {
      super.destroy(aGLDrawable);
      if (texture != null) {
        texture.destroy(aGLDrawable);
      }
    }

    @Override
    public long getBytes() {
      return texture.getBytes();
    }

    private void drawTexture(ILspView aView, ILcdGLDrawable aGLDrawable) {
      bind(aGLDrawable);
      drawQuad(aGLDrawable, aView, corners[0], corners[1], corners[2], corners[3]);
      unbind(aGLDrawable);
    }

    @Override
    public void bind(ILcdGLDrawable aGLDrawable) {
      if (texture != null) {
        super.bind(aGLDrawable);
        texture.bind(aGLDrawable);
      }
    }

    @Override
    public void unbind(ILcdGLDrawable aGLDrawable) {
      if (texture != null) {
        texture.unbind(aGLDrawable);
        super.unbind(aGLDrawable);
      }
    }

    /**
     * Gets the world reference that has been used to create the texture.
     *
     * @return The world reference of the texture.
     */
    public ILcdXYWorldReference getXYWorldReference() {
      return worldReference;
    }

    /**
     * Matches only when the transformation identifier, the world reference and the layer list, in
     * order, are all the same. A collected layer never equals anything, so the texture is then
     * treated as stale.
     */
    private boolean matchesView(Object aIdentifier, List<ILcdLayer> aLayers, ILcdXYZWorldReference aViewXYZWorldReference) {

      if (identifier.equals(aIdentifier) && worldReference.equals(aViewXYZWorldReference)) {
        List<LayerReference> layers = new ArrayList<>(aLayers.size());
        for (ILcdLayer layer : aLayers) {
          layers.add(new LayerReference(layer));
        }
        return fLayers.equals(layers);
      }
      return false;
    }

    private void drawQuad(ILcdGLDrawable aGLDrawable, ILspView aView, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {

      double scaleFactor = TLinContextUtilities.getRasterizationScaleFactor(aView);
      double offX = TLinContextUtilities.getPixelOffsetX(aView);
      double offY = TLinContextUtilities.getAWTPixelOffsetY(aView);

      TLinViewUtilitiesInternal.beginOrthoRendering(aGLDrawable, 0, aView.getHeight(), aView.getWidth(), -aView.getHeight());
      {
        TLcdXYZPoint viewPoint = new TLcdXYZPoint();
        ILcdGL gl = aGLDrawable.getGL();
        gl.glEnable(ILcdGL.GL_TEXTURE_2D);
        gl.glBegin(ILcdGL.GL_QUADS);
        {
          gl.glTexCoord2f(0, 1);
          aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP1, viewPoint);
          gl.glVertex2d(-offX + viewPoint.getX() * scaleFactor,
                        -offY + viewPoint.getY() * scaleFactor);

          gl.glTexCoord2f(1, 1);
          aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP2, viewPoint);
          gl.glVertex2d(-offX + viewPoint.getX() * scaleFactor,
                        -offY + viewPoint.getY() * scaleFactor);

          gl.glTexCoord2f(1, 0);
          aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP3, viewPoint);
          gl.glVertex2d(-offX + viewPoint.getX() * scaleFactor,
                        -offY + viewPoint.getY() * scaleFactor);

          gl.glTexCoord2f(0, 0);
          aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aP4, viewPoint);
          gl.glVertex2d(-offX + viewPoint.getX() * scaleFactor,
                        -offY + viewPoint.getY() * scaleFactor);
        }
        gl.glEnd();
        gl.glDisable(ILcdGL.GL_TEXTURE_2D);
      }
      TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);
    }
  }

  /**
   * Simple reference to hold the future of the currently spawned task.
   */
  private static class PaintTaskFuture {
    /**
     * Held weakly. If the Future is collected, the task counts as done and cancel does nothing.
     */
    WeakReference<Future<?>> futureRef;
    private Object identifier;
    private TLspPaintRepresentationState paintState;
    private final int taskId;
    private static int nextTaskId = 0;

    private PaintTaskFuture(Future<?> aFuture, Object aIdentifier, TLspPaintRepresentationState aPaintRepresentationState) {
      this.futureRef = new WeakReference<>(aFuture);
      this.identifier = aIdentifier;
      paintState = aPaintRepresentationState;
      this.taskId = nextTaskId;
      nextTaskId = (nextTaskId + 1) % Integer.MAX_VALUE;
    }

    public boolean isDone() {
      Future<?> future = futureRef.get();
      return future == null || future.isDone();
    }

    public void cancel(boolean b) {
      Future<?> future = futureRef.get();
      if (future != null) {
        future.cancel(b);
      }
    }

    private boolean matchesIdentifier(Object aIdentifier) {
      return identifier.equals(aIdentifier);
    }

    @Override
    public String toString() {
      return "GXY adapter paint task " + taskId + " (" + paintState + ")";
    }
  }

  /**
   * A simple class that stores the four world coordinates of the rendered area.
   */
  private class WorldCorners {
    private TLcdXYZPoint lowerLeft = new TLcdXYZPoint();
    private TLcdXYZPoint upperRight = new TLcdXYZPoint();
    private TLcdXYZPoint lowerRight = new TLcdXYZPoint();
    private TLcdXYZPoint upperLeft = new TLcdXYZPoint();
  }

  private static class LayerReference extends WeakReference<ILcdLayer> {

    private final int hash;

    private LayerReference(ILcdLayer referent) {
      super(referent);
      // The hash is captured at construction, so it stays stable after the referent is collected.
      // Equality needs a live referent on both sides, so a collected reference does not even equal
      // itself.
      hash = referent.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof LayerReference)) {
        return false;
      }

      ILcdLayer thisLayer = get();
      ILcdLayer thatLayer = ((LayerReference) obj).get();

      return thisLayer != null && thisLayer.equals(thatLayer);
    }

    @Override
    public int hashCode() {
      return hash;
    }

  }

}

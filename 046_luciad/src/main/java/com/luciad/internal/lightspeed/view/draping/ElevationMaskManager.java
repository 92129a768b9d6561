/*
 * Keeps one MeshElevationMask per terrain model and builds the masks on one background worker with
 * an offscreen 2D view. Finished masks are handed to the paint context and stored in the GL
 * resource cache. ensureMask is the entry point. Before the mask view exists, it queues
 * generateMask, which creates the view and then calls ensureMask again. After that, it submits
 * mask creation for each model that has no live or pending mask. The state is shared across
 * threads: the masks map (a null value means pending), the visibleModels set kept current by layer
 * property listeners, and the destroyed flag. getVisibleMasks reads that state, and removeModel
 * clears it when layers leave their views or the cache evicts a mask.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.internal.util.ThreadPools;
import com.luciad.internal.view.executor.SyncTaskExecutor;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.LightspeedView3;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.ViewFactory;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.cache.ResourceCacheListener;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.context.PaintTask;

import java.awt.Color;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Manages the elevation masks for the Lightspeed view.
 */
class ElevationMaskManager {
  /**
   * Second element of the {model, MASK_KEY} key arrays under which masks are put into, read from
   * and removed from the GL resource cache.
   */
  private static final String MASK_KEY = "Mesh elevation mask";
  /**
   * Static, so each manager's worker thread gets a distinct numeric suffix.
   */
  private static final AtomicInteger THREAD_COUNTER = new AtomicInteger(0);

  /**
   * Weak keys let an entry go once its model is not referenced elsewhere. A null value marks a
   * model whose mask is being generated.
   */
  private Map<ILcdModel, MeshElevationMask> masks = new WeakHashMap<>();
  private Set<ILcdModel> visibleModels = new HashSet<>();
  private LightspeedView3 maskView;
  /**
   * Single worker thread. Creating the offscreen mask view, generating masks and destroying the
   * mask view all run here, one at a time.
   */
  private ExecutorService executor = ThreadPools.builder()
                                                .poolSize(1)
                                                .keepAliveTime(Long.MAX_VALUE)
                                                .threadName("Mesh elevation mask generation thread-" + THREAD_COUNTER.incrementAndGet())
                                                .build();
  /**
   * Registered once, on the cache of the view passed to the first ensureMask call.
   */
  private ResourceCacheListener cacheListener;
  private boolean destroyed;
  private boolean maskQueued = false;

  /**
   * Called per terrain layer, and does nothing when the model already has a live or pending mask.
   * Without a mask view, it queues generateMask once. With a mask view, it marks the model
   * pending, hooks the layer's property changes and submits mask creation to the worker.
   */
  public void ensureMask(ILspView aView, ILspLayer aTerrainLayer, ILcdGLDrawable aPaintContext,
                         Function<ILcdModel, ManagedPaintLayer> aLayerLookup) {
    ILspGLResourceCache theCache = aView.getServices().getGLResourceCache();
    if (cacheListener == null) {
      cacheListener = new ResourceRemovalListener(this);
      theCache.addListener(cacheListener);
    }
    ILcdModel theModel = aTerrainLayer.getModel();

    boolean needsReregistration = !masks.containsKey(theModel);
    theCache.get(new Object[]{theModel, MASK_KEY});
    // A model seen before needs a new mask only when its stored mask has been destroyed. A pending
    // null entry keeps needsReregistration false, so generation is not started twice.
    if (masks.get(theModel) != null) {
      needsReregistration = masks.get(theModel).isDestroyed();
    }
    if (needsReregistration) {
      if (maskView != null) {
        // Mark the model as pending so the mask generation is started only once.
        masks.put(theModel, null);
        // The model stays marked pending even when the layer is in no view, so later calls for
        // this model do not come back here.
        if (aTerrainLayer.getCurrentViews().isEmpty()) {
          return;
        }
        // Keeps visibleModels in step with the layer's "visible" property. When "currentViews"
        // becomes null, the model is dropped and, unless destroyed, its cache entry is removed on
        // the paint thread.
        aTerrainLayer.addPropertyChangeListener(e -> {
          if (e.getPropertyName().equals("visible")) {
            if ((boolean) e.getNewValue()) {
              visibleModels.add(theModel);
            } else {
              visibleModels.remove(theModel);
            }
          } else if (e.getPropertyName().equals("currentViews") && e.getNewValue() == null) {
            removeModel(theModel);
            if (!destroyed) {
              aPaintContext.invokeLater((PaintTask) ctx -> {
                theCache.remove(new Object[]{theModel, MASK_KEY});
                return false;
              });
            }
          }
        });

        // The mask is built on the worker thread. Its result callback hops back to the paint
        // context, where storeMask records it.
        Future<?> theFuture = executor.submit(() -> {
          MeshElevationMask.createMask(
              maskView, theModel,
              mask -> aPaintContext.invokeLater((PaintTask) ctx -> {
                storeMask(theCache, ctx, mask, aTerrainLayer);
                return false;
              }),
              aLayerLookup);
        });

        // With a synchronous task executor, this waits for the worker to finish. Interruption and
        // creation failures are swallowed here.
        if (aView.getServices().getTaskExecutor() instanceof SyncTaskExecutor) {
          try {
            theFuture.get();
          } catch (InterruptedException | ExecutionException e) {
            //continue
          }
        }
      } else {
        // maskQueued is never cleared, so only the first call made before the mask view exists
        // queues generateMask.
        if (!maskQueued) {
          maskQueued = true;
          executor.submit(() -> {
            generateMask(aView, aTerrainLayer, aPaintContext, aLayerLookup);
          });
        }
      }
    }
  }

  /**
   * Runs on the paint thread. The map and visible set are updated at once, while the cache put is
   * deferred to another paint task and skipped after destroy.
   */
  private void storeMask(ILspGLResourceCache theCache, ILcdGLDrawable aPaintContext, MeshElevationMask mask, ILspLayer aLayer) {
    ILcdModel theModel = mask.getModel();
    masks.put(theModel, mask);
    if (aLayer.isVisible()) {
      visibleModels.add(theModel);
    }
    if (!destroyed) {
      aPaintContext.invokeLater((PaintTask) ctx -> {
        theCache.put(new Object[]{theModel, MASK_KEY}, mask);
        return false;
      });
    }
  }

  /**
   * Runs on the worker. It queues a paint task that submits view creation back to the worker and
   * blocks until that finishes, so the offscreen view is built with the paint task's context. It
   * then queues ensureMask to run again on the paint thread.
   */
  private void generateMask(ILspView aView, ILspLayer aTerrainLayer, ILcdGLDrawable aPaintContext, Function<ILcdModel, ManagedPaintLayer> aLayerLookup) {
    aPaintContext.invokeLater(
        (PaintTask) ctx -> {
          try {
            executor.submit(() -> {
              if (destroyed) {
                return;
              }
              if (maskView == null) {
                // The mask view is a 1024x1024 2D offscreen view, in an equidistant cylindrical
                // grid reference on a default geodetic datum.
                TLcdGridReference wr = new TLcdGridReference(new TLcdGeodeticDatum(),
                                                             new TLcdEquidistantCylindrical());
                maskView = ViewFactory.create()
                                      .setContext(ctx)
                                      .setSize(1024, 1024)
                                      .setBitDepth(0)
                                      .setViewType(ViewType.VIEW_2D)
                                      .setBackground(Color.RED)
                                      .setWorldReference(wr)
                                      .createOffscreenView();
              }
              aPaintContext.invokeLater(
                  (PaintTask) ctx1 -> {
                    ensureMask(aView, aTerrainLayer, ctx1, aLayerLookup);
                    return false;
                  }
              );
            })
                .get();
          } catch (InterruptedException | ExecutionException e) {
            // Interruption or a failed view creation comes out of the paint task as a
            // RuntimeException.
            throw new RuntimeException(e);
          }
          return false;
        }
    );
  }

  /**
   * Called from the layer listener and from ResourceRemovalListener when the cache evicts a mask.
   */
  final void removeModel(ILcdModel theModel) {
    masks.remove(theModel);
    visibleModels.remove(theModel);
  }

  /**
   * Builds a new list on each call. It skips pending null entries and masks whose model is not
   * currently visible.
   */
  public List<MeshElevationMask> getVisibleMasks() {
    if (masks.isEmpty()) {
      return Collections.emptyList();
    } else {
      return masks.values().stream()
                  .filter(Objects::nonNull)
                  .filter(m -> visibleModels.contains(m.getModel()))
                  .collect(Collectors.toList());
    }
  }

  /**
   * A second call returns at once. The mask view is destroyed on the worker thread and awaited
   * before the worker is shut down; if no mask view was ever created, neither step runs.
   */
  public void destroy() {
    if (destroyed) {
      return;
    }

    destroyed = true;
    if (maskView != null) {
      try {
        executor.submit((Runnable) maskView::destroy)
                .get();
        executor.shutdown();
      } catch (InterruptedException | ExecutionException e) {
        throw new RuntimeException(e);
      }
      maskView = null;
    }
  }
}

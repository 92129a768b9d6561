package com.luciad.internal.view.paintable;

import com.luciad.internal.view.render.layer.paintable.surface.SurfaceBucket;
import com.luciad.internal.view.complexstroke.ShapeBucket;
import com.luciad.internal.view.complexstroke.ShapeStyle;
import com.luciad.internal.view.placement.DrawStyle;
import com.luciad.internal.view.placement.PointBucket;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.PointPosition;
import com.luciad.view.lightspeed.style.RenderModel;
import com.luciad.view.lightspeed.style.ShapeModel;
import com.luciad.view.lightspeed.style.SurfaceShape;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages a collection of Batch objects. These Batch objects are collected in a large map (keyed by LayerKey).
 * When stroke models are submitted and a corresponding batch is available, the models are deferred for that batch.
 * If no batch is available, a new one is created.
 * <p/>
 * On finish, the deferred stroke models of each batch are handed over together with the callbacks, after which the deferred lists are cleared.
 */
class BatchManager {

  private Map<Object, Bucket> entries;
  private Collection<StrokeModel> callbacks;
  private PainterFactory renderContext;
  /**
   * Keyed by identity, so a batch is found only through the same instance that was registered,
   * never through an equal one.
   */
  private Map<Batch, List<StrokeModel>> deferred = new IdentityHashMap<Batch, List<StrokeModel>>();
  private StrokeContext viewState;

  /**
   * Create a new batch manager.
   *
   * @param aViewState View state you are working with
   */
  public BatchManager(Map<Object, Bucket> aEntries,
                      Collection<StrokeModel> aCallbacks,
                      PainterFactory aRenderContext,
                      StrokeContext aViewState) {
    entries = aEntries;
    callbacks = aCallbacks;
    renderContext = aRenderContext;
    viewState = aViewState;
  }

  /**
   * Explicitly computes all deferred stroke models against the current view.
   */
  public void flushDeferred() {
    // Computes locations but leaves the lists in place; they are still handed over by finish.
    for (List<StrokeModel> models : deferred.values()) {
      for (StrokeModel model : models) {
        model.computeLocation(viewState.getView());
      }
    }
  }

  public void addEntry(Collection<? extends RenderModel> aModelsToRender, LayerKey aObject,
                       boolean aOverlap,
                       List<StrokeModel> aStrokeModels) {
    // Callers must pass at least one stroke model; an empty list fails get(0) when no entry exists
    // yet.
    assert !aStrokeModels.isEmpty();
    Bucket entry = entries.get(aObject);
    if (entry == null) {
      // The first stroke model goes into the new batch's constructor; only the rest are deferred,
      // so it is not handed over twice.
      Batch batch = new Batch(aStrokeModels.get(0), aModelsToRender, aObject, aOverlap, renderContext, viewState);

      entries.put(aObject, batch);
      if (aStrokeModels.size() > 1) {
        List<StrokeModel> deferredList = getDeferredList(batch);
        for (int i = 1; i < aStrokeModels.size(); i++) {
          deferredList.add(aStrokeModels.get(i));
        }
      }
    } else {
      // An existing entry gets all of its models deferred, including the first. The cast in
      // getDeferredList fails if the entry under this key is not a Batch.
      getDeferredList(entry).addAll(aStrokeModels);
    }
  }

  /**
   * Returns the deferred stroke models of the given batch, creating the list when absent.
   */
  private List<StrokeModel> getDeferredList(Bucket aEntry) {
    List<StrokeModel> list = deferred.get(aEntry);
    if (list == null) {
      list = new ArrayList<StrokeModel>();
      // Only a Batch may be registered here; any other Bucket under the same key raises
      // ClassCastException.
      deferred.put((Batch) aEntry, list);
    }
    return list;
  }

  public void addPointEntry(
          List<PointPosition> aPositions,
          LayerKey aLayerKey,
          Object aObject,
          ALspStyleTargetProvider aStyleTargetProvider,
          DrawStyle aDrawStyle,
          boolean aFoo) {
    Bucket bucket = entries.get(aLayerKey);
    if (bucket == null) {
      bucket = new PointBucket(aPositions, viewState.getPaintContext(), aFoo);
      entries.put(aLayerKey, bucket);
    }
    ((PointBucket) bucket).add(aObject, aStyleTargetProvider, aDrawStyle);
  }

  public void addSurfaceEntry(
          SurfaceShape aSurface,
          LayerKey aLayerKey,
          Object aElement,
          ALspStyleTargetProvider aSTP,
          TLspContext aShapeType,
          boolean aFoo) {
    Bucket bucket = entries.get(aLayerKey);
    if (bucket == null) {
      bucket = new SurfaceBucket(aSurface, viewState.getPaintContext(), aFoo);
      entries.put(aLayerKey, bucket);
    }
    ((SurfaceBucket) bucket).add(aElement, aSTP, aShapeType);
  }

  public void addShapeEntry(
          Collection<ShapeModel> aModelsToRender,
          LayerKey aLayerKey,
          Object aElement,
          ALspStyleTargetProvider aSTP, ShapeStyle aShapeStyle) {
    Bucket b = entries.get(aLayerKey);
    if (b == null) {
      b = new ShapeBucket(viewState.getPaintContext());
      entries.put(aLayerKey, b);
    }
    ((ShapeBucket) b).add(aElement, aSTP, aShapeStyle);
  }

  public void finish() {
    for (Map.Entry<Batch, List<StrokeModel>> curEntry : deferred.entrySet()) {
      List<StrokeModel> currentList = curEntry.getValue();
      // Lists are always created non-null by getDeferredList; the check only skips entries put in
      // some other way.
      if (currentList != null) {
        curEntry.getKey().processDeferred(currentList, callbacks);
      }
    }
    // Clearing afterwards means a second finish hands over nothing, and models added later start
    // new deferred lists.
    deferred.clear();
  }
}

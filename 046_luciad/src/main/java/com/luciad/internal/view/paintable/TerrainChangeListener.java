package com.luciad.internal.view.paintable;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.attributes.writers.TerrainOffsetWriter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.terrain.event.TerrainChangeEvent;
import com.luciad.view.lightspeed.terrain.event.TerrainListener;

/**
 * A listener for terrain changes that queues a delta marking all objects as changed and then
 * invokes the {@code #onAsyncInvalidation} method of the owner's updater for the layer view.
 */
final class TerrainChangeListener implements TerrainListener {

  private final CachedPaintable owner;
  private final ILspLayer layer;
  final ILspView view;

  TerrainChangeListener(CachedPaintable owner, ILspLayer aLayer, ILspView aView) {
    this.owner = owner;
    this.layer = aLayer;
    this.view = aView;
  }

  @Override
  public void terrainChanged(TerrainChangeEvent aEvent) {
    // Uses the event's view, not the stored one, so listener removal and the context apply to the
    // view that fired.
    ILspView lightspeedView2 = aEvent.getView();
    if (owner.owningPainter() == null) {
      // the painter no longer references this set of objects, so stop listening
      lightspeedView2.getServices().getTerrainSupport().removeTerrainListener(this);

      // also clear the owner's reference to this listener
      owner.terrainListener = null;
      return;
    }

    AsyncLayerContext context = AsyncLayerContext.forLayerView(layer, lightspeedView2);

    // A delta is queued only for terrain with multiple levels. Otherwise the event has no effect.
    if (TerrainOffsetWriter.hasMultipleLevels(context)) {
      // Holding eventLock keeps the queued delta and the invalidation together with other users of
      // pendingEvents.
      synchronized (owner.eventLock) {
        // The incrementing counter gives each queued delta its own name object.
        TLinIdentityString fakeName = new TLinIdentityString("UNSYNCED_TERRAIN_CHANGE_" + owner.unsyncedCounter.incrementAndGet());
        TerrainDelta fakeTerrainDelta = new TerrainDelta(owner, fakeName, new ChangeForwarder(owner), context);
        fakeTerrainDelta.allChanged = true;
        fakeTerrainDelta.changed = true;

        owner.pendingEvents.add(fakeTerrainDelta);
        owner.updater.onAsyncInvalidation(context);
      }
    }
  }
}

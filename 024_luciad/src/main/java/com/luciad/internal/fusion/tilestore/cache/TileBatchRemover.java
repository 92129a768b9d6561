/*
 * Undoes a batch of tile content in a per-level geometry store by handling visitor callbacks, each
 * of which shrinks or removes the entry stored under the current level and a transient id. The
 * level comes from the latest onTileEnd call, so that call must come before the callbacks it
 * applies to. Each handled change stamps the store with the session descriptor's version and sets
 * the flag that isChanged reports.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.FeatureStyle;
import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.TextGeometry;
import com.luciad.internal.fusion.core.points.TileLayer;

class TileBatchRemover implements TileVisitor {
  private final TileLevelGeometry store;
  private final VectorFeatureTile session;

  private int level;
  private boolean changed;

  public TileBatchRemover(TileLevelGeometry store, VectorFeatureTile session) {
    this.store = store;
    this.session = session;
    this.changed = false;
  }

  @Override
  public void onTileEnd(int level) {
    // Only records the level; every later callback addresses the store with it until the next
    // onTileEnd.
    this.level = level;
  }

  @Override
  public void onNodes(int transientId, PointGeometry geometry) {
    store.removeGeometry(level, transientId);
    store.setLevelHint(this.session.getDescriptor().getVersion());
    changed = true;
  }

  @Override
  public void onEdges(int transientId, String name, LinkedPolyline polyline) {
    // The entry is shrunk in place with the polyline's style, then dropped once it holds no
    // elements, so an entry still used by other polylines survives.
    FeatureStyle geometry = (FeatureStyle) store.getGeometry(level, transientId);
    geometry.setStyle(this.session.getDescriptor(), polyline);
    if (geometry.size() == 0) {
      store.removeGeometry(level, transientId);
    }
    store.setLevelHint(this.session.getDescriptor().getVersion());
    changed = true;
  }

  @Override
  public void onFace(int transientId, String bsId, Face face, int tile) {
    // Only the given tile is taken off the layer; the whole entry goes once no tiles remain.
    TileLayer geometry = (TileLayer) store.getGeometry(level, transientId);
    geometry.removeTile(session.getDescriptor(), tile, face);
    if (geometry.getTiles().isEmpty()) {
      store.removeGeometry(level, transientId);
    }
    store.setLevelHint(this.session.getDescriptor().getVersion());
    changed = true;
  }

  @Override
  public void onText(int transientId, TextGeometry text) {
    // Text entries are reference counted: only the release that brings the count to zero removes
    // the entry, stamps the version and marks a change, so earlier releases leave isChanged
    // untouched.
    if (store.release(level, transientId) == 0) {
      store.removeGeometry(level, transientId);
      store.setLevelHint(this.session.getDescriptor().getVersion());
      changed = true;
    }
  }

  public boolean isChanged() {
    return this.changed;
  }
}

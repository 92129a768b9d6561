/*
 * Applies a batch of tile content to a per-level geometry store through visitor callbacks,
 * creating entries on first sight and extending them on later ones. Entries are keyed by the level
 * from the latest onTileEnd call plus a transient id, so onTileEnd must come first. New polyline
 * and face entries get an element id built from the container key and that transient id, and are
 * made by the entry factory at the session descriptor's version. Each callback caps the store
 * level at that version and sets the flag that isChanged reports.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.FeatureStyle;
import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.TextGeometry;
import com.luciad.internal.fusion.core.points.TileLayer;

class TileBatchWriter implements TileVisitor {

  private final String containerKey;
  private final TileLevelGeometry store;
  private final VectorFeatureTile session;
  private final FeatureFactory entryFactory;

  private int level;
  private boolean changed;

  public TileBatchWriter(String containerKey,
                         TileLevelGeometry store,
                         VectorFeatureTile session,
                         FeatureFactory entryFactory) {
    this.containerKey = containerKey;
    this.store = store;
    this.session = session;
    this.entryFactory = entryFactory;
  }

  @Override
  public void onTileEnd(int level) {
    this.level = level;
  }

  @Override
  public void onNodes(int transientId, PointGeometry point) {
    // Points are written unconditionally, replacing any entry already stored under the same level
    // and id.
    store.putGeometry(level, transientId, point);
    store.capLevel(this.session.getDescriptor().getVersion());
    changed = true;
  }

  @Override
  public void onEdges(int transientId, String name, LinkedPolyline polyline) {
    // A missing entry is created plain and stored before styling, so the applyStyle call below
    // always works on the stored instance.
    FeatureStyle style = (FeatureStyle) store.getGeometry(level, transientId);
    if (style == null) {
      FeatureElementId elementId = new FeatureElementId(containerKey, transientId);
      style = entryFactory.createPlain(session.getDescriptor().getVersion(), elementId, name);
      store.putGeometry(level, transientId, style);
    }

    style.applyStyle(session.getDescriptor(), polyline);
    store.capLevel(this.session.getDescriptor().getVersion());
    changed = true;
  }

  @Override
  public void onFace(int transientId, String bsId, Face face, int tile) {
    // The first face for an id creates a resolved layer bound to the session grid; later faces
    // only add their tile to it.
    TileLayer geometry = (TileLayer) store.getGeometry(level, transientId);
    if (geometry == null) {
      FeatureElementId elementId = new FeatureElementId(containerKey, transientId);
      geometry = entryFactory.createResolved(session.getDescriptor().getVersion(), elementId, bsId, session.getGrid());
      store.putGeometry(level, transientId, geometry);
    }

    geometry.addTile(session.getDescriptor(), tile, face);
    store.capLevel(this.session.getDescriptor().getVersion());
    changed = true;
  }

  @Override
  public void onText(int transientId, TextGeometry text) {
    // A repeated text for the same id does not replace the stored object: its count is retained
    // and its contents are overwritten, so each repeat needs a matching release before removal.
    TextGeometry existing = (TextGeometry) store.getGeometry(level, transientId);
    if (existing == null) {
      store.putGeometry(level, transientId, text);
    } else {
      store.retain(level, transientId);
      existing.copyFrom(text);
    }

    store.capLevel(this.session.getDescriptor().getVersion());
    changed = true;
  }

  public boolean isChanged() {
    return this.changed;
  }
}

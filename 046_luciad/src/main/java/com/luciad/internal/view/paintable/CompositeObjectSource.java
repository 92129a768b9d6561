/*
 * Merges several TerrainDelta instances into one set of identity-based change sets, so a consumer
 * can read them as a single delta. Each merge records the delta and reconciles the sets: added and
 * removed objects exclude each other, style-changed objects exclude both, and dirty objects
 * exclude all three. Object enumeration, the render target and release are delegated to the
 * recorded deltas. A style reset in any delta is raised on the owner, not on this object.
 */
package com.luciad.internal.view.paintable;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Combines the changes of several deltas into one set of changes.
 */
class CompositeObjectSource implements TerrainSyncTarget {

  private final Set<Object> addedObjects;
  private final Set<Object> removedObjects;
  private final Set<Object> styleChangedObjects;
  private final Set<Object> dirtyObjects;

  protected boolean dirty;
  protected boolean refreshRequired;
  protected boolean visibilityChanged;

  final CachedPaintable owner;
  private final List<TerrainDelta> sources;

  CompositeObjectSource(CachedPaintable aOwner) {
    owner = aOwner;

    // Identity sets compare objects by reference, not by equals.
    addedObjects = new TLcdIdentityHashSet<>();
    removedObjects = new TLcdIdentityHashSet<>();
    styleChangedObjects = new TLcdIdentityHashSet<>();
    dirtyObjects = new TLcdIdentityHashSet<>();

    dirty = false;
    visibilityChanged = false;
    sources = new ArrayList<>();
  }

  @Override
  public Set<Object> getAddedObjects() {
    return addedObjects;
  }

  @Override
  public Set<Object> getRemovedObjects() {
    return removedObjects;
  }

  @Override
  public Set<Object> getDirtyObjects() {
    return dirtyObjects;
  }

  @Override
  public Set<Object> getStyleChangedObjects() {
    return styleChangedObjects;
  }

  @Override
  public boolean isStyleReset() {
    return refreshRequired;
  }

  @Override
  public boolean hasChanges() {
    return dirty;
  }

  @Override
  public boolean isAllChanged() {
    return visibilityChanged;
  }

  public void merge(TerrainDelta delta) {
    sources.add(delta);

    // A later delta wins: an object removed first and added later ends up only in added, while one
    // added first and removed later ends up only in removed.
    getRemovedObjects().addAll(delta.getRemovedObjects());
    getRemovedObjects().removeAll(delta.getAddedObjects());

    getAddedObjects().addAll(delta.getAddedObjects());
    getAddedObjects().removeAll(getRemovedObjects());

    getStyleChangedObjects().addAll(delta.getStyleChangedObjects());
    getStyleChangedObjects().removeAll(getRemovedObjects());
    getStyleChangedObjects().removeAll(getAddedObjects());

    getDirtyObjects().addAll(delta.getDirtyObjects());
    getDirtyObjects().removeAll(getRemovedObjects());
    getDirtyObjects().removeAll(getAddedObjects());
    getDirtyObjects().removeAll(getStyleChangedObjects());

    visibilityChanged |= delta.isAllChanged();
    // The reset goes to the owner's allObjectsUpdated, so merging never sets refreshRequired or
    // changes isStyleReset.
    owner.allObjectsUpdated |= delta.isStyleReset();
    // Recomputed from all sets after every merge, so it reflects the merged state rather than only
    // the last delta.
    dirty = refreshRequired || visibilityChanged || !addedObjects.isEmpty() || !removedObjects.isEmpty() || !styleChangedObjects.isEmpty() || !dirtyObjects.isEmpty();
  }

  private List<Object> gatherItems() {
    ArrayList<Object> consumer = new ArrayList<>();
    for (TerrainDelta delta : sources) {
      // Concatenates the objects of every delta in merge order without removing duplicates, so an
      // object in two deltas is visited twice.
      delta.forEachObject(consumer::add);
    }
    return consumer;
  }

  @Override
  public void forEachObject(Consumer<Object> consumer) {
    gatherItems().forEach(consumer);
  }

  @Override
  public TLspContext getRenderTarget() {
    // Uses the most recently merged delta, so this throws IndexOutOfBoundsException before the
    // first merge.
    return sources.get(sources.size() - 1).getRenderTarget();
  }

  @Override
  public void release() {
    // Releases every merged delta in merge order.
    for (TerrainSyncTarget field : sources) {
      field.release();
    }
  }
}

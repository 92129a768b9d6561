package com.luciad.internal.view.grouping;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsAdded;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsChanged;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsMoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.ObjectsReplaced;
import com.luciad.view.lightspeed.layer.paintgroup.GroupRemoved;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects pending changes against an EditableObjectStore at the version it was created for, then
 * applies them in commit and fires one event per kind of change. Only remove, moveObject and
 * commit check the version.
 */
public class LayerChangeBatch {
  final EditableObjectStore store;
  private final int expectedVersion;
  /**
   * Working copy of the store's entries, keyed by entry id. A null value is a placeholder for a
   * key that has no entry yet.
   */
  private final Map<Object, ChangeEntry> entries;

  // pending additions, removals and moves, keyed by source and destination entry
  private final Map<SnapEntryKey, PaintGroupChange> insertions;
  private final List<Object> pendingObjects;
  private final Map<SnapEntryKey, PaintGroupChange> replacements;
  private final Set<Object> removedKeys;
  private boolean fullRefresh;

  LayerChangeBatch(EditableObjectStore store, int expectedVersion) {
    this.store = store;
    this.fullRefresh = false;
    this.expectedVersion = expectedVersion;

    // LinkedHashMap keeps store order, so the rebuilt store lists existing entries in their old
    // order, followed by new ones.
    this.entries = new LinkedHashMap<Object, ChangeEntry>();
    for (ChangeEntry entry : store.entries) {
      entries.put(entry.getData().getId(), entry);
    }
    this.insertions = new LinkedHashMap<SnapEntryKey, PaintGroupChange>();
    this.replacements = new LinkedHashMap<SnapEntryKey, PaintGroupChange>();
    this.removedKeys = new HashSet<Object>();
    this.pendingObjects = new ArrayList<Object>();
  }

  /**
   * When preparing a batch, this method can be used to indicate that the data entry corresponding to the given key will be modified.
   *
   * @param key the key of the data entry that will be modified
   */
  public void ensureKey(Object key) {
    // Existing entries are never overwritten. The placeholder fixes the key's position at the
    // first call.
    if (!entries.containsKey(key)) {
      entries.put(key, null);
    }
  }

  public void setEntryVisible(Object key, boolean visible) {
    ChangeEntry entry = entries.get(key);
    // Unknown keys and placeholders have no entry, so the call does nothing for them.
    if (entry != null) {
      entry.setVisible(visible);
    }
  }

  public void markRemoved(Object key) {
    removedKeys.add(key);
  }

  /**
   * Removes the given object from the object store entry, if it occurs in that entry.
   *
   * @param object the object to remove
   * @return whether the object was removed
   */
  public boolean remove(Object object) {
    checkNotModified();
    ChangeEntry entry = store.findEntryByObject(object);
    if (entry == null) {
      return false;
    }
    // create a removal operation and add the object to it.
    ((ObjectsRemoved) getOrCreateInsertion(entry.getData().getId(), entry.getData().getPaintState(), null, null)).getObjects().add(object);
    return true;
  }

  /**
   * Removes the given object from the object store entry, if it occurs in that entry.
   *
   * @param object the object to remove
   * @param key    the object store entry in which the object is expected to occur
   * @return whether the object was removed
   */
  public boolean removeObject(Object object, Object key) {
    return remove(object);
  }

  /**
   * Moves the given object to the given key. The object will be added to the data entry with that key.
   * <p/>
   * After moving objects, the {@link #commit()} method needs to be called to update the internal object store
   *
   * @param object   the object to move
   * @param destkey  the data entry key where the object will be moved to
   * @param keystyle the paint state of the data entry
   */
  public void moveObject(Object object, Object destkey, TLspPaintState keystyle) {
    checkNotModified();
    // find the current entry
    ChangeEntry oldEntry = store.findEntryByObject(object);
    Object srckey = oldEntry == null ? null : oldEntry.getData().getId();
    TLspPaintState srcStyle = oldEntry == null ? null : oldEntry.getData().getPaintState();

    // Keys are compared by reference. An object in no entry has a null srckey and becomes an
    // addition.
    if (destkey == srckey) {
      return;
    }
    // Reserves destkey's position now, so a new entry is ordered by the first move into it rather
    // than by commit.
    ensureKey(destkey);
    // get/create a movement operation and add the object to it.
    PaintGroupChange diff = getOrCreateInsertion(srckey, srcStyle, destkey, keystyle);
    if (diff instanceof ObjectsAdded) {
      ((ObjectsAdded) diff).getObjects().add(object);
    } else if (diff instanceof ObjectsMoved) {
      ((ObjectsMoved) diff).getObjects().add(object);
    }
  }

  public void moveObjectIn(Object object, Object oldKey, TLspPaintState oldStyle, Object newKey, TLspPaintState newStyle) {
    moveObject(object, newKey, newStyle);
  }

  /**
   * Marks the given object as changed in its data entry.
   * Objects that are not in any entry are reported separately on commit.
   *
   * @param object  the changed object
   */
  public void reattach(Object object) {
    ChangeEntry entry = store.findEntryByObject(object);
    if (entry != null) {
      // The entry id is cast to HitFilter, so any other id type throws ClassCastException.
      addIfVisible(object, (HitFilter) entry.getData().getId());
    } else {
      // Reported through fireObjectsChanged at commit, not as a paint group change.
      pendingObjects.add(object);
    }
  }

  public void addIfVisible(Object object, HitFilter id) {
    // id must name an existing entry, or this throws NullPointerException. Changes in invisible
    // entries are dropped.
    ChangeEntry entry = store.findEntry(id);
    if (entry.isVisible()) {
      markChanged(object, entry.getData().getId(), entry.getData().getPaintState());
    }
  }

  public void moveAndMark(Object object, Object oldId, TLspPaintState oldKeyStyle, Object newId, TLspPaintState newKeyStyle) {
    moveObjectIn(object, oldId, oldKeyStyle, newId, newKeyStyle);
    // Recorded under the new id. Commit applies moves before changes, so the change refers to the
    // destination group.
    markChanged(object, newId, newKeyStyle);
  }

  /**
   * id must be non-null. With a null id, getOrCreate builds an ObjectsAdded and the cast fails.
   */
  private void markChanged(Object object, Object id, TLspPaintState data) {
    ((ObjectsChanged) getOrCreateReplacement(id, data, ChangeType.CHANGED)).getObjects().add(object);
  }

  public void bindObject(Object oldObjectRef, Object newObjectRef) {
    // oldObjectRef must be in some entry, or entry is null and this throws.
    ChangeEntry entry = store.findEntryByObject(oldObjectRef);
    markReplaced(oldObjectRef, newObjectRef, entry.getData().getId(),entry.getData().getPaintState());
  }

  public void moveAndReplace(Object oldObjectRef, Object newObjectRef, Object oldId, TLspPaintState oldKeyStyle, Object newId, TLspPaintState newKeyStyle) {
    moveObjectIn(oldObjectRef, oldId, oldKeyStyle, newId, newKeyStyle);
    markReplaced(oldObjectRef, newObjectRef, newId, newKeyStyle);
  }

  private void markReplaced(Object oldObjectRef, Object newObjectRef, Object id, TLspPaintState paintState) {
    ObjectsReplaced diff = (ObjectsReplaced) getOrCreateReplacement(id, paintState, ChangeType.REPLACED);
    diff.getOldObjects().add(oldObjectRef);
    diff.getNewObjects().add(newObjectRef);
  }

  /**
   * At commit, invisible entries are removed, and an ALL_OBJECTS_CHANGED event follows if any
   * entry remains.
   */
  public LayerChangeBatch enableFullRefresh() {
    fullRefresh = true;
    return this;
  }

  private PaintGroupChange getOrCreateInsertion(Object keyOld, TLspPaintState keyOldStyle, Object keyNew, TLspPaintState keyNewStyle) {
    return getOrCreate(keyOld, keyOldStyle, keyNew, keyNewStyle, null, insertions);
  }

  private PaintGroupChange getOrCreateReplacement(Object id, TLspPaintState newState, ChangeType type) {
    return getOrCreate(id, newState, id, newState, type, replacements);
  }

  /**
   * One change per source, destination and type. Moving three objects from A to B in three calls
   * yields one ObjectsMoved holding all three. Branch order matters: a null source always means an
   * addition, and a null destination means a removal.
   */
  private PaintGroupChange getOrCreate(Object keyOld, TLspPaintState keyOldStyle, Object keyNew, TLspPaintState keyNewStyle, ChangeType type, Map<SnapEntryKey, PaintGroupChange> lookup) {
    SnapEntryKey lookupKey = new SnapEntryKey(keyOld, keyNew, type);
    PaintGroupChange move = lookup.get(lookupKey);
    if (move != null) {
      // if found, return it
      return move;
    }
    // not in the map: create a new one
    if (keyOld == null) {
      move = new ObjectsAdded(keyNew, keyNewStyle, new TLcdIdentityHashSet());
    } else if (keyNew == null) {
      move = new ObjectsRemoved(keyOld, keyOldStyle, new TLcdIdentityHashSet());
    } else if (type == ChangeType.REPLACED) {
      move = new ObjectsReplaced(keyOld,keyOldStyle,new ObjectCollection(),new ObjectCollection());
    } else if (type == null) {
      move = new ObjectsMoved(keyOld,keyOldStyle,keyNew,keyNewStyle,new TLcdIdentityHashSet());
    } else {
      move = new ObjectsChanged(keyNew,keyNewStyle,new TLcdIdentityHashSet());
    }
    // add it to the map and return it
    lookup.put(lookupKey, move);
    return move;

  }

  public void commit() {
    // The check comes before the version bump, so afterwards this batch and any other batch
    // created on the old version throw on their next checked call.
    checkNotModified();
    store.version++;
    if (!insertions.isEmpty()) {
      // This copy is also the event payload.
      ArrayList<PaintGroupChange> diffs = new ArrayList<PaintGroupChange>(insertions.values());
      for (PaintGroupChange diff : diffs) {
        if (diff instanceof ObjectsRemoved) {
          Object key = ((ObjectsRemoved) diff).getPaintGroupId();
          removeFromEntry(((ObjectsRemoved) diff).getObjects(),key);
        } else if (diff instanceof ObjectsMoved) {
          Object key = ((ObjectsMoved) diff).getOldPaintGroupId();
          removeFromEntry(((ObjectsMoved) diff).getObjects(),key);
        }
        if (diff instanceof ObjectsAdded) {
          addToEntry(((ObjectsAdded) diff).getObjects(), ((ObjectsAdded) diff).getPaintGroupId(),  ((ObjectsAdded) diff).getPaintState());
        } else if (diff instanceof ObjectsMoved) {
          addToEntry(((ObjectsMoved) diff).getObjects(), ((ObjectsMoved) diff).getNewPaintGroupId(),  ((ObjectsMoved) diff).getNewPaintState());
        }
        if (diff instanceof GroupRemoved) {
          // if a snap entry has been mapped to removal, this is an indication that the corresponding entry
          // should be removed.
          entries.remove(((GroupRemoved) diff).getPaintGroupId());
        }
      }

      // Update the snap entries as locked down, meaning that no further changes can happen
      // to the collection. Any changes to the underlying object sets will need to add their own copies.
      store.cachedHandles = null;
      store.entries.clear();
      store.entriesByObject.clear();
      for (Map.Entry<Object, ChangeEntry> entryEntry : this.entries.entrySet()) {
        ChangeEntry entry = entryEntry.getValue();
        // Skips placeholders that never received objects and entries emptied by this batch.
        if (entry == null || entry.getData().getObjects().isEmpty()) {
          continue;
        }
        // Marks the set as locked. The next batch copies it before adding, removing or replacing
        // objects.
        entry.setEditable(false);
        store.entries.add(entry);
        // Keyed by entry id. The removal step below looks up removedKeys here.
        store.entriesByObject.put(entryEntry.getKey(), entry);
      }
      // Fired after the store is rebuilt, so the snapshot includes these changes.
      store.fireEvent(new PaintGroupsChangedEvent(store.layerRef.get(), store.viewRef.get(), store.createSnapshot(), diffs));
    }

    if (!replacements.isEmpty()) {
      ArrayList<PaintGroupChange> diffs = new ArrayList<PaintGroupChange>(replacements.values());
      for (PaintGroupChange diff : diffs) {
        if (diff instanceof ObjectsReplaced) {
          Object key = ((ObjectsReplaced) diff).getPaintGroupId();
          ChangeEntry entry = entries.get(key);
          // Copy-on-write: a locked set is copied before it is changed.
          if (!entry.isEditable()) {
            PaintGroup entryData = entry.getData();
            entry.setData(new PaintGroup(EditableObjectStore.copyToSet(entryData.getObjects()), key, entryData.getPaintState()));
          }
          // Replacements in invisible entries are not applied, but the event still lists them.
          if (entry.isVisible()) {
            entry.getData().getObjects().removeAll(((ObjectsReplaced) diff).getOldObjects());
            entry.getData().getObjects().addAll(((ObjectsReplaced) diff).getNewObjects());
          }
        }
      }

      store.cachedHandles = null;
      store.fireEvent(new PaintGroupsChangedEvent(store.layerRef.get(), store.viewRef.get(), store.createSnapshot(), diffs));
    }

    if (!pendingObjects.isEmpty()) {
      store.fireObjectsChanged(pendingObjects);
    }

    if (fullRefresh) {
      for (ChangeEntry entry : store.entries) {
        // Invisible entries take the same removal path as markRemoved keys.
        if (!entry.isVisible()) {
          removedKeys.add(entry.getData().getId());
        }
      }
    }
    if (!removedKeys.isEmpty()) {
      Collection<GroupRemoved> diffs = new ArrayList<GroupRemoved>(removedKeys.size());
      for (Object key : removedKeys) {
        // Keys not in the store produce no GroupRemoved.
        ChangeEntry removed = store.entriesByObject.remove(key);
        if (removed != null) {
          PaintGroup data = removed.getData();
          diffs.add(new GroupRemoved(key, data.getPaintState(), data.getObjects()));
        }
      }
      store.entries.clear();
      store.entries.addAll(store.entriesByObject.values());
      store.cachedHandles = null;
      store.fireEvent(new PaintGroupsChangedEvent(
          store.layerRef.get(),
          store.viewRef.get(),
          store.createSnapshot(),
          diffs));
    }
    // Not fired when the refresh left the store empty.
    if (fullRefresh && store.entries.size() > 0) {
      store.fireEvent(new PaintGroupsChangedEvent(
          store.layerRef.get(),
          store.viewRef.get(),
          PaintGroupEventType.ALL_OBJECTS_CHANGED,
          store.createSnapshot()));
    }
  }

  private void addToEntry(Collection newObjects, Object key, TLspPaintState keystyle) {
    ChangeEntry entry = entries.get(key);
    // Covers both unknown keys and ensureKey placeholders.
    if (entry == null) {
      // new entry that did not exist before
      entries.put(key, new ChangeEntry(new PaintGroup(newObjects, key, keystyle)));
    } else if (entry.isVisible()){
      // existing entry
      if (!entry.isEditable()) {
        // first modification to the entry: copy the set of objects
        PaintGroup oldData = entry.getData();
        entry.setData(new PaintGroup(EditableObjectStore.copyToSet(oldData.getObjects()), key,oldData.getPaintState()));
      }
      entry.getData().getObjects().addAll(newObjects);
    } else {
      // invisible entry
      removedKeys.add(entry.getData().getId());
    }
  }

  private void removeFromEntry(Collection oldObjects, Object key) {
    // key must be present in entries, or this throws NullPointerException.
    ChangeEntry oldEntry = entries.get(key);
    // An invisible source is queued for removal, but its objects are still removed below.
    if (!oldEntry.isVisible()) {
      removedKeys.add(oldEntry.getData().getId());
    }
    // Decided by count only, so every removed object is assumed to belong to this group. With 4
    // objects in the group, removing 4 drops the entry, while removing 2 copies a locked set and
    // removes them.
    if (oldEntry.getData().getObjects().size() == oldObjects.size()) {
      // entire entry will be removed
      entries.remove(key);
    } else {
      if (!oldEntry.isEditable()) {
        PaintGroup data = oldEntry.getData();
        oldEntry.setData(new PaintGroup(EditableObjectStore.copyToSet(data.getObjects()), key,data.getPaintState()));
      }
      oldEntry.getData().getObjects().removeAll(oldObjects);
    }
  }


  private void checkNotModified() {
    if (this.expectedVersion != store.version) {
      throw new ConcurrentModificationException();
    }
  }

  public PaintGroup getDataFor(Object id) {
    // Reads the store's committed state, so changes pending in this batch are not visible here.
    return store.getPaintGroup(id);
  }
}

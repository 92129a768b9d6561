package com.luciad.internal.view.grouping;

import com.luciad.util.CloneableObject;
import com.luciad.util.collection.ObjectSet;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChangeType;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Stores the paint groups of a layer in a view, and notifies its listeners of changes.
 */

public class EditableObjectStore implements PaintGroupSet {

  private final String name;
  /**
   * Weak references, so the store keeps neither the layer nor the view alive; getView and events
   * may then see null.
   */
  final WeakReference<ILspLayer> layerRef;
  final WeakReference<ILspView> viewRef;
  final List<ChangeEntry> entries = new ArrayList<ChangeEntry>();
  /**
   * Keyed by paint group id; lookup by contained object scans entries instead.
   */
  final HashMap<Object, ChangeEntry> entriesByObject = new HashMap<Object, ChangeEntry>();
  private final List<PaintGroupListener> listeners = new ArrayList<PaintGroupListener>();
  /**
   * Null means the list is rebuilt on the next getPaintGroups call.
   */
  List<PaintGroup> cachedHandles = null;
  /**
   * Increased on every change; each batch starts from the value current at beginEdit.
   */
  int version;

  public EditableObjectStore(ILspLayer aLayer, ILspView aView, String aName) {
    name = aName;
    layerRef = new WeakReference<ILspLayer>(aLayer);
    viewRef = new WeakReference<ILspView>(aView);
  }

  @Override
  public List<PaintGroup> getPaintGroups() {
    // Built once and returned unmodifiable until the cache is cleared.
    if (cachedHandles == null) {
      List<PaintGroup> copy = new ArrayList<PaintGroup>(entries.size());
      for (int i = 0; i < entries.size(); i++) {
        copy.add(entries.get(i).getData());
      }
      cachedHandles = Collections.unmodifiableList(copy);
    }
    return cachedHandles;
  }

  /**
   * Keeps entry order; ids that match no group are ignored.
   */
  public List<PaintGroup> handlesFor(Set<Object> aObjects) {
    List<PaintGroup> copy = new ArrayList<PaintGroup>(entries.size());
    for (int i = 0; i < entries.size(); i++) {
      PaintGroup handle = entries.get(i).getData();
      if (aObjects.contains(handle.getId())) {
        copy.add(handle);
      }
    }
    return copy;
  }

  /**
   * Adds a listener that will be notified on change.
   */
  public void addListener(PaintGroupListener aListener) {
    listeners.add(aListener);
  }

  public void removeListener(PaintGroupListener aListener) {
    listeners.remove(aListener);
  }

  @Override
  public PaintGroup getPaintGroup(Object aId) {
    ChangeEntry rx = findEntry(aId);
    return rx == null ? null : rx.data;
  }

  final ChangeEntry findEntry(Object aId) {
    return entriesByObject.get(aId);
  }

  @Override
  public PaintGroup getPaintGroupForObject(Object aId) {
    ChangeEntry e = findEntryByObject(aId);
    return e == null ? null : e.getData();
  }

  final ChangeEntry findEntryByObject(Object aId) {
    // Linear scan; the first group holding the object wins.
    for (int i = 0; i < entries.size(); i++) {
      ChangeEntry e = entries.get(i);
      if (e.getData().getObjects().contains(aId)) {
        return e;
      }
    }
    return null;
  }

  /**
   * Puts an object in the store using a single change batch.
   * @param aKey The key of the object.
   * @param aData The data associated with the key.
   * @param aStyle The style passed on to the change batch.
   */
  public void putObject(Object aKey, Object aData, TLspPaintState aStyle) {
    // One-object batch, committed at once.
    LayerChangeBatch lcb = beginEdit();
    lcb.moveObject(aKey, aData, aStyle);
    lcb.commit();
  }

  /**
   * Removes the entry which is connected to the supplied key from the store using a single change batch.
   * @param aKey The key to match for removal.
   * @return True if an element was removed, otherwise false.
   */
  public boolean remove(Object aKey) {
    LayerChangeBatch lcb = beginEdit();
    boolean rslt = lcb.removeObject(aKey, null);
    lcb.commit();
    return rslt;
  }

  public void removeAll() {
    entries.clear();
    entriesByObject.clear();
    // An empty list rather than null, so no rebuild is needed after clearing.
    cachedHandles = Collections.emptyList();
    version++;
    // The snapshot is taken after clearing, so listeners receive an empty set.
    fireEvent(new PaintGroupsChangedEvent(layerRef.get(), viewRef.get(), PaintGroupChangeType.ALL_OBJECTS_REMOVED, createSnapshot()));
  }

  final void fireEvent(PaintGroupsChangedEvent e) {
    // Listeners run on the calling thread in registration order; adding or removing one during
    // notification makes the list iterator throw ConcurrentModificationException.
    for (PaintGroupListener plr : listeners) {
      plr.onPaintEvent(e);
    }
  }

  final void fireObjectsChanged(List<Object> aObjects) {
    for (PaintGroupListener listener : listeners) {
      listener.onObjectsChanged(aObjects);
    }
  }

  public LayerChangeBatch beginEdit() {
    return new LayerChangeBatch(this, version);
  }

  public ILspView getView() {
    return viewRef.get();
  }

  public PaintGroupSet createSnapshot() {
    // The snapshot wraps the group list current at this call.
    return new PaintGroupSnapshot(getPaintGroups());
  }

  static Set<Object> copyToSet(Collection<Object> aIdsIncludingObjectsFirst) {
    // Cloneable sets are cloned; any other collection is copied into a new ObjectSet.
    return aIdsIncludingObjectsFirst instanceof CloneableObject && aIdsIncludingObjectsFirst instanceof Set ?
           (Set<Object>) ((CloneableObject) aIdsIncludingObjectsFirst).clone() : new ObjectSet<Object>(aIdsIncludingObjectsFirst);
  }


}

/*
 * Holds the layer's edited-object collection and forwards editing events to registered listeners.
 * The constructor hands that collection an EditingChangeCollector, which batches objects whose
 * editing begins or ends and passes each batch to notifyChange as BEGIN_EDITING or END_EDITING.
 * The editedObjectChanged methods instead send EDITING_CHANGE directly.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.internal.util.b.n;
import com.luciad.internal.view.e.u.b.a;
import com.luciad.util.a.d;
import com.luciad.view.lightspeed.d.c.c;
import com.luciad.view.lightspeed.d.c.i;
import com.luciad.view.lightspeed.d.c.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility class for editable layers to fire editing state events.
 */
public class EditingStateSupport {

  private final Layer layer;
  private final d<Object> editedObjects;
  /**
   * Copy-on-write lets the loop in notifyChange walk a snapshot, so a listener may add or remove
   * listeners during dispatch.
   */
  private final CopyOnWriteArrayList<c> editingStateListeners;

  public EditingStateSupport(Layer layer) {
    this.editingStateListeners = new CopyOnWriteArrayList<>();
    this.layer = layer;
    this.editedObjects = (d) new n(new a<Object>());
    this.editedObjects.a(new EditingChangeCollector(this));
  }

  public d<Object> getEditedObjects() {
    return editedObjects;
  }

  public void addEditingStateListener(c editingStateListener) {
    if (editingStateListener == null) {
      throw new NullPointerException("Null cannot be added as a editing state listener.");
    }
    editingStateListeners.add(editingStateListener);
  }

  public void removeEditingStateListener(c editingStateListener) {
    editingStateListeners.remove(editingStateListener);
  }

  public void editedObjectChanged(Object changedObject) {
    notifyChange(changedObject, j.EDITING_CHANGE);
  }

  public void editedObjectsChanged(Collection<Object> changedObjects) {
    // collections that are not lists are copied, as the changes are passed on as a list
    List<Object> changedList = changedObjects == null || changedObjects instanceof List
        ? (List<Object>) changedObjects : new ArrayList<>(changedObjects);
    notifyChange(changedList, j.EDITING_CHANGE);
  }

  protected void notifyChange(Object changedObject, j changeKind) {
    // A single object becomes a one-element list, so listeners always receive lists.
    notifyChange(Collections.singletonList(changedObject), changeKind);
  }

  protected void notifyChange(List<Object> changedObjects, j changeKind) {
    // With no listeners, the copy and event are skipped entirely.
    if (editingStateListeners.size() == 0) {
      return;
    }
    // Copied because EditingChangeCollector clears its list right after this call returns.
    List<Object> copy = new ArrayList<>(changedObjects);
    i event = new i(changeKind, copy, layer);
    for (c listener : editingStateListeners) {
      listener.a(event);
    }
  }
}

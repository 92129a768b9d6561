package com.luciad.view.lightspeed.layer;

import com.luciad.internal.util.collections.ObservableCollectionWrapper;
import com.luciad.internal.view.render.capture.store.CollectionBacking;
import com.luciad.util.collections.ObservableCollection;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Basic implementation of edited object notification support for a {@link ILspLayer}.
 */
public class EditingStateNotifier {

  private final ObservableCollection<Object> editingSource;
  private final CopyOnWriteArrayList<ILspEditingStateListener> editingStateListeners = new CopyOnWriteArrayList<ILspEditingStateListener>();
  private final ILspLayer layer;

  public EditingStateNotifier(ILspLayer layer) {
    this.layer=layer;
    // Every add or remove on this collection goes through the collector below and becomes a begin
    // or end editing event.
    this.editingSource = (ObservableCollection<Object>) new ObservableCollectionWrapper(new CollectionBacking<Object>());
    this.editingSource.addCollectionListener(new EditingChangeCollector(this));
  }

  /**
   * Returns the source of editing object activity events. Modifying the contents of this source
   * will notify listeners of editing state changes.
   *
   * @return the editing source
   */
  public ObservableCollection<Object> getEditingSource() {
    return this.editingSource;
  }

  //
  // Listeners
  //

  /**
   * Adds the given listener to this notifier.
   *
   * @param listener The object to add
   * @throws java.lang.NullPointerException
   *          if null is passed as a parameter.
   */
  public void addEditingStateListener(ILspEditingStateListener listener) {
    if (listener == null) {
      // Rejected here so that listener loops never have to check for null.
      throw new NullPointerException("Null cannot be added as a editing state listener.");
    }
    editingStateListeners.add(listener);
  }

  /**
   * Removes the given listener from this notifier.
   *
   * @param listener the listener to remove.
   */
  public void removeEditingStateListener(ILspEditingStateListener listener) {
    // Removing a listener that was never added changes nothing.
    editingStateListeners.remove(listener);
  }

  /**
   * Calling this method notifies registered listeners of an editing change.
   *
   * @param object The object whose editing state has changed.
   */
  public void editedObjectChanged(Object object) {
    fireEditingEvent(object, TLspEditingStateEvent.ChangeType.EDITING_CHANGE);
  }

  /**
   * Calling this method notifies registered listeners of editing changes.
   *
   * @param objects A collection of the objects that have changed.
   */
  public void editedObjectsChanged(Collection<Object> objects) {
    // Collections that are not lists are copied into one
    List<Object> objectList = objects == null || objects instanceof List ? (List<Object>) objects : new ArrayList<Object>(objects);
    // A null collection is passed on as is; fireEditingEvents then fails on it only when listeners
    // are registered.
    fireEditingEvents(objectList, TLspEditingStateEvent.ChangeType.EDITING_CHANGE);
  }

  protected void fireEditingEvent(Object object, TLspEditingStateEvent.ChangeType type) {
    fireEditingEvents(Collections.singletonList(object), type);
  }

  protected void fireEditingEvents(List<Object> objects, TLspEditingStateEvent.ChangeType type) {
    // Returns early without copying when no listener is registered.
    if (editingStateListeners.size() == 0) {
      return;
    }

    // Copied because the collector clears its pending list after firing, which would otherwise
    // empty the event's list.
    ArrayList<Object> objectList = new ArrayList<Object>(objects);
    TLspEditingStateEvent event = new TLspEditingStateEvent(type, objectList, layer);
    // The copy-on-write list lets listeners add or remove listeners during dispatch without
    // breaking this loop.
    for (ILspEditingStateListener listener : editingStateListeners) {
      listener.editingStateChanged(event);
    }
  }

}

package com.luciad.view.lightspeed.layer;

import com.luciad.internal.util.collections.TLinCollectionAdapter;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper class which will contain common implementations for ILspLayer implementations that support editing. Editing can be started and
 * stopped on an instance of this class.
 */
public class TLspEditingSupport {

  private final ILcdCollection<Object> objects;
  private final CopyOnWriteArrayList<ILspEditingStateListener> editingStateListeners;
  private final ILspLayer layer;

  /**
   * @param aLayer layer on which the object editing belongs to
   */
  public TLspEditingSupport(ILspLayer aLayer) {
    this.editingStateListeners = new CopyOnWriteArrayList<>();
    // Edited objects are held weakly and compared by identity, so an object stops being edited
    // once nothing else references it, and two equal but distinct objects are edited separately.
    this.objects = new TLinCollectionAdapter<>(new TLinWeakIdentityHashSet<>());
    this.layer = aLayer;
    this.objects.addCollectionListener(new ILcdCollectionListener<Object>() {

      // Changes are buffered while the collection reports an adjusting sequence, so a batch of
      // additions or removals reaches listeners as one event per change type.
      private List<Object> addedObjects = new ArrayList<>();
      private List<Object> removedObjects = new ArrayList<>();

      @Override
      public void collectionChanged(TLcdCollectionEvent<Object> aEvent) {
        switch (aEvent.getType()) {
          case ELEMENT_ADDED:
            addedObjects.add(aEvent.getElement());
            break;
          case ELEMENT_REMOVED:
            removedObjects.add(aEvent.getElement());
            break;
          default:
            break;
        }

        // Events are only fired on the final, non-adjusting change of a batch.
        if (!aEvent.isAdjusting()) {
          flush();
        }
      }

      private void flush() {
        // Additions are fired before removals; if one batch both adds and removes, listeners see
        // BEGIN_EDITING first.
        if (!addedObjects.isEmpty()) {
          fireEditingEvent(addedObjects, TLspEditingStateEvent.ChangeType.BEGIN_EDITING);
          addedObjects.clear();
        }
        if (!removedObjects.isEmpty()) {
          fireEditingEvent(removedObjects, TLspEditingStateEvent.ChangeType.END_EDITING);
          removedObjects.clear();
        }
      }
    });
  }

  /**
   * Provides access to the collection of the edited objects.
   */
  public ILcdCollection<Object> getObjects() {
    return objects;
  }

  public void addEditingStateListener(ILspEditingStateListener aListener) {
    // Rejected right away so that a null listener fails when added, not later while an event is
    // being fired.
    if (aListener == null) {
      throw new NullPointerException("Null cannot be added as a editing state listener.");
    }
    editingStateListeners.add(aListener);
  }

  public void removeEditingStateListener(ILspEditingStateListener aListener) {
    editingStateListeners.remove(aListener);
  }

  /**
   * Notify all listeners that the given edited object has changed.
   *
   * @param aObject the edited object that has changed.
   */
  public void editedObjectChanged(Object aObject) {
    fireEditingEvent(aObject, TLspEditingStateEvent.ChangeType.EDITING_CHANGE);
  }

  /**
   * Notify all listeners that the given edited objects have changed.
   *
   * @param aObjectList the edited objects that have changed.
   */
  public void editedObjectsChanged(Collection<Object> aObjectList) {
    // Copied into a list so that any kind of collection can be passed.
    fireEditingEvent(new ArrayList<>(aObjectList), TLspEditingStateEvent.ChangeType.EDITING_CHANGE);
  }

  /**
   * Notifies all listeners that an editing state has changed
   *
   * @param aObject             the object whose state has changed
   * @param aChangedType the type of change
   */
  protected void fireEditingEvent(Object aObject, TLspEditingStateEvent.ChangeType aChangedType) {
    fireEditingEvent(Collections.singletonList(aObject), aChangedType);
  }

  /**
   * Notifies all listeners that an editing state has changed
   *
   * @param aObjects            the objects whose state has changed
   * @param aChangedType the type of change
   */
  protected void fireEditingEvent(List<Object> aObjects, TLspEditingStateEvent.ChangeType aChangedType) {
    // Skips building the event and copying the list when nobody is listening.
    if (editingStateListeners.size() == 0) {
      return;
    }

    // The event gets its own copy because callers such as the buffering listener clear their list
    // right after firing.
    ArrayList<Object> objectsCopy = new ArrayList<>(aObjects);
    TLspEditingStateEvent event = new TLspEditingStateEvent(aChangedType, objectsCopy, layer);
    for (ILspEditingStateListener listener : editingStateListeners) {
      listener.editingStateChanged(event);
    }

  }

}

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
 * <p>
 * Keeps track of edited objects and fires {@link ILspEditingStateListener ILspEditingStateListener} events based on it.
 * <p>
 * Objects added to or removed from the {@link #getObjects() edited objects collection} result in
 * begin and end editing events respectively.
 */
public class TLspEditingSupport {

  private final ILcdCollection<Object> objects;
  private final CopyOnWriteArrayList<ILspEditingStateListener> listeners;
  private final ILspLayer layer;

  /**
   * Creates a new {@code TLspEditingSupport} instance for the given {@link ILspLayer}.
   *
   * @param aLayer An {@link ILspLayer} that requires editing support.
   */
  public TLspEditingSupport( ILspLayer aLayer ) {

    layer = aLayer;
    // Identity set with weak references: equal but distinct objects are tracked separately, and
    // objects collected by the garbage collector drop out without an end-editing event.
    objects =  new TLinCollectionAdapter<Object>( new TLinWeakIdentityHashSet<Object>() );
    listeners = new CopyOnWriteArrayList<ILspEditingStateListener>();
    objects.addCollectionListener( new ILcdCollectionListener<Object>() {
      // Buffer changes while the collection is adjusting, so a batch of changes yields at most one
      // event per change type.
      private List<Object> addedElements = new ArrayList<Object>();
      private List<Object> removedElements = new ArrayList<Object>();

      @Override
      public void collectionChanged( TLcdCollectionEvent<Object> aEvent ) {
        switch ( aEvent.getType() ) {
        case ELEMENT_ADDED:
          addedElements.add( aEvent.getElement() );
          break;

        case ELEMENT_REMOVED:
          removedElements.add( aEvent.getElement() );
          break;
        }

        // Once adjusting ends, the buffered events are fired.
        if ( !aEvent.isAdjusting() ) {
          flush();
        }
      }

      private void flush() {
        // Begin events fire before end events; lists are cleared after firing because
        // fireEditingEvent copies them.
        if ( !addedElements.isEmpty() ) {
          fireEditingEvent( addedElements, TLspEditingStateEvent.ChangeType.BEGIN_EDITING );
          addedElements.clear();
        }
        if ( !removedElements.isEmpty() ) {
          fireEditingEvent( removedElements, TLspEditingStateEvent.ChangeType.END_EDITING );
          removedElements.clear();
        }
      }
    } );
  }

  /**
   * Returns the live collection of edited objects for this support. Adding or removing objects
   * fires the appropriate {@link ILspEditingStateListener editing events}.
   *
   * @return the live collection of edited objects for this support.
   */
  public ILcdCollection<Object> getObjects() {
    return objects;
  }

  /**
   * Adds the given listener to the internal listener list.
   *
   * @param aEditingStateListener the listener to add
   */
  public void addEditingStateListener( ILspEditingStateListener aEditingStateListener ) {
    // Rejected early so the loop that fires events never meets a null listener.
    if ( aEditingStateListener == null ) {
      throw new NullPointerException( "Null cannot be added as a editing state listener." );
    }
    listeners.add( aEditingStateListener );
  }

  /**
   * Removes the given listener from the internal listener list.
   *
   * @param aEditingStateListener the listener to remove
   */
  public void removeEditingStateListener( ILspEditingStateListener aEditingStateListener ) {
    listeners.remove( aEditingStateListener );
  }

  /**
   * Notifies all interested listeners that an edited object was changed.
   *
   * @param aObject the edited object.
   */
  public void editedObjectChanged( Object aObject ) {
    fireEditingEvent( aObject, TLspEditingStateEvent.ChangeType.EDITING_CHANGE );
  }

  /**
   * Notifies all interested listeners that the objects in the given collection were changed.
   *
   * @param aObjectList the collection of changed objects.
   */
  public void editedObjectsChanged( Collection<Object> aObjectList ) {
    // Collections that are not lists are copied instead of cast
    List<Object> objectList = aObjectList == null || aObjectList instanceof List ? (List<Object>) aObjectList : new ArrayList<Object>( aObjectList );
    fireEditingEvent( objectList, TLspEditingStateEvent.ChangeType.EDITING_CHANGE );
  }

  /**
   * Fires an {@link TLspEditingStateEvent editing state event} for a single object.
   * <p>
   * Note that every call to this method leads to a dedicated event.
   *
   * @param aObject     The object that was modified.
   * @param aChangeType The type of change.
   */
  protected void fireEditingEvent( Object aObject, TLspEditingStateEvent.ChangeType aChangeType ) {
    fireEditingEvent( Collections.singletonList( aObject ), aChangeType );
  }

  /**
   * Fires a single {@link TLspEditingStateEvent editing event} with a list of objects.
   * Nothing is fired when there are no listeners.
   *
   * @param aObjects    A list of objects
   * @param aChangeType The type of change.
   */
  protected void fireEditingEvent( List<Object> aObjects, TLspEditingStateEvent.ChangeType aChangeType ) {
    // Skips building the copy and the event when nobody listens.
    if ( listeners.size() == 0 ) {
      return;
    }

    // The copy keeps the event stable when the caller's list, such as the flush buffers, is
    // cleared or changed later.
    ArrayList<Object> objectsCopy = new ArrayList<Object>( aObjects );
    TLspEditingStateEvent event = new TLspEditingStateEvent( aChangeType, objectsCopy, layer );
    // Copy-on-write iteration lets listeners add or remove listeners while an event is being
    // delivered.
    for ( ILspEditingStateListener listener : listeners ) {
      listener.editingStateChanged( event );
    }
  }
}

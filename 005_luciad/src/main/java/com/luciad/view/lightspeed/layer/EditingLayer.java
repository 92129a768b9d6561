package com.luciad.view.lightspeed.layer;

import com.luciad.util.a.d;
import com.luciad.view.lightspeed.d.c.c;
import com.luciad.view.lightspeed.d.e;
import com.luciad.view.lightspeed.h.a;

import java.util.Collection;
import java.util.Objects;

/**
 * A specialized {@code PaintableLayer} that supports domain object editing.
 */
public interface EditingLayer extends PaintableLayer, StylerLayer {

  /**
   * Returns the painter to be used for painting this layer in the given paint representation.
   *
   * @param paintRepresentation the requested paint representation
   * @return the painter for the given paint representation
   */
  com.luciad.view.lightspeed.g.b_2 getPainter(R paintRepresentation);

  /**
   * Returns a domain object editor to be used for editing this layer in the given paint representation.
   *
   * @param paintRepresentation the requested paint representation
   * @return the domain object editor for the given paint representation
   */
  e getEditor(R paintRepresentation);

  /**
   * Returns all objects that are painted on this layer with the given paint state.
   *
   * @param paintRepresentationState the requested paint state
   * @return a collection with the objects that are painted on this layer with the given paintRepresentationState
   */
  d<Object> getObjectsWithPaintState(T paintRepresentationState);

  /**
   * Called when a domain object of this layer changed.
   *
   * @param changedObject the object that changed
   */
  void editedObjectChanged(Object changedObject);

  /**
   * Called when multiple domain objects of this layer changed.
   * Default implementation invokes {@link #editedObjectChanged} for each object.
   *
   * @param changedObjects the objects that changed
   */
  default void editedObjectsChanged(Collection<Object> changedObjects) {
    // A null collection fails fast here, before any per-object notification, rather than being
    // treated as empty.
    Objects.requireNonNull(changedObjects);

    // Objects are passed on one at a time in iteration order, so listeners see one change per
    // object, not one batch. An empty collection gives no calls. Implementations that can batch
    // should override this, as EditingStateSupport does by firing a single event for the whole
    // collection. Duplicates in the collection are passed on once for each occurrence.
    for (Object changedObject : changedObjects) {
      editedObjectChanged(changedObject);
    }
  }

  /**
   * Adds a listener that is notified each time interactive editing of a domain object in this layer starts or ends.
   *
   * @param editingStateListener the listener to be added
   */
  void addEditingStateListener(c editingStateListener);

  /**
   * Removes a listener that is notified each time interactive editing of a domain object in this layer starts or ends.
   *
   * @param editingStateListener the listener to be removed
   */
  void removeEditingStateListener(c editingStateListener);

  /**
   * Queries the contents of this layer.
   *
   * @param query   The query to be executed
   * @param context The context that provides information
   * @param <T>     The type of the result of the query.
   * @return The result of the specified query on this layer
   */
  <T> T query(a<T> query, com.luciad.view.lightspeed.TLspContext context);
}

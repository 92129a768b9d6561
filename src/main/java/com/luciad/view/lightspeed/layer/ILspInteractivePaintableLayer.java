package com.luciad.view.lightspeed.layer;

import com.luciad.util.collections.ILcdCollection;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.operation.ILspEditingStateListener;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.Collection;
import java.util.Objects;

/**
 * <p>
 *   An interactive paintable layer is a specialized paintable layer for layers interacting with the
 *   user. Next to the painting capabilities of an {@link ILspPaintableLayer}, such a layer can also provide an {@link #getEditor ILspEditor}
 *   per paint representation.
 * </p>
 *
 * @see com.luciad.view.lightspeed.layer.ILspPaintableLayer ILspPaintableLayer
 */
public interface ILspInteractivePaintableLayer extends ILspPaintableLayer, ILspStyledLayer {

  /**
   * Returns a painter for the given paint representation.
   *
   * @param aRepresentation The desired paint representation.
   *
   * @return A painter for the given paint representation.
   */
  ILspPainter getPainter(TLspPaintRepresentation aRepresentation);

  /**
   * Returns an editor for the given paint representation.
   *
   * @param aRepresentation The desired paint representation.
   *
   * @return An editor for the given paint representation.
   */
  ILspEditor getEditor(TLspPaintRepresentation aRepresentation);

  /**
   * Returns a collection of all objects in this layer having the given paint state.
   *
   * @param aPaintState the desired paint state
   *
   * @return a collection of all objects having the given paint state.
   */
  ILcdCollection<Object> getObjectsWithPaintState( TLspPaintState aPaintState );

  /**
   * Notifies this layer that the given edited object has changed.
   *
   * @param aObject An object from this layer's model.
   */
  void editedObjectChanged( Object aObject );

  /**
   * Mark a collection of objects as changed, by calling {@link #editedObjectChanged(Object)} for each of them.
   * @see #editedObjectChanged(Object)
   * @param aObjectList a collection of objects from this layer's model
   */
  default void editedObjectsChanged( Collection<Object> aObjectList ) {
    // Fails at once on a null collection, before any object is reported as changed.
    Objects.requireNonNull( aObjectList );
    // Objects are reported one call at a time, so an implementation sees as many notifications as
    // there are elements, duplicates included.
    for ( Object object : aObjectList ) {
      editedObjectChanged( object );
    }
  }

  /**
   * Adds the given listener to the internal listener list.
   *
   * @param aEditingStateListener the listener to add
   */
  void addEditingStateListener( ILspEditingStateListener aEditingStateListener );

  /**
   * Remove the given listener from the internal listener list.
   *
   * @param aEditingStateListener the listener to remove
   */
  void removeEditingStateListener( ILspEditingStateListener aEditingStateListener );

  /**
   * Executes the given paint query on this layer.
   *
   * @param aQuery the {@code ALspPaintQuery} that is executed on the layer
   * @param aContext the {@code TLspContext} in which the query is executed
   * @return the result of the query
   */
  <T> T query( ALspPaintQuery<T> aQuery, TLspContext aContext );

}

/*
 * Swaps one object for another in a layer's model so the swap can be undone and redone. Redo puts
 * the new object in place of the old one and undo does the reverse, both through swapObject. The
 * model is read from the layer once, at construction.
 */
package com.luciad.internal.view.edit.undo;

import com.luciad.gui.CannotUndoRedoException;
import com.luciad.gui.ALcdUndoable;
import com.luciad.model.EventCopier;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class ReplaceObjectEdit extends ALcdUndoable
{
  private final Object newObject;
  private final Object oldObject;
  private final ILspView lightspeedView;
  private final ILspLayer layer;
  private final EventCopier model;

  public ReplaceObjectEdit( ILspView aLSView,
                            ILspLayer aLayer,
                            Object aNewObject,
                            Object aOldObject ) {
    super( "" );
    lightspeedView = aLSView;
    layer = aLayer;
    model = layer.getModel();
    newObject = aNewObject;
    oldObject = aOldObject;
  }

  protected void undoImpl() throws CannotUndoRedoException {
    swapObject( oldObject, newObject );
  }

  protected void redoImpl() throws CannotUndoRedoException {
    swapObject( newObject, oldObject );
  }

  private void swapObject( Object aRemoveObject, Object aInsertObject ) {
    // Read before the removal so the selection can be carried over to the inserted object.
    boolean isSelected = layer.isSelected( aRemoveObject );
    model.removeElement( aRemoveObject, 1 );
    model.addElement( aInsertObject, 1 );
    // Fired once, after both the removal and the addition are made.
    model.fireCollectedModelChanges();
    // Only the removed object is evicted from the view's object cache.
    lightspeedView.getServices().getObjectCache().remove( aRemoveObject );
    if ( isSelected ) {
      layer.selectObject( aInsertObject, true, 0 );
    }
  }
}

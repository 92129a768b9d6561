/*
 * Records the creation of an object so it can be undone and redone. Undo deselects the object,
 * removes it from the model and drops it from the view's object cache, after noting whether it was
 * selected. Redo adds it back to the model and restores that selection state. All fields are set
 * at construction except wasSelected, which undo writes and redo reads.
 */
package com.luciad.internal.view.edit.undo;

import com.luciad.gui.CannotUndoRedoException;
import com.luciad.gui.ALcdUndoable;
import com.luciad.model.EventCopier;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class CreateObjectEdit extends ALcdUndoable
{
  private final ILspView lightspeedView;
  private final EventCopier model;
  private final ILspLayer layer;
  private final Object object;

  /**
   * Selection state captured by the most recent undo; false if no undo has run yet.
   */
  private boolean wasSelected;

  public CreateObjectEdit( ILspView aLSView, EventCopier aModel, ILspLayer aLayer, Object aCreatedObject ) {
    super( "Create object" );
    lightspeedView = aLSView;
    model = aModel;
    layer = aLayer;
    object = aCreatedObject;
  }

  public CreateObjectEdit( ILspView aLSView, EventCopier aModel, ILspLayer aLayer, Object aCreatedObject, ILcdStringTranslator aTranslator ) {
    super( "Create object", aTranslator );
    lightspeedView = aLSView;
    model = aModel;
    layer = aLayer;
    object = aCreatedObject;
  }

  protected void undoImpl() throws CannotUndoRedoException {
    try {
      // Read before the deselect on the next line, since reading it afterwards would lose the
      // user's selection.
      wasSelected = layer.isSelected( object );
      layer.selectObject( object, false, 0 );
      model.removeElement( object, 0 );
      lightspeedView.getServices().getObjectCache().remove( object );
    }
    catch ( Exception e ) {
      // Any failure in the steps above ends up as this exception; the caught exception is not
      // passed on as its cause.
      throw new CannotUndoRedoException( "Could not undo object creation. This is most likely because the object no longer exists in the model in which it was last modified." );
    }
  }

  protected void redoImpl() throws CannotUndoRedoException {
    model.addElement( object, 0 );
    // Reuses the flag from undo, so an object that was not selected is passed false here.
    layer.selectObject( object, wasSelected, 0 );
  }
}

package com.luciad.internal.view.lightspeed.editor.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Describes an undoable replace of an object with another object.
 */
public class ReplaceObjectUndoable extends ALcdUndoable {

  private final Object originalObject;
  private final Object clonedObject;
  private final ILspView view;
  private final ILspLayer layer;
  private final ILcdModel model;

  /**
   * Creates a new replace undoable
   * @param aView the view the replace happened in
   * @param aLayer the layer in which objects are replaced
   * @param aOriginalObject the original object (replaced object)
   * @param aClonedObject the cloned object (object to replace the original one with)
   */
  public ReplaceObjectUndoable(ILspView aView, ILspLayer aLayer, Object aOriginalObject, Object aClonedObject) {
    super( "" );
    this.view = aView;
    this.layer = aLayer;
    this.model = aLayer.getModel();
    this.originalObject = aOriginalObject;
    this.clonedObject = aClonedObject;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    // Undo and redo are the same swap with the roles reversed, so the shared method must not
    // depend on which direction it runs.
    replaceObject( clonedObject, originalObject);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    replaceObject( originalObject, clonedObject );
  }

  private void replaceObject(Object aCurrentObject, Object aNewObject) {
    // Read before removal, since the layer no longer reports selection for an object that has left
    // the model.
    boolean isSelected = layer.isSelected( aCurrentObject );

    // Remove the current object
    model.removeElement( aCurrentObject, ILcdModel.FIRE_LATER );
    // Add the new object
    model.addElement( aNewObject, ILcdModel.FIRE_LATER );
    // Removal and addition are fired together, so listeners see a single change rather than a
    // moment with neither object present.
    model.fireCollectedModelChanges();

    // Clean-up current object
    view.getServices().getMultiKeyCache().removeRecursive( aCurrentObject );

    // Select the new object if the current one was selected
    if ( isSelected ) {
      // Only the selected case is handled; an unselected current object leaves the new one
      // unselected.
      layer.selectObject( aNewObject, true, 0 );
    }
  }
}

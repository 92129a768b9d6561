package com.luciad.internal.view.lightspeed.editor.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Intermediate class representing the creation of an object in a model. Can be used to make this operation undoable to the user.
 */
public class CreateObjectUndoable extends ALcdUndoable {

  private final ILspView fView;
  private final ILcdModel fModel;
  private final ILspLayer fLayer;
  private final Object fObject;
  private boolean wasSelected;

  /**
   * Creates a new instance of this undoable.
   *
   * @param aView   The view in which the creation happens.
   * @param aModel  The model in which the creation happens
   * @param aLayer  The layer in which the creation happens
   * @param aObject The object that is created
   */
  public CreateObjectUndoable( ILspView aView, ILcdModel aModel, ILspLayer aLayer,
                               Object aObject ) {
    super( "Create object" );
    fView = aView;
    fModel = aModel;
    fLayer = aLayer;
    fObject = aObject;
  }

  /**
   * Creates a new instance of this undoable. This method should be used when the information should be
   * displayed in another language.
   *
   * @param aView             The view in which the creation happens.
   * @param aModel            The model in which the creation happens
   * @param aLayer            The layer in which the creation happens
   * @param aObject           The object that is created
   * @param aStringTranslator The translator used for displaying the name of this object.
   */
  public CreateObjectUndoable( ILspView aView, ILcdModel aModel, ILspLayer aLayer, Object aObject, ILcdStringTranslator aStringTranslator ) {
    super( "Create object", aStringTranslator );
    fView = aView;
    fModel = aModel;
    fLayer = aLayer;
    fObject = aObject;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    try {
      // The selection state is recorded before deselecting, so redo can restore it; reading it
      // after the deselect would always give false.
      wasSelected = fLayer.isSelected( fObject );
      // Deselect before removal so the layer holds no selection for an object that is no longer in
      // the model.
      fLayer.selectObject( fObject, false, 0 );
      fModel.removeElement( fObject, ILcdModel.FIRE_NOW );
      // Cached view data keyed on the object is dropped once it leaves the model; a later redo
      // does not restore it.
      fView.getServices().getMultiKeyCache().removeRecursive( fObject );
    } catch ( Exception e ) {
      // The cause is not attached, so the original exception is lost here.
      throw new TLcdCannotUndoRedoException( "Could not undo object creation. This is most likely because the object no longer exists in the model in which it was last modified." );
    }
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    // Redo does not catch failures, unlike undo; an exception from the model propagates as is.
    fModel.addElement( fObject, ILcdModel.FIRE_NOW );
    // Selects only if the object was selected when undone; otherwise this call leaves it
    // unselected.
    fLayer.selectObject( fObject, wasSelected, 0);
  }
}

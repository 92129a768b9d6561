package com.luciad.internal.view.lightspeed.editor.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.text.TLinTranslatedMessageFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.editor.ALspEditor;

/**
 * Describes an undoable modification of an object.
 */
public class ModifyObjectUndoable extends ALcdUndoable {

  private final Object object;
  private final Object geometryToModify;
  private final Object undoState;
  private ALspEditor editor;
  private Object redoState;
  private final ILcdModel model;
  /**
   * Constructs an undoable based on the given state.
   * @param aModel      the model this object was added in.
   * @param aObject     the object that was changed
   * @param aGeometryToModify the object that will get the state
   * @param aUndoState  the state to be applied when undoing
   * @param aRedoState  the state to be applied when redoing
   * @param aEditor the editor
   * @param aStringTranslator the displayed String is Edit {translated(aObject)} with this translator
   */
  public ModifyObjectUndoable( ILcdModel aModel, Object aObject, Object aGeometryToModify, Object aUndoState, Object aRedoState, ALspEditor aEditor, ILcdStringTranslator aStringTranslator ) {
    // The undo and redo names are formats filled in by the base class, while the main name is
    // formatted once here with the object.
    super( new TLinTranslatedMessageFormat( "Edit {0}", aStringTranslator ).format( new Object[]{ aObject } ), new TLinTranslatedMessageFormat( "Undo {0}", aStringTranslator ), new TLinTranslatedMessageFormat( "Redo {0}", aStringTranslator ) );
    this.model = aModel;
    this.object = aObject;
    this.geometryToModify = aGeometryToModify;
    this.undoState = aUndoState;
    this.redoState = aRedoState;
    editor = aEditor;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    try {
      applyState(object, geometryToModify, undoState);
    } catch ( Exception e ) {
      throw new TLcdCannotUndoRedoException( "Could not undo object modification. This is most likely because the object no longer exists in the model in which it was last modified.", e );
    }
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    try {
      applyState(object, geometryToModify, redoState);
    } catch ( Exception e ) {
      throw new TLcdCannotUndoRedoException( "Could not redo object modification. This is most likely because the object no longer exists in the model in which it was last modified.", e );
    }
  }

  /**
   * Copies the template state into the geometry under the model write lock, then fires the
   * collected change outside the lock.
   */
  private void applyState( Object aObject, Object aGeometryToModify, Object aTemplateObject) {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(model)) {
      // Checked before any copy, so an unsupported editor leaves the geometry untouched.
      boolean canApply = editor.canCopyGeometry(aTemplateObject, aGeometryToModify);
      if ( !canApply) {
        throw new UnsupportedOperationException( "Could not perform undo because the given editor " + editor + " could not apply properties on object " + aGeometryToModify + ". This could be because the editor does not override the applyPropertiesToObject method properly." );
      } else {
        editor.copyGeometrySFCT(aTemplateObject,aGeometryToModify);
        // FIRE_LATER only collects the change; listeners are notified by fireCollectedModelChanges
        // below, after the lock is released.
        model.elementChanged( aObject, ILcdModel.FIRE_LATER );
      }
    }
    // Firing after the try block means listeners never run while this thread holds the write lock.
    model.fireCollectedModelChanges();
  }
}

/*
 * Records a change to one property of a model object, keeping both the old and the new value. Undo
 * and redo apply the matching value through the same applyGeometry routine. That routine hands the
 * value to the given shape editor under a write lock on the model, marks the object as changed and
 * then fires the collected model changes. Any exception raised while applying is wrapped in a
 * CannotUndoRedoException that keeps the original as its cause. The presentation name and the undo
 * and redo labels come from patterns translated with the supplied translator.
 */
package com.luciad.internal.view.edit.undo;

import com.luciad.gui.CannotUndoRedoException;
import com.luciad.gui.ALcdUndoable;
import com.luciad.internal.samples.text.TranslatedMessageFormat;
import com.luciad.model.EventCopier;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.Locks;
import com.luciad.view.lightspeed.edit.BaseShapeEditor;

public class ModifyObjectEdit extends ALcdUndoable
{
  private final Object object;
  private final Object property;
  private final Object oldValue;
  private BaseShapeEditor editor;
  private Object newValue;
  private final EventCopier model;

  public ModifyObjectEdit( EventCopier aModel, Object aObject,
                           Object aProperty, Object oldVal, Object newVal, BaseShapeEditor aEditor, ILcdStringTranslator translator) {
    // The object's string form fills the {0} of the presentation name now. The undo and redo
    // patterns are passed on unformatted.
    super(
            new TranslatedMessageFormat( "Edit {0}", translator ).format( new Object[]{aObject} ),
            new TranslatedMessageFormat( "Undo {0}", translator ),
            new TranslatedMessageFormat( "Redo {0}", translator )

    );
    model = aModel;
    object = aObject;
    property = aProperty;
    oldValue = oldVal;
    newValue = newVal;
    editor = aEditor;
  }

  protected void undoImpl() throws CannotUndoRedoException {
    try {
      applyGeometry( object, property, oldValue );
    }
    catch ( Exception e ) {
      throw new CannotUndoRedoException( "Could not undo object modification. This is most likely because the object no longer exists in the model in which it was last modified.", e );
    }
  }

  protected void redoImpl() throws CannotUndoRedoException {
    try {
      applyGeometry( object, property, newValue );
    }
    catch ( Exception e ) {
      throw new CannotUndoRedoException( "Could not redo object modification. This is most likely because the object no longer exists in the model in which it was last modified.", e );
    }
  }

  private void applyGeometry( Object aObject, Object aProperty, Object aValue ) {
    try ( LockHandle lock = Locks.writeLock( model ) ) {
      // The editor is asked first, so an editor that cannot copy this value fails before the
      // object is touched; undoImpl and redoImpl wrap the exception this throws.
      if ( !editor.canCopyGeometry( aValue, aProperty ) ) {
        throw new UnsupportedOperationException( "Could not perform undo because the given editor " + editor + " could not apply properties on object " + aProperty + ". This could be because the editor does not override the applyPropertiesToObject method properly." );
      }
      editor.copyGeometrySFCT( aValue, aProperty );
      // The change is recorded while the write lock is still held.
      model.elementChanged( aObject, 1 );
    }
    // Reached only if the try block completes without an exception, and only after its closing has
    // released the write lock, so listeners are notified outside the lock.
    model.fireCollectedModelChanges();
  }
}

package com.luciad.internal.view.lightspeed.editor.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.text.TLinTranslatedMessageFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.lightspeed.editor.ALspEditor;

/**
 * Generic, {@link ALspEditor} based implementation of an edit operation undo/redo operation.
 * The geometry of an object is restored by letting the editor copy an undo or redo state onto it.
 */
public class EditObjectUndoable extends ALcdUndoable {
  private final Object object;
  private final Object geometryToModify;
  private final Object undoState;
  private ALspEditor editor;
  private Object redoState;
  private final ILcdModel model;

  /**
   * Constructor to undo/redo the modification(s) of the geometry of the given {@code object} which is part of the given {@code model}.
   *
   * @param aModel            The model in which the object is located. This object's model events will be fired if changes are performed
   *                          after invoking the undo, or the redo, operation
   * @param aObject           The object to be edited
   * @param aGeometryToModify The part of the object to be modified.
   * @param aUndoState        The undo state that the object will assume after performing the undo operation for the first time
   * @param aRedoState        The redo state that the object will need to assume after performing an undo operation and then a redo operation
   * @param aEditor           The editor to be used to apply the geometric operations to the given object.
   * @param aStringTranslator A translator to be used to translate the labels for the undo or redo operations. This constructor will not automatically
   *                          set this translator on the given editor.
   */
  public EditObjectUndoable(ILcdModel aModel,
                            Object aObject,
                            Object aGeometryToModify,
                            Object aUndoState,
                            Object aRedoState,
                            ALspEditor aEditor,
                            ILcdStringTranslator aStringTranslator) {
    // The display name is formatted once with the object here, while the undo and redo labels are
    // kept as formats.
    super(new TLinTranslatedMessageFormat("Edit {0}", aStringTranslator).format(new Object[]{aObject}),
          new TLinTranslatedMessageFormat("Undo {0}", aStringTranslator),
          new TLinTranslatedMessageFormat("Redo {0}", aStringTranslator));
    model = aModel;
    object = aObject;
    geometryToModify = aGeometryToModify;
    undoState = aUndoState;
    redoState = aRedoState;
    editor = aEditor;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    try {
      // Any failure, including a runtime exception from the editor or model, is rethrown as a
      // cannot-undo exception.
      applyGeometry(object, geometryToModify, undoState);
    } catch (Exception e) {
      throw new TLcdCannotUndoRedoException("Could not undo object modification." +
                                            " This is most likely because the object no longer exists in the model in which it was last modified.", e);
    }
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    try {
      applyGeometry(object, geometryToModify, redoState);
    } catch (Exception e) {
      throw new TLcdCannotUndoRedoException("Could not redo object modification." +
                                            " This is most likely because the object no longer exists in the model in which it was last modified.", e);
    }
  }

  private void applyGeometry(Object aObject, Object aGeometryToModify, Object aTemplateObject) {
    // The geometry is copied and the change recorded under the model write lock, so readers never
    // see a half-applied state.
    try (TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock(model)) {
      // The copy is checked first so that an editor that cannot copy fails before it changes
      // anything.
      boolean canApply = editor.canCopyGeometry(aTemplateObject, aGeometryToModify);
      if (!canApply) {
        throw new UnsupportedOperationException("Could not perform undo because the given editor " + editor + " could not apply properties on object " + aGeometryToModify +
              ". This could be because the editor does not override the applyPropertiesToObject method properly.");
      }

      editor.copyGeometrySFCT(aTemplateObject, aGeometryToModify);
      // FIRE_LATER only queues the change event; it is sent after the lock is released.
      model.elementChanged(aObject, ILcdModel.FIRE_LATER);
    }

    // Events are fired outside the write lock, so listeners that take a lock on the model do not
    // run while the lock is held.
    model.fireCollectedModelChanges();
  }
}

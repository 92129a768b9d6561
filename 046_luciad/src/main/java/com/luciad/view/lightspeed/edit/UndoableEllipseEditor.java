/*
 * Wraps a BaseShapeEditor so that its edits can be undone. Editing is delegated unchanged. Each
 * edit is recorded as a ModifyObjectEdit on the context's model, using the translator registered
 * for the context. When the edit options carry a cursor undoable, that undoable and the object
 * edit are combined into one composite step, so a single undo reverts both.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.gui.CompositeUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.samples.text.TranslatedMessage;
import com.luciad.internal.view.edit.undo.ModifyObjectEdit;
import com.luciad.internal.view.event.context.EventContextRegistry;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.handle2.EditState;

class UndoableEllipseEditor extends GeometryEditor {

  final BaseShapeEditor ellipseEditor;

  UndoableEllipseEditor(BaseShapeEditor aEllipseEditor) {
    ellipseEditor = aEllipseEditor;
  }

  @Override
  protected ILcdUndoable createUndoEdit(Object aOldObject, Object aNewObject,
                                    Object aOldGeometry, Object aNewGeometry,
                                    TLspEditContext aContext, EditOptions aOptions) {
    // The translator comes from the registry entry for this context, so it matches the one set on
    // that context.
    ILcdStringTranslator translator = EventContextRegistry.contextFor(aContext).getStringTranslator();
    ModifyObjectEdit objectEdit = new ModifyObjectEdit(aContext.getObjectContext().getModel(), aOldObject,
                                                       aNewObject, aOldGeometry, aNewGeometry,
                                                       ellipseEditor, translator);
    if (aOptions.getCursor() != null) {
      // The composite takes its name from the cursor undoable, and its undo and redo labels are
      // built from translated templates.
      CompositeUndoable composite = new CompositeUndoable(aOptions.getCursor().getDisplayName(), new TranslatedMessage("Undo {0}", translator), new TranslatedMessage("Redo {0}", translator));
      // The cursor undoable is added before the object edit, then finish closes the composite so
      // no more undoables are added.
      composite.addUndoable(aOptions.getCursor());
      composite.addUndoable(objectEdit);
      composite.finish();
      return composite;
    }
    return objectEdit;
  }

  @Override
  protected EditOptions editImpl(EditState aContext, ELspInteractionStatus aRequest, TLspEditContext aUserContext) {
    // All edit logic stays in the wrapped editor. Only undo creation is added here.
    return ellipseEditor.editImpl(aContext, aRequest, aUserContext);
  }
}

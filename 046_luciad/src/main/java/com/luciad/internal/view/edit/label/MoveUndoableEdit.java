/*
 * Holds one label's move so it can be undone and redone: undoImpl puts back the location captured
 * before the move and redoImpl the location after it, each applied through the stored
 * label-locations object in the stored view.
 */
package com.luciad.internal.view.edit.label;

import com.luciad.gui.AbstractUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Collections;

class MoveUndoableEdit extends AbstractUndoable {

  private final ILspView context;
  private final ALspLabelLocations editor;
  private final TLspLabelID editedObject;
  private final LabelOptions oldHandle;
  private LabelOptions newHandle;

  public MoveUndoableEdit(String aPresentationName, TLspLabelID aObject, ALspLabelLocations anEditor, ILspView aView, LabelOptions aOld, LabelOptions aNew, ILcdStringTranslator aStringProvider) {
    super(aPresentationName, aStringProvider);
    context = aView;
    editor = anEditor;
    editedObject = aObject;
    oldHandle = aOld;
    newHandle = aNew;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    // Each of the three lists holds one entry, so they line up index by index for the single
    // edited label; the Boolean passed alongside the location is true for both undo and redo.
    editor.setLabelLocations(Collections.singletonList(editedObject), Collections.singletonList(oldHandle), Collections.<Boolean>singletonList(true), context);
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    editor.setLabelLocations(Collections.singletonList(editedObject), Collections.singletonList(newHandle), Collections.<Boolean>singletonList(true), context);
  }
}

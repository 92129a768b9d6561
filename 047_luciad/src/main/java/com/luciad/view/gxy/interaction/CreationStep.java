/*
 * An undoable whose undo and redo change nothing, so adding it to a history only records a named
 * step with its undo and redo formats. It keeps the recorder that made it.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.AbstractUndoable;
import com.luciad.gui.CannotUndoRedoException;

import java.text.Format;

class CreationStep extends AbstractUndoable {

  final CreationStepRecorder recorder;

  CreationStep(CreationStepRecorder aRecorder, String aPresentationName, Format aUndoFormat, Format aRedoFormat) {
    super(aPresentationName, aUndoFormat, aRedoFormat);
    recorder = aRecorder;
  }

  @Override
  protected void undoImpl() throws CannotUndoRedoException {
    // do nothing
  }

  @Override
  protected void redoImpl() throws CannotUndoRedoException {
    // do nothing
  }

}

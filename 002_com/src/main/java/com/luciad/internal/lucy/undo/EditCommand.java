/*
 * Edit support for a GXY editor that names each edit with the shared "Edit {0}" format.
 */
package com.luciad.internal.lucy.undo;

import com.luciad.internal.samples.gxy.editing.EditUndoSupport;
import com.luciad.view.gxy.ILcdGXYEditor;

public class EditCommand extends EditUndoSupport {
  public EditCommand(ILcdGXYEditor view) {
    super(view, CommandFactory.editMessageFormat);
  }
}

/*
 * Decorates another editor provider so that each non-null editor it returns is wrapped in an
 * APP6AGXYEditorWrapper that is already bound to the object being edited.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.addons.app6a_ms2525b.APP6AGXYEditorWrapper;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

public class MS2525bGXYEditorProvider implements ILcdGXYEditorProvider {

  private final ILcdGXYEditorProvider editorProvider;

  public MS2525bGXYEditorProvider(ILcdGXYEditorProvider aEditorProvider) {
    editorProvider = aEditorProvider;
  }

  public ILcdGXYEditor getGXYEditor(Object aParent) {
    ILcdGXYEditor editor = editorProvider.getGXYEditor(aParent);
    // A null editor from the delegate is passed on unwrapped. Otherwise the wrapper is set to the
    // same object the delegate editor was requested for.
    if (editor != null) {
      APP6AGXYEditorWrapper wrapped_editor = new APP6AGXYEditorWrapper(editor);
      wrapped_editor.setObject(aParent);
      return wrapped_editor;
    } else {
      return null;
    }
  }

  /**
   * The clone shares the same delegate provider rather than copying it.
   */
  public Object clone() {
    return new MS2525bGXYEditorProvider(editorProvider);
  }
}

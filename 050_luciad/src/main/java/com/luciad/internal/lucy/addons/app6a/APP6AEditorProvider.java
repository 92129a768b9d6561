/*
 * Wraps each editor that a delegate provider returns in a MilitarySymbolGXYEditor already bound to
 * the requested object, and passes null through when the delegate has no editor for it.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.addons.app6a_ms2525b.MilitarySymbolGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

/**
 * Editor provider for APP-6A editors.
 */
class APP6AEditorProvider implements ILcdGXYEditorProvider {

  private final ILcdGXYEditorProvider delegate;

  public APP6AEditorProvider(ILcdGXYEditorProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {

    ILcdGXYEditor gxyEditor = delegate.getGXYEditor(aObject);

    if (gxyEditor != null) {
      MilitarySymbolGXYEditor editor = new MilitarySymbolGXYEditor(gxyEditor);
      // Binding happens here, so callers get an editor that is ready for aObject without a further
      // setObject call.
      editor.setObject(aObject);
      return editor;
    } else {
      return null;
    }
  }

  @Override
  public Object clone() {
    // The clone shares the same delegate instance with this provider instead of cloning it.
    return new APP6AEditorProvider(delegate);
  }
}

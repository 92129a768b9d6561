package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.lucy.undo.UndoableGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditor;

/**
 * A wrapper for an {@link ILcdGXYEditor} that remembers the object set on it
 * and returns that object from {@link #getObject()}.
 */
public class APP6AGXYEditorWrapper extends UndoableGXYEditor {

  private Object parentObject;

  public APP6AGXYEditorWrapper(ILcdGXYEditor aDelegateEditor) {
    super(aDelegateEditor);
  }

  @Override
  public Object getObject() {
    // Returns the object last passed to setObject, not the delegate's object, and null before
    // setObject has been called.
    return parentObject;
  }

  @Override
  public void setObject(Object aParent) {
    // Stored before delegating, so getObject already returns it while the super call runs.
    this.parentObject = aParent;
    super.setObject(aParent);
  }
}

package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYEditor;
/**
 * A GXYEditorProvider for a single GXYEditor
 * instance.
 */
public class SingleEditorProvider implements GXYEditorProvider {

  private ILcdGXYEditor editor;

  public SingleEditorProvider(ILcdGXYEditor aEditor) {
    editor = aEditor;
  }

  /**
   * Every call returns the same editor rebound to the new object, so an editor returned earlier
   * now points at this object.
   */
  public ILcdGXYEditor getGXYEditor(Object aObjectToEdit) {
    editor.setObject(aObjectToEdit);
    return editor;
  }

  public Object clone() {
    try {
      SingleEditorProvider spp = (SingleEditorProvider) super.clone();
      // The copy shares the editor instance, so setObject through either provider affects both.
      spp.editor = editor;
      return spp;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }
}

/*
 * Builds the editor for arc shapes: the BODY paint representation gets a composite of a delegating
 * editor plus a plain point list editor, while every other paint representation gets the inherited
 * editor.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.LspCompositeEditor;
import com.luciad.view.lightspeed.editor.LspDelegatingEditor;

/**
 * Creates a composite {@link com.luciad.view.lightspeed.editor.LspEditor} for the body paint representation;
 * other paint representations use the default editor.
 */
class ArcShapeEditorFactory extends DefaultShapeHandler {
  @Override
  public com.luciad.view.lightspeed.editor.LspEditor createShapeEditor(final com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation) {
    LspCompositeEditor editor = new LspCompositeEditor(new com.luciad.view.lightspeed.editor.LspEditor[0]);
    // ArcEditorHandles keeps this factory as its owner and returns null from createPointHandle, so
    // this entry adds no per-point handles.
    editor.addEditor(new LspDelegatingEditor(new ArcEditorHandles(this)));
    editor.addEditor(new com.luciad.view.lightspeed.editor.LspPointListEditor());
    if (aPaintRepresentation == com.luciad.view.lightspeed.layer.LspPaintRepresentation.BODY) {
      return editor;
    } else {
      return super.createShapeEditor(aPaintRepresentation);
    }
  }
}

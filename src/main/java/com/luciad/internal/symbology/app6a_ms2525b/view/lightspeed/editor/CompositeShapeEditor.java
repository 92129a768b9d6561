/*
 * Composite editor that holds four child editors in a fixed order: buffer, constrained point list,
 * creation shape and generic shape. The creation mode passed in, or CLICK by default, goes to
 * every child except the creation shape editor.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspShapeEditor;

public class CompositeShapeEditor extends TLspCompositeEditor {

  public CompositeShapeEditor() {
    this(ELspCreationMode.CLICK);
  }

  public CompositeShapeEditor(ELspCreationMode aCreationMode) {
    // Starts from an empty editor array so that the addEditor calls below alone decide the
    // contents and their order.
    super(new ILspEditor[0]);
    BufferEditor bufferEditor = new BufferEditor();
    bufferEditor.setCreationMode(aCreationMode);
    addEditor(bufferEditor);
    ConstrainedPointListEditor pointListEditor = new ConstrainedPointListEditor();
    pointListEditor.setCreationMode(aCreationMode);
    addEditor(pointListEditor);
    // This child gets no setCreationMode call and keeps its own default.
    addEditor(new CreationShapeEditor());
    TLspShapeEditor shapeEditor = new TLspShapeEditor();
    shapeEditor.setCreationMode(aCreationMode);
    addEditor(shapeEditor);
  }
}

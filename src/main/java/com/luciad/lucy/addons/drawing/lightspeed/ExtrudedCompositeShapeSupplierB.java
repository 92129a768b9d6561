/*
 * For the body paint representation, returns a composite editor that pairs an extruded-shape
 * editor with an auxiliary editor. Every other representation is handled by the superclass.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspExtrudedShapeEditor;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * Shape supplier whose body editor combines a {@link TLspExtrudedShapeEditor} with an auxiliary editor.
 *
 */
class ExtrudedCompositeShapeSupplierB extends ALcyLspShapeSupplier {

  @Override
  public ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation) {
    TLspCompositeEditor compositeEditor = new TLspCompositeEditor(new ILspEditor[0]);
    // The composite is passed to the extruded editor that it then holds, which is why the
    // composite is created empty first and filled afterwards.
    compositeEditor.addEditor(new TLspExtrudedShapeEditor(compositeEditor));
    compositeEditor.addEditor(new AuxiliaryEditor());
    // Identity comparison against the BODY constant picks the composite; any other value returns
    // the inherited editor.
    return aPaintRepresentation == TLspPaintRepresentation.BODY ? compositeEditor : super.createShapeEditor(aPaintRepresentation);
  }
}

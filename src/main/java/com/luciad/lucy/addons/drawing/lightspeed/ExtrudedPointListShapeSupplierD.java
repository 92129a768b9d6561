/*
 * Combines an extruded-shape editor and a 2D point-list editor into one composite, which is used
 * as the editor for BODY only. Every other paint representation uses the superclass editor.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLsp2DPointListEditor;
import com.luciad.view.lightspeed.editor.TLspCompositeEditor;
import com.luciad.view.lightspeed.editor.TLspExtrudedShapeEditor;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * Shape supplier whose body editor combines a {@link TLspExtrudedShapeEditor} with a {@link TLsp2DPointListEditor}.
 *
 */
class ExtrudedPointListShapeSupplierD extends ALcyLspShapeSupplier {

  @Override
  public ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation) {
    TLspCompositeEditor compositeEditor = new TLspCompositeEditor(new ILspEditor[0]);
    // The composite is handed to the extruded editor that it will hold, so it has to be created,
    // empty, before this line.
    compositeEditor.addEditor(new TLspExtrudedShapeEditor(compositeEditor));
    compositeEditor.addEditor(new TLsp2DPointListEditor());

    // BODY is matched by identity; for anything else the composite built above is dropped in
    // favour of the inherited editor.
    return aPaintRepresentation == TLspPaintRepresentation.BODY ? compositeEditor : super.createShapeEditor(aPaintRepresentation);
  }
}

/*
 * Editor setup for meridian drawing objects. The body representation gets a composite of a
 * translate editor and a HandleEditor, and any other representation is left to
 * DomainObjectWrapper.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.CompositeEditor;
import com.luciad.view.lightspeed.editor.ShapeEditor;
import com.luciad.view.lightspeed.editor.TranslateEditor;
import com.luciad.view.lightspeed.layer.PaintRepresentation;

class MeridianShapeSupplier extends DomainObjectWrapper {

  @Override
  public ShapeEditor createShapeEditor( PaintRepresentation aPaintRepresentation ) {
    CompositeEditor editor = new CompositeEditor( new ShapeEditor[ 0 ] );
    // The translate editor is given the composite that it is then added to.
    TranslateEditor translateEditor = new TranslateEditor( editor );
    editor.addEditor( translateEditor );
    editor.addEditor( new HandleEditor() );
    // The composite is built on every call but returned only for BODY.
    return aPaintRepresentation == PaintRepresentation.BODY ? editor : super.createShapeEditor( aPaintRepresentation );
  }
}

/*
 * Supplies Lightspeed support for the drawing's SLD domain objects, wrapping the delegate supplier
 * together with a PlainShapeHandler. It offers no discretizer, a body editor that chooses among
 * the format's suppliers, and a MultiPointStyler. The styler receives this handler so it can
 * recognise this handler's own objects and style each of their points separately.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.view.lightspeed.editor.EditorDecorator;
import com.luciad.view.lightspeed.editor.ShapeEditor;
import com.luciad.view.lightspeed.geometry.discretizer.ShapeDiscretizer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.style.styler.ShapeStyler;

/**
 * Handler for point collection shapes in the drawing.
 * Its styler styles each point of such a shape separately, wrapped in a {@link SubShapeSubmission}.
 */
class DrawingShapeHandler extends LspDrawingDomainObjectSupplier {

  private final LcyLspDrawingFormat lspFormat;

  DrawingShapeHandler( SldDomainObjectSupplier aDelegate, LcyLspDrawingFormat aLspFormat ) {
    super( aDelegate, new PlainShapeHandler() );

    lspFormat = aLspFormat;
  }

  @Override
  public ShapeDiscretizer createShapeDiscretizer( PaintRepresentation paintRepresentation ) {
    return null;
  }

  @Override
  public ShapeEditor createShapeEditor( PaintRepresentation representation ) {
    if ( representation == PaintRepresentation.BODY ) {
      // The selector picks an editor from all of the format's Lightspeed suppliers for the body
      // representation and is wrapped in two EditorDecorator layers. Labels and other
      // representations get no editor.
      PaintRepresentationEditorSelector paintRepresentationEditorSelector = new PaintRepresentationEditorSelector( representation, lspFormat.getLspDomainObjectSuppliers() );
      return new EditorDecorator( new EditorDecorator( paintRepresentationEditorSelector ) );
    }
    else {
      return null;
    }
  }

  @Override
  public ShapeStyler createShapeStyler( LspPaintState paintRepresentationState ) {
    return new MultiPointStyler( lspFormat.getLucyEnv(), lspFormat.getLspDomainObjectSuppliers(), this, paintRepresentationState );
  }
}

/*
 * Adapter that combines a drawing SLD domain object supplier with a DomainObjectWrapper to provide
 * the Lightspeed discretizer, editor and styler for one kind of drawing object. Discretizers and
 * editors come from the wrapper and are wrapped in drawing-specific types that unpack an
 * SldDomainObject to its first shape. Styling is handled by a DrawingShapeStyler, and only for the
 * regular and selected body states.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.map.reference.ReferenceContext;
import com.luciad.lucy.addons.drawing.format.DrawingDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.view.lightspeed.editor.CompositeEditor;
import com.luciad.view.lightspeed.editor.ShapeEditor;
import com.luciad.view.lightspeed.editor.ShapeEditorDecorator;
import com.luciad.view.lightspeed.geometry.discretization.ShapeDiscretizer;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ShapeStyler;

/**
 * An {@link AbstractSymbolAdapter} for Drawing domain objects of a given type.
 */
public class LspDrawingDomainObjectSupplier extends AbstractSymbolAdapter {

  private final DomainObjectWrapper shapeSupplier;

  public LspDrawingDomainObjectSupplier( SldDomainObjectSupplier aSupplier, DomainObjectWrapper aShapeSupplier ) {
    super( aSupplier );
    shapeSupplier = aShapeSupplier;
  }

  public final SldDomainObjectSupplier getDrawingSupplier() {
    return (SldDomainObjectSupplier) super.getDomainObjectSupplier();
  }

  @Override
  public ShapeDiscretizer createShapeDiscretizer( PaintRepresentation aPaintRepresentation ) {
    final ShapeDiscretizer originalDiscretizer = shapeSupplier.createShapeDiscretizer( aPaintRepresentation );
    // A null discretizer from the wrapper stays null rather than being wrapped.
    return originalDiscretizer == null ? null : new DrawingDiscretizerWrapper( this, originalDiscretizer );
  }

  @Override
  public ShapeEditor createShapeEditor( PaintRepresentation aPaintRepresentation ) {
    final ShapeEditor shapeEditor = shapeSupplier.createShapeEditor( aPaintRepresentation );
    if ( shapeEditor == null ) {
      return null;
    } else {
      // The wrapper's editor is combined with a ShapeEditorDecorator around that same editor.
      CompositeEditor editor = new CompositeEditor( new ShapeEditor[] { shapeEditor, new ShapeEditorDecorator( shapeEditor ) } );
      // The composite becomes the delegate of a DrawingShapeEditor, whose domain object converter
      // and reference context come from the drawing supplier and its Lucy environment. A new
      // DrawingShapeEditor is built on each call.
      return new DrawingShapeEditor( editor, getDrawingSupplier().getShapeSupplier().createDomainObjectConverter(), getDrawingSupplier().getLucyEnv(), ReferenceContext.forEnv( getDrawingSupplier().getLucyEnv() ) );
    }
  }

  @Override
  public ShapeStyler createShapeStyler( PaintRepresentationState aPaintRepresentation ) {
    // Every other paint representation state, labels included, gets no styler.
    if ( aPaintRepresentation.equals( PaintRepresentationState.REGULAR_BODY ) || aPaintRepresentation.equals( PaintRepresentationState.SELECTED_BODY ) ) {
      return new DrawingShapeStyler( this );
    }
    return null;
  }

  public final DomainObjectWrapper getShapeSupplier() {
    return shapeSupplier;
  }

  @Override
  public DrawingDomainObjectSupplier getDomainObjectSupplier() {
    // Returns the same object as getDrawingSupplier, so callers always see the
    // SldDomainObjectSupplier given at construction.
    return getDrawingSupplier();
  }
}

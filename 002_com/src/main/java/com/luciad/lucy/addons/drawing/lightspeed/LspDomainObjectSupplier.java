package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.view.lightspeed.editor.ShapeEditor;
import com.luciad.view.lightspeed.geometry.discretizer.ShapeDiscretizer;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.style.styler.ShapeStyler;

/**
 * Creates the Lightspeed discretizers, editors and stylers for the domain objects of a domain object supplier.
 */
public abstract class LspDomainObjectSupplier {

  private final DomainObjectFormat domainObjectSupplier;

  /**
   * @param domainObjectSupplier the domain object supplier, must not be null.
   */
  protected LspDomainObjectSupplier( DomainObjectFormat domainObjectSupplier ) {
    // Rejected here so that findSupplier can call canHandle on getDomainObjectSupplier() without a
    // null check.
    Preconditions.checkPresent( domainObjectSupplier, "An ALcyLspDomainObjectSupplier can only be constructed with a non-null ALcyDomainObjectSupplier" );
    this.domainObjectSupplier = domainObjectSupplier;
  }

  public DomainObjectFormat getDomainObjectSupplier() {
    return domainObjectSupplier;
  }

  /**
   * Returns the body paint representations this class can handle.
   */
  public PaintRepresentation[] getBodyPaintRepresentations() {
    // A new array on every call, so a caller may change its copy without affecting other callers.
    return new PaintRepresentation[]{
        PaintRepresentation.BODY
    };
  }

  /**
   * Returns the label paint representations this class can handle.
   */
  public PaintRepresentation[] getLabelPaintRepresentations() {
    return new PaintRepresentation[]{
        PaintRepresentation.LABEL
    };
  }

  /**
   * May return null; DrawingShapeHandler and DefaultShapeHandler do so for representations they do
   * not handle.
   */
  public abstract ShapeDiscretizer createShapeDiscretizer( PaintRepresentation paintRepresentation );

  public abstract ShapeEditor createShapeEditor( PaintRepresentation paintRepresentation );

  /**
   * A null styler makes LspDrawingStyler skip this supplier's objects for good.
   */
  public abstract ShapeStyler createShapeStyler( LspPaintState paintState );

}

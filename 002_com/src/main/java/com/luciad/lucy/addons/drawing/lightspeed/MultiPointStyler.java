/*
 * Extends the drawing styler so that objects of the owning DrawingShapeHandler are styled point by
 * point. Each such object's point collection is split into its points, which go through the normal
 * supplier lookup with a SubShapeSubmission tying them to the object. Objects of other suppliers
 * are styled as in LspDrawingStyler.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.shape.PointCollectionShape;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.style.styler.StyleSubmission;

import java.util.ArrayList;
import java.util.List;

/**
 * Styles multipoints.
 */
class MultiPointStyler extends LspDrawingStyler {

  private final DrawingShapeHandler parent;

  MultiPointStyler( ILcyLucyEnv aLucyEnv, List<LspDomainObjectSupplier> domainObjectSuppliers, DrawingShapeHandler aParent, LspPaintState paintRepresentationState ) {
    super( aLucyEnv, domainObjectSuppliers, paintRepresentationState );
    parent = aParent;
  }

  @Override
  protected void styleSupplierObjects( StyleSubmission submission, RenderContext context, LspDomainObjectSupplier supplier, List<Object> supplierObjects ) {
    // Identity check against the handler that created this styler.
    if ( supplier == parent ) {
      for ( Object domainObject : supplierObjects ) {
        List<Object> points = new ArrayList<>();
        // The casts assume every object of that handler is an SldDomainObject whose shape is a
        // PointCollectionShape. A collection with zero points yields an empty list to style.
        SldDomainObject lcyDO = (SldDomainObject) domainObject;
        PointCollectionShape pcs = (PointCollectionShape) lcyDO.getShape();
        for ( int i = 0; i < pcs.getPointCount(); i++ ) {
          points.add( pcs.getPoint( i ) );
        }
        // Points go through super.style, so each point is grouped by whichever supplier can handle
        // it.
        super.style( points, new SubShapeSubmission( points, submission, lcyDO ), context );
      }
    }
    else {
      super.styleSupplierObjects( submission, context, supplier, supplierObjects );
    }
  }

}

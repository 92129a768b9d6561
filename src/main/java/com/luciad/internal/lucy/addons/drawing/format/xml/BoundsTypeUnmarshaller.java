/*
 * Gives shape unmarshallers access to three things: the model being decoded, stored under "model"
 * in the document context's global scope; the reference, stored under "srsName" there; and a shape
 * supplier that creates new shapes for that model. Subclasses call createShape to get a fresh
 * shape for the decoded model, and use the reference helpers to tell geodetic coordinates apart
 * and fetch their ellipsoid.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;

/**
 * Base unmarshaller for shapes that gives access to the model being decoded, its reference
 * and the shape supplier used to create new shapes.
 */
public abstract class BoundsTypeUnmarshaller extends TLcyXMLSchemaTypeUnmarshaller {

  private ALcyShapeSupplier shapeSupplier;

  public BoundsTypeUnmarshaller( TLcdXMLSchemaBasedDecoder aDecoder, ALcyShapeSupplier aShapeSupplier ) {
    super( aDecoder );
    shapeSupplier = aShapeSupplier;
  }

  protected BoundsTypeUnmarshaller( TLcdXMLSchemaBasedDecoder aUnmarshallerContext ) {
    super( aUnmarshallerContext );
  }

  protected static boolean hasGeodeticReference( ILcdXMLDocumentContext aContext ) {
    // True only when the global "srsName" entry is a geodetic reference; a missing entry is null,
    // and instanceof is false for null.
    return (ILcdModelReference) aContext.get( "srsName", ILcdXMLDocumentContext.Scope.GLOBAL ) instanceof ILcdGeodeticReference;
  }

  protected static ILcdEllipsoid getEllipsoid2( ILcdXMLDocumentContext aContext ) {
    return ( (ILcdGeodeticReference) aContext.get( "srsName", ILcdXMLDocumentContext.Scope.GLOBAL ) ).getGeodeticDatum().getEllipsoid();
  }

  protected ILcdModel getModel( ILcdXMLDocumentContext aContext ) {
    return (ILcdModel) aContext.get( "model", ILcdXMLDocumentContext.Scope.GLOBAL );
  }

  protected ILcdShape createShape( ILcdXMLDocumentContext aContext ) {
    return shapeSupplier.createShape( getModel( aContext ) );
  }

  protected ALcyShapeSupplier getShapeSupplier() {
    return shapeSupplier;
  }
}

package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext.Scope;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.SchemaComplexType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdShape;

/**
 * Base class for shape readers that get srsName and model from values set higher up in the
 * context.
 */
public abstract class ShapeUnmarshaller extends AbstractXmlBinder {

  private ShapeFormat drawingFormat;

  public ShapeUnmarshaller( SchemaComplexType aType, ShapeFormat aDrawingFormat ) {
    super( aType );
    drawingFormat = aDrawingFormat;
  }

  protected ShapeUnmarshaller( SchemaComplexType aType ) {
    super( aType );
  }

  protected static boolean isGeodeticSrs(ILcdXMLDocumentContext aContext) {
    ILcdModelReference modelRef = (ILcdModelReference) aContext.get("srsName", Scope.DESCENDANTS);
    return modelRef instanceof ILcdGeodeticReference;
  }

  /**
   * Throws ClassCastException if srsName is not geodetic and NullPointerException if it is absent;
   * check isGeodeticSrs first.
   */
  protected static Ellipsoid getEllipsoid2(ILcdXMLDocumentContext aContext) {
    ILcdGeodeticReference geodeticRef = (ILcdGeodeticReference) aContext.get("srsName", Scope.DESCENDANTS);
    return geodeticRef.getGeodeticDatum().getEllipsoid();
  }

  protected ILcdModel getModel( ILcdXMLDocumentContext aContext ) {
    //NOTE: passed as a property in context.
    return ((ILcdModel) aContext.get("model", Scope.DESCENDANTS) );
  }

  /**
   * Needs a drawing format, which only the two-argument constructor sets.
   */
  protected ILcdShape createShape( ILcdXMLDocumentContext aContext ) {
    return drawingFormat.createShape(getModel(aContext));
  }

  protected ShapeFormat getDrawingFormat() {
    return drawingFormat;
  }

}

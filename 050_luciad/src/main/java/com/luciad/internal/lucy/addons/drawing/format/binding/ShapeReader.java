/*
 * Base class for readers that build shapes. It stores an optional DrawingShapeFormat and gives
 * subclasses access to the context entries stored under srsName and model. createShape asks the
 * shape format for a new shape in the context's model, so only readers built with a format may
 * call it.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.format.DrawingShapeFormat;
import com.luciad.model.ILcdModelReference;

/**
 * Common functionalities for readers creating shapes.
 */
public abstract class ShapeReader extends ElementReader {

  /**
   * Null when the format-less constructor is used, in which case createShape throws
   * NullPointerException.
   */
  private DrawingShapeFormat shapeFormat;

  /**
   * Create a new instance.
   */
  public ShapeReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, DrawingShapeFormat aShapeFormat ) {
    super( aNamespace );
    shapeFormat = aShapeFormat;
  }

  /**
   * Create a new instance without a shape format.
   */
  protected ShapeReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace ) {
    super( aNamespace );
  }

  protected static boolean hasReferenceSystem( com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) {
    // True only when the srsName entry is a com.luciad.reference.c; a null entry gives false.
    return ( ILcdModelReference ) aContext.a( "srsName", com.luciad.format.xml.bind.d.jJE ) instanceof com.luciad.reference.c;
  }

  protected static com.luciad.geodesy.f getEllipsoid2( com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) {
    // Casts without a check, so it requires the srsName entry to be a com.luciad.reference.c: any
    // other non-null entry throws ClassCastException, and a null entry fails at dqM.
    com.luciad.reference.c reference =
        ( com.luciad.reference.c ) aContext.a( "srsName", com.luciad.format.xml.bind.d.jJE );
    return reference.dqM().getEllipsoid();
  }

  protected com.luciad.model.ILcdModel getModel( com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) {
    // Reads the entry stored under the key model, which createShape hands to the shape format.
    return ( com.luciad.model.ILcdModel ) aContext.a( "model", com.luciad.format.xml.bind.d.jJE );
  }

  protected com.luciad.shape.L createShape( com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) {
    return shapeFormat.createShape( getModel( aContext ) );
  }

  protected DrawingShapeFormat getShapeFormat() {
    return shapeFormat;
  }
}

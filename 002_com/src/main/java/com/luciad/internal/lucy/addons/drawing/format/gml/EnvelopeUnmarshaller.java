/*
 * Turns an envelope element into bounds. The srsName attribute is resolved and stored in the
 * context for descendants, then two point children are read with the point unmarshaller as the
 * lower and upper corners. The lower corner's point type chooses lon/lat or XY bounds, which start
 * at that corner and are widened to include the upper one.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext.Scope;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.XmlUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.gml32.xml.GML32TypeNames;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.XYZPoint;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class EnvelopeUnmarshaller extends AbstractXmlBinder {

  /**
   * Set once initialize has found the point unmarshaller, so the lookup happens only on the first
   * call.
   */
  private boolean initialized;
  private XmlUnmarshaller pointUnmarshaller;

  public EnvelopeUnmarshaller( TLcdXMLSchemaBasedDecoder aComplexType ) {
    super( aComplexType );
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext  ) throws XMLStreamException {
    initialize();

    // The reference is put into the context before any child is read, so it is in place when the
    // corner points are unmarshalled.
    String srsNameId = getAttribute( aStreamReader, CoordinateNames.SRS_NAME );
    ILcdModelReference srsName = SrsReferences.resolveReference( srsNameId );
    //Set into context for others down the hierarchy to use.
    aContext.put( "srsName", Scope.DESCENDANTS, srsName );
    aStreamReader.nextTag();

    ILcdPoint lowerCorner = (ILcdPoint) unmarshalWith( pointUnmarshaller, aStreamReader, aContext );
    ILcdPoint upperCorner = (ILcdPoint) unmarshalWith( pointUnmarshaller, aStreamReader, aContext );

    // For example, corners (4, 50) and (6, 52) give bounds placed at (4, 50) and widened to
    // include (6, 52).
    if ( ( lowerCorner instanceof LonLatPoint ) || ( lowerCorner instanceof LonLatHeightPoint ) ) {
      LonLatBounds bounds = new LonLatBounds();
      bounds.move2D( lowerCorner );
      bounds.setToIncludePoint2D( upperCorner );
      return bounds;
    }
    else if ( ( lowerCorner instanceof TLcdXYPoint ) || ( lowerCorner instanceof XYZPoint ) ) {
      TLcdXYBounds rectangle = new TLcdXYBounds();
      rectangle.move2D( lowerCorner );
      rectangle.setToIncludePoint2D( upperCorner );
      return rectangle;
    }
    else {
      // Any other point type, including null, falls back to lon/lat bounds.
      LonLatBounds bounds = new LonLatBounds();
      bounds.move2D( lowerCorner );
      bounds.setToIncludePoint2D( upperCorner );
      return bounds;
    }
  }

  private void initialize() {
    if ( !initialized ) {
      pointUnmarshaller = getUnmarshaller( GML32TypeNames.POINT, ILcdPoint.class );
      // If no point unmarshaller is found, the call stops with an IllegalArgumentException and
      // initialized stays false.
      if ( pointUnmarshaller == null ) {
        throw new IllegalArgumentException( " Could not find unmarshaller for XML Schema type " + CoordinateNames.POINT_TYPE + " and Java class " + ILcdPoint.class );
      }
      initialized = true;
    }
  }
}

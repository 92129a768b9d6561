package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.SchemaComplexType;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.PointWithOffsets;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a point with offsets: a point element, then height, width, z and maximum altitude, in that
 * fixed order.
 */
public class PointWithOffsetsUnmarshaller extends ShapeUnmarshaller {

  public static final ValueUnmarshaller unmarshaller = new PointUnmarshaller();

  public PointWithOffsetsUnmarshaller( SchemaComplexType aType, ShapeFormat aDrawingFormat ) {
    super( aType, aDrawingFormat );
  }

  public Object unmarshalType( Object aObject, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext  ) throws XMLStreamException {
    aStreamReader.nextTag();

    ILcdPoint point = (ILcdPoint) unmarshalElement( aStreamReader.getName(), ILcdPoint.class, aStreamReader, aContext );

    double height = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double width = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double z = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );
    double ma = TLcdXMLBuiltInDatatypeConverter.parseDouble( readText( aStreamReader ) );

    // The shape comes from the drawing format for the model in the context, so a model must be
    // registered first.
    PointWithOffsets pointWithOffset = (PointWithOffsets) createShape(aContext);
    pointWithOffset.move2D( point );
    pointWithOffset.setHeight( height );
    pointWithOffset.setWidth( width );
    pointWithOffset.setZ( z );
    pointWithOffset.setMaximumAltitude( ma );

    return pointWithOffset;
  }
}

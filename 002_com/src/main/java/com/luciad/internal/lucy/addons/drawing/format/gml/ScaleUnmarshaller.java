/*
 * Decodes a segment along a meridian from XML. A longitude, a start latitude and an end latitude
 * are read in that order and set on a MeridianSegment created from the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianSegment;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;

/**
 * Unmarshaller for a scale shape.
 */
public class ScaleUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new ScaleDecoderFactory();

  public ScaleUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    //from value
    aStreamReader.nextTag();
    // The first child holds the longitude and the next two hold the from and to latitudes, so
    // changing the order of these reads would swap fields.
    double lon = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));
    double fromLat = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));
    //to value
    double toLat = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));

    // The cast requires createShape to return a MeridianSegment for this context.
    MeridianSegment meridianSegment = (MeridianSegment) createShape(aContext);
    meridianSegment.setLon(lon);
    meridianSegment.setStartLat(fromLat);
    meridianSegment.setEndLat(toLat);
    return meridianSegment;
  }
}

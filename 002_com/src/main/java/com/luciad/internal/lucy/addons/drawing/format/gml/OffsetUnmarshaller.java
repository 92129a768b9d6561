/*
 * Decodes a segment along a parallel from XML. A latitude, a start longitude and an end longitude
 * are read in that order and set on a ParallelSegment created from the context.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelSegment;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;

/**
 * Unmarshaller for an offset shape.
 */
public class OffsetUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new OffsetDecoderFactory();

  public OffsetUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    //from value
    aStreamReader.nextTag();
    // The first child holds the latitude and the next two hold the from and to longitudes, so
    // changing the order of these reads would swap fields.
    double lat = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));
    double fromLon = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));
    //to value
    double toLon = TLcdXMLBuiltInDatatypeConverter.parseDouble(readText(aStreamReader));

    // The cast requires createShape to return a ParallelSegment for this context.
    ParallelSegment parallelSegment = (ParallelSegment) createShape(aContext);
    parallelSegment.setLat(lat);
    parallelSegment.setStartLon(fromLon);
    parallelSegment.setEndLon(toLon);

    return parallelSegment;
  }
}

package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.luciad.format.xml.bind.c;
import com.luciad.format.xml.bind.schema.aq;
import com.luciad.format.xml.bind.schema.o;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelSegment;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;

/**
 * Unmarshaller for an offset shape.
 */
public class OffsetUnmarshaller extends ShapeUnmarshaller {
  public static final ValueUnmarshaller UNMARSHALLER_FACTORY = new OffsetDecoderFactory();

  public OffsetUnmarshaller(aq aSchema, ShapeFormat aGeometrySupplier) {
    super(aSchema, aGeometrySupplier);
  }

  /**
   * Reads latitude, start longitude and end longitude in that order. The one latitude and the two
   * longitudes are all set on a single ParallelSegment.
   */
  public Object unmarshalType(Object aInstance, XMLStreamReader aStreamReader, c aContext) throws XMLStreamException {
    //from value
    aStreamReader.nextTag();
    double lat = o.hF(readText(aStreamReader));
    double fromLon = o.hF(readText(aStreamReader));
    //to value
    double toLon = o.hF(readText(aStreamReader));

    ParallelSegment parallelSegment = (ParallelSegment) createShape(aContext);
    parallelSegment.setLat(lat);
    parallelSegment.setStartLon(fromLon);
    parallelSegment.setEndLon(toLon);

    return parallelSegment;
  }
}

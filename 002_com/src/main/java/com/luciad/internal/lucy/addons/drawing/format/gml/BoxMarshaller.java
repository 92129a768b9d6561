package com.luciad.internal.lucy.addons.drawing.format.gml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshaller for boxes ({@link com.luciad.shape.ILcdBounds}). These are represented as a combination of a lower and upper corner.
 * Writes the box as two points.
 *
 */
public class BoxMarshaller extends BaseMarshaller {

  /**
   * Lazy set-up, done on first use, since the point marshaller lookup may only work once
   * marshalling has begun.
   */
  private boolean initialized;
  private com.luciad.format.xml.bind.ILcdXMLMarshaller<com.luciad.shape.ILcdPoint> lowerMarshaller;
  private com.luciad.format.xml.bind.ILcdXMLMarshaller<com.luciad.shape.ILcdPoint> upperMarshaller;

  /**
   * Constructs a new marshaller using the given schema type.
   *
   * @param inDesignatedType The designated schema type of this marshaller.
   */
  public BoxMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder inDesignatedType) {
    super(inDesignatedType,CoordinateNames.BOX);
  }

  /**
   * Marshal the given box to the XML representation.
   *
   * @param inBox The box to marshal.
   * @param inWriter The destination of the serialized version.
   * @param inContext The current marshalling context.
   * @throws XMLStreamException When there was a problem writing an element.
   */
  public void writeBox( com.luciad.shape.ILcdBounds inBox, XMLStreamWriter inWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext inContext ) throws XMLStreamException {
    initialize();

    // The srsName is read from the context under the plain key "srsName"; this box does not carry
    // it itself.
    writeStringAttribute(inWriter, CoordinateNames.SRS_NAME, (String) inContext.a("srsName", com.luciad.format.xml.bind.d.lsf));

    com.luciad.shape.ILcdPoint lowerCorner = inBox.getLocation();
    // The upper corner is a 3D copy of the location, so moving it leaves the box's own location
    // unchanged. Example: location (1,2,0) with width 3, height 4 and depth 0 gives an upper
    // corner of (4,6,0).
    com.luciad.shape.shape3D.ILcd3DEditablePoint upperCorner = inBox.getLocation().cloneAs3DEditablePoint();
    upperCorner.translate3D(inBox.getWidth(), inBox.getHeight(), inBox.getDepth());

    // Lower corner first, then upper; the written order must follow this.
    marshalWith(lowerCorner, lowerMarshaller, inWriter, inContext);
    marshalWith(upperCorner, upperMarshaller, inWriter, inContext);
  }

  public void initialize() {
    if (!initialized) {
      com.luciad.format.xml.bind.schema.ILcdXMLTypeMarshaller pointMarshaller = lookupTypeMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier.newInstance(CoordinateNames.POINT_TYPE, null, null), com.luciad.shape.ILcdPoint.class);

      if (pointMarshaller == null) {
        // Thrown when no point marshaller is registered for POINT_TYPE and Point, before any
        // corner is written.
        throw new IllegalArgumentException(" Could not find marshaller for XML Schema type " + CoordinateNames.POINT_TYPE + " and Java class " + com.luciad.shape.ILcdPoint.class);
      }

      // Both corners share one point marshaller and differ only in the element name they are
      // wrapped in.
      lowerMarshaller = (com.luciad.format.xml.bind.ILcdXMLMarshaller) new com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter(CoordinateNames.LOWER_CORNER, pointMarshaller);
      upperMarshaller = (com.luciad.format.xml.bind.ILcdXMLMarshaller) new com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter(CoordinateNames.UPPER_CORNER, pointMarshaller);
      initialized = true;
    }
  }

  @Override
  public void marshalType(Object inObject, XMLStreamWriter inWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext inContext) throws XMLStreamException {
    writeBox((com.luciad.shape.ILcdBounds) inObject, inWriter, inContext);
  }
}

/*
 * Decodes a wrapper element around a single shape. It steps into the nested element, hands it to
 * the unmarshaller that the configuration returns for that element's name and the shape class,
 * then steps to the wrapper's end tag. The incoming shape argument is ignored; the result is
 * always the freshly decoded shape.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Decodes a shape by delegating to the decoder registered for the nested element.
 */
class ShapeDecoder implements com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller<com.luciad.shape.L> {

  /**
   * The decoder configuration, used at decode time to find the unmarshaller of the nested element.
   */
  private final TLcdXMLSchemaBasedDecoder configuration;

  public ShapeDecoder(TLcdXMLSchemaBasedDecoder aConfiguration) {
    super();
    configuration = aConfiguration;
  }

  public com.luciad.shape.L decodeShape(com.luciad.shape.L aShape, XMLStreamReader aStreamReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext)
      throws XMLStreamException {
    // Moves from the wrapper's start tag to the nested shape element, skipping whitespace and
    // comments.
    aStreamReader.nextTag();
    com.luciad.shape.L v = (com.luciad.shape.L) configuration.bdF().d(aStreamReader.getName(), com.luciad.shape.L.class)
                                           .unmarshal(aStreamReader, aContext);

    // move to the end tag
    aStreamReader.nextTag();
    // The aShape argument is unused. This matches the NullBinder for these types, which supplies
    // null.
    return v;
  }

  @Override
  public Object unmarshalType(Object aShape, XMLStreamReader aStreamReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext) throws XMLStreamException {
    return decodeShape((com.luciad.shape.L) aShape, aStreamReader, aContext);
  }

}

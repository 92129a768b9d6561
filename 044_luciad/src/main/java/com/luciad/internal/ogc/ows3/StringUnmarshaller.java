/*
 * Unmarshaller for string values that returns the text it is given unchanged.
 */
package com.luciad.internal.ogc.ows3;

import com.luciad.format.xml.bind.schema.SchemaUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class StringUnmarshaller implements SchemaUnmarshaller<String> {
  final OwsDecoder owningDecoder;

  StringUnmarshaller(OwsDecoder decoder) {
    owningDecoder = decoder;
  }

  // The text value is used as is.
  public String parseValue(String aValue, XMLStreamReader aReader, com.luciad.format.xml.bind.UnmarshallingContext aContext) throws XMLStreamException {
    return aValue;
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aReader, com.luciad.format.xml.bind.UnmarshallingContext aContext) throws XMLStreamException {
    // Delegates to parseValue, so any text, including null, comes back exactly as passed, with no
    // trimming. The reader and context are not consulted.
    return parseValue(aValue, aReader, aContext);
  }
}

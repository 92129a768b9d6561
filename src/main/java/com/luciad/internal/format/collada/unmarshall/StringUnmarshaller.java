/*
 * Passes a string datatype through without changing it.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StringUnmarshaller implements ILcdXMLDatatypeUnmarshaller<String> {

  public String parseString(String aValue, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aILcdXMLDocumentContext) throws XMLStreamException {
    // The value is returned exactly as given, including null. The reader and context are ignored.
    return aValue;
  }

  @Override
  public String unmarshal(String aValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Delegates to `parseString`, so both entry points return the same value.
    return parseString(aValue, aReader, aContext);
  }
}

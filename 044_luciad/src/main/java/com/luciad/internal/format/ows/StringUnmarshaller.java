/*
 * Unmarshals anyURI text as the same String, unchanged. OwsAttributeHandler registers it.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class StringUnmarshaller implements ILcdXMLDatatypeUnmarshaller<String> {
  public String readValue( String aValue, XMLStreamReader aReader, XmlBindingContext aContext ) throws XMLStreamException {
    // Returns the text as read and does not advance the reader.
    return aValue;
  }

  @Override
  public Object unmarshal( String aValue, XMLStreamReader aReader, XmlBindingContext aContext ) throws XMLStreamException {
    // Delegates to readValue, so the result is always the input string itself.
    return readValue( aValue, aReader, aContext );
  }
}

package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshals a datatype from a string value.
 *
 * @param <T> The type of object.
 */
public interface ILcdXMLDatatypeUnmarshaller<T> {

  /**
   * Parses aAsString into a value; the reader and context are passed so that prefixes in the
   * string can be resolved.
   */
  public T unmarshal(String aAsString, XMLStreamReader aXSR, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException;
}

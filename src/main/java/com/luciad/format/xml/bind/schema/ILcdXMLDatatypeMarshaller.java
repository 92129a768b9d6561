package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals a datatype to a string value.
 *
 * @param <T> The type of object.
 */
public interface ILcdXMLDatatypeMarshaller<T> {

  /**
   * Returns the lexical string form of aT; the writer and context are passed so that values such
   * as QNames can use namespace bindings.
   */
  public String marshal(T aT, XMLStreamWriter aXSW, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException;
}

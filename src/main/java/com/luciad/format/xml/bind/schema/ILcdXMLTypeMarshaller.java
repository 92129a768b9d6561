package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Marshals a type to an opened XML stream.
 *
 * @param <T> The type of object.
 */
public interface ILcdXMLTypeMarshaller<T> {

  /**
   * Writes the content of aT to a stream whose element is already open; the caller opens and
   * closes the element.
   */
  public void marshalType(T aT, XMLStreamWriter aXSW, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException;
}

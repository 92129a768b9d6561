package com.luciad.format.xml.bind.schema;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshals a type from an opened XML stream.
 *
 * @param <T> The type of object.
 */
public interface ILcdXMLTypeUnmarshaller<T> {

  /**
   * Reads content into aT, or into a new object, and returns the result; the element start is
   * already consumed by the caller.
   */
  public T unmarshalType(T aT, XMLStreamReader aXSR, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException;
}

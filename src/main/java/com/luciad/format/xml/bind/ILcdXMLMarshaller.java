package com.luciad.format.xml.bind;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * <p>
 * Generic interface for classes that write objects to an
 * {@link javax.xml.stream.XMLStreamWriter}.
 * </p>
 */
public interface ILcdXMLMarshaller<T>
{

  /**
   * Marshals the provided object to the specified writer.
   *
   * @param aObject            the object to marshal
   * @param aXMLStreamWriter    the writer to marshal the object to
   * @param aDocumentContext   the mutable context
   */
  void marshal(T aObject, XMLStreamWriter aXMLStreamWriter, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException;
}

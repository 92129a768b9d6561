package com.luciad.format.xml.bind;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>
 * Generic interface for classes that read objects from an
 * {@link javax.xml.stream.XMLStreamReader}.
 * </p>
 */
public interface ILcdXMLUnmarshaller<T>
{
  /**
   * Returns the object read from the XMLStreamReader.
   *
   * @param aXMLStreamReader  the reader to unmarshal the object from
   * @param aDocumentContext the mutable context
   *
   * @return the object read from the XMLStreamReader.
   */
  T unmarshal(XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aDocumentContext) throws XMLStreamException;
}

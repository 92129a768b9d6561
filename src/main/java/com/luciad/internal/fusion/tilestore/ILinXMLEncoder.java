/*
 * Declares ways to encode an object as XML, either into a channel the caller supplies or as a new
 * channel the caller reads from.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * Interface for performing encodes to XML.
 */
public interface ILinXMLEncoder {

  /**
   * Returns the XML as a channel to be read, rather than writing it to a destination.
   */
  ReadableByteChannel encodeAsChannel(Object aObject) throws XMLStreamException, IOException;

  void encode(Object aObject, WritableByteChannel aDestination) throws XMLStreamException, IOException;

  /**
   * The overloads add a namespace prefix map, a default namespace, both of these, or an explicit
   * root element name.
   */
  void encode(Object aObject, WritableByteChannel aDestination, Map<String, String> aNamespacePrefixes) throws XMLStreamException, IOException;

  void encode(Object aObject, WritableByteChannel aDestination, String aDefaultNamespace) throws XMLStreamException, IOException;

  void encode(Object aObject, WritableByteChannel aDestination, String aDefaultNamespace, Map<String, String> aNamespacePrefixes) throws XMLStreamException, IOException;

  void encode(Object aObject, QName aRootElementName, WritableByteChannel aDestination) throws XMLStreamException, IOException;
}

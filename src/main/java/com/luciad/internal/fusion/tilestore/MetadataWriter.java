package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * This class provides methods for writing XML encoded metadata objects to a channel.
 */
public interface MetadataWriter {
  /**
   * Writes the specified object to the specified channel.
   *
   * @param target object to write
   * @param channel channel to write to
   *
   * @throws XMLStreamException if XML stream problems occur
   * @throws IOException if IO problems occur
   */
  void write(Object target, WritableByteChannel channel) throws XMLStreamException, IOException;

  /**
   * Writes the specified object to a ReadableByteChannel.
   *
   * @param target object to write
   * @return a channel for reading the XML encoded representation of <code>target</code>
   *
   * @throws XMLStreamException if XML stream problems occur
   * @throws IOException if IO problems occur
   */
  ReadableByteChannel toChannel(Object target) throws XMLStreamException, IOException;

  /**
   * Writes the specified object to the specified channel. This method will add the given namespace to the root
   * element in the output.
   *
   * @param target object to write
   * @param channel channel to write to
   * @param namespace namespace to add to root element
   *
   * @throws XMLStreamException if XML stream problems occur
   * @throws IOException if IO problems occur
   */
  void writeWithNamespace(Object target, WritableByteChannel channel, String namespace) throws XMLStreamException, IOException;

  /**
   * Writes the specified object to the specified channel. This method will set the given attributes on the root element
   * in the output.
   *
   * @param target object to write
   * @param channel channel to write to
   * @param attributes attributes to set on the root element. Map is from attribute name to attribute value.
   *
   * @throws XMLStreamException if XML stream problems occur
   * @throws IOException if IO problems occur
   */
  void writeWithAttributes(Object target, WritableByteChannel channel, Map<String, String> attributes) throws XMLStreamException, IOException;

  /**
   * Writes the specified object to the specified channel. This method will add the given namespace to the root
   * element in the output, and it will add the specified attributes to this root element.
   *
   * @param target object to write
   * @param channel channel to write to
   * @param namespace namespace to add to root element
   * @param attributes attributes to set on the root element. Map is from attribute name to attribute value.
   *
   * @throws XMLStreamException if XML stream problems occur
   * @throws IOException if IO problems occur
   */
  void writeWithNamespaceAndAttributes(Object target, WritableByteChannel channel, String namespace, Map<String, String> attributes) throws XMLStreamException, IOException;

  /**
   * Writes the specified object as root element to the specified channel. This method is similar to
   * {@link #write(Object, java.nio.channels.WritableByteChannel)}, but it will use the specified {@link QName}
   * as the root element name instead of using the default root element name.
   *
   * @param target object to write
   * @param rootMessage name of the root element
   * @param channel channel to write to
   *
   * @throws XMLStreamException if XML stream problems occur
   * @throws IOException if IO problems occur
   */
  void writeWithRootElement(Object target, QName rootMessage, WritableByteChannel channel) throws XMLStreamException, IOException;
}

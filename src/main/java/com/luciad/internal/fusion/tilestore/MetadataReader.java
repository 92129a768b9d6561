package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

import javax.xml.stream.XMLStreamException;

/**
 * Provides a method for reading XML encoded metadata objects from a ReadableByteChannel.
 */
public interface MetadataReader {
  /**
   * Parses an XML document read from the specified channel and converts it to its Java object representation.
   *
   * @param channel channel to read the XML from
   * @return Java object representing the XML data
   * @throws IOException if IO problems occur
   * @throws XMLStreamException if XML related problems occur
   */
  Object parse(ReadableByteChannel channel) throws IOException, XMLStreamException;
}

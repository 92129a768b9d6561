/*
 * Declares a single operation that reads XML from a byte channel and returns the decoded object.
 */
package com.luciad.internal.fusion.tilestore;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

import javax.xml.stream.XMLStreamException;

/**
 * Interface for decoding XML.
 */
public interface ILinXMLDecoder {

  Object decode(ReadableByteChannel aSource) throws IOException, XMLStreamException;

}

/*
 * Concrete XMLStreamWriter that adds nothing to DelegatingXMLStreamWriter, so any writer can be
 * wrapped directly.
 */
package com.luciad.internal.format.xml.staxutils;

import javax.xml.stream.XMLStreamWriter;

/**
 * An {@code XMLStreamWriter} that hands every call on to the writer it wraps, unchanged.
 */
public class XMLStreamWriterWrapper extends DelegatingXMLStreamWriter {

  public XMLStreamWriterWrapper(XMLStreamWriter aWriter) {
    super(aWriter);
  }
}

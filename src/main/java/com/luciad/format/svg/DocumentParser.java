package com.luciad.format.svg;

import java.io.IOException;

import org.xml.sax.helpers.DefaultHandler;

/**
 * An implementation of this interface parses a document and sends SAX
 * parsing events to the handler.
 */
public interface DocumentParser {
  /**
   * Parse the associated source using a handler.
   *
   * @param aHandler the handler to send parsing events to.
   *
   * @throws IOException if something goes wrong while parsing the source.
   */
  void parse2(DefaultHandler aHandler) throws IOException;
}

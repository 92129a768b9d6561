/*
 * Parses an XML stream with handlers that yield a version attribute value and returns that value
 * as a String. The stream factory ignores the requested URL and hands back the given stream.
 */
package com.luciad.internal.fusion.client;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

public class TLinServiceParser {

  public String parse(final InputStream aInput) throws IOException {
    com.luciad.format.xml.v parser = new com.luciad.format.xml.v();
    parser.a(new LinServiceHandlerFactory(this));
    parser.setInputStreamFactory(new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aUrl) throws IOException {
        return aInput;
      }
    });
    return (String) parser.sR("xml");
  }

}

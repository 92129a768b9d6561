/*
 * Runs one JAXP SAX parse of the input source and sends its events to the given handler. The
 * factory is configured before any parser is made. Parser errors are rethrown as IOException with
 * their cause, and the byte stream is closed whatever the outcome, so each instance serves one
 * parse.
 */
package com.luciad.format.svg;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML parser that uses a SAX parser
 */
class SaxDocumentParser implements DocumentParser {
  final InputSource source;
  final TLcdSVGModelDecoder decoder;

  SaxDocumentParser(TLcdSVGModelDecoder aDecoder, InputSource aInputSource) {
    decoder = aDecoder;
    source = aInputSource;
  }

  @Override
  public void parse2(DefaultHandler aHandler)
      throws IOException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Validation, external DTD loading and both kinds of external entities are switched off
    // through the decoder before any parser is created.
    decoder.setFeatureSafely(factory, "http://xml.org/sax/features/validation", false);
    decoder.setFeatureSafely(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // do not resolve external entities
    decoder.setFeatureSafely(factory, "http://xml.org/sax/features/external-general-entities", false);
    decoder.setFeatureSafely(factory, "http://xml.org/sax/features/external-parameter-entities", false);
    // Namespace awareness lets the handler receive namespace URIs and local names.
    factory.setNamespaceAware(true);

    // use the parser
    try {
      SAXParser parser = factory.newSAXParser();
      parser.parse(source, aHandler);
    } catch (ParserConfigurationException e) {
      TLcdSVGModelDecoder.sLogger.error(e.getMessage(), e);
      IOException ex = new IOException("ParserConfigurationException occurred (" + e.getMessage() + ")");
      ex.initCause(e);
      throw ex;
    } catch (SAXException e) {
      TLcdSVGModelDecoder.sLogger.error(e.getMessage(), e);
      IOException ex = new IOException("SAXException occurred (" + e.getMessage() + ")");
      ex.initCause(e);
      throw ex;
    } finally {
      try {
        // Runs after both success and failure; a close error is dropped so it cannot replace the
        // parse exception.
        source.getByteStream().close();
      } catch (IOException e) {
        // Ignore exception
      }
    }
  }
}

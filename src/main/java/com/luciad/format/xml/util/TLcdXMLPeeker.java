package com.luciad.format.xml.util;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Utility class for fast decoding of XML data. At present, it only provides basic support for
 * extracting the root element of an XML document.
 */
public class TLcdXMLPeeker implements ILcdInputStreamFactoryCapable {

  /**
   * Returned whenever no root element can be read, so callers never receive null.
   */
  private static final QName EMPTY_NAME = new QName("", "");
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a new peeker
   */
  public TLcdXMLPeeker() {
    this(new TLcdInputStreamFactory());
  }

  /**
   * Creates a new peeker with the given {@link ILcdInputStreamFactory input stream factory}.
   *
   * @param aFactory  for dealing with different source formats
   */
  public TLcdXMLPeeker(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
  }

  /**
   * Attempts to decode the root element name of the given source, or {@link QName#QName(String, String) new QName("","")}
   * if decoding fails. The source is translated into an {@link java.io.InputStream} by
   * the {@link #getInputStreamFactory() input stream factory}.
   *
   * @param aSource  The source containing the URL, URI or file to decode.
   * @return The decoded name, or {@link QName#QName(String, String) new QName("","")}.
   * @throws IOException if the source cannot be opened
   */
  public QName decodeRootElementName(String aSource) throws IOException {
    return decodeRootElementFromSource(aSource, inputStreamFactory);
  }

  /**
   * Attempts to decode the root element name of the given input stream, or {@link QName#QName(String, String) new QName("","")}
   * if decoding fails. The input stream is marked prior to decoding, and reset afterward.
   *
   * @param aInputStream  The input stream to decode.
   * @return The decoded name, or {@link QName#QName(String, String) new QName("","")}.
   * @throws IOException if the stream cannot be read or reset.
   * @throws IllegalArgumentException if {@link InputStream#markSupported()} is {@code false}.
   */
  public static QName decodeRootElementName(InputStream aInputStream) throws IOException {
    return readRootElementName(aInputStream, true);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /*
  Opens an input stream using the provided factory and attempts to decode
  its XML root element name.
   */
  private static QName decodeRootElementFromSource(String aSource,
                                                   ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // The stream opened here is owned and closed by this method, so no reset is needed.
    try (InputStream input_stream = aInputStreamFactory.createInputStream(aSource)) {
      return readRootElementName(input_stream, false);
    }
  }

  /*
  Reads an XML root element from the input stream
   */
  private static QName readRootElementName(InputStream aInputStream,
                                           boolean aResetInputStream) throws IOException {

    if (aResetInputStream) {
      // Marking must happen before the parser reads anything, so reset can restore the caller's
      // position.
      markInputStream(aInputStream);
    }
    XMLStreamReader parser = null;
    try {
      XMLInputFactory factory = XMLInputFactory.newInstance();
      // Do not resolve external entities or DTDs while peeking.
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      parser = factory.createXMLStreamReader(aInputStream);
      // Skip the prolog, DOCTYPE, comments and whitespace up to the first start element.
      while (!parser.isStartElement() && parser.hasNext()) {
        parser.next();
      }
      if (!parser.isStartElement()) {
        return EMPTY_NAME;
      }
      QName name = parser.getName();
      return name == null ? EMPTY_NAME : name;
    } catch (XMLStreamException ignored) {
      return EMPTY_NAME;
    } finally {
      if (aResetInputStream) {
        // Reset runs in finally so a caller-owned stream returns to its mark even after a parse
        // error; it throws IOException if the parser read past the mark limit.
        aInputStream.reset();
      }
    }

  }

  private static void markInputStream(InputStream aInputStream) {
    if (aInputStream.markSupported()) {
      // A large read limit, since the parser may read ahead beyond the root element.
      aInputStream.mark(10 * 1000);
    } else {
      throw new IllegalArgumentException("Cannot peek into XML, unsupported input stream " + aInputStream);
    }
  }

}

/*
 * Reads OWS XML documents. A document whose root is an exception report goes to a dedicated
 * handler, and every other root gets the standard handling of AbstractXmlReader.
 */
package com.luciad.internal.ogc.ows2;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.ElementHandler;
import com.luciad.format.xml.XmlInput;
import com.luciad.format.xml.reader.AbstractXmlReader;
import com.luciad.format.xml.reader.EscapeReader;
import com.luciad.internal.ogc.exceptionreport.ExceptionReportHandler;

/**
 * XML document reader for OWS documents that handles (service) exception reports itself.
 */
public class OwsXmlReader extends AbstractXmlReader {
  public final static String SERVICE_EXCEPTION_REPORT = "ServiceExceptionReport";
  public static final String EXCEPTION_REPORT = "ExceptionReport";
  /**
   * Each reader instance has one exception handler, created with a NullReaderFactory that supplies
   * no element readers.
   */
  private final ExceptionReportHandler exceptionReader = new ExceptionReportHandler(this, new NullReaderFactory(this));

  /**
   * Constructs a new reader.
   */
  public OwsXmlReader(EscapeReader aEscapeReader) {
    super(aEscapeReader);
  }

  @Override
  public ElementHandler getRootHandler(XmlInput aReader) {
    TLcdXMLName rootName = aReader.getElementName();
    // Only the local name is compared, so either report root matches in any namespace.
    if (rootName.getLocalName().equals(SERVICE_EXCEPTION_REPORT) || rootName.getLocalName().equals(EXCEPTION_REPORT)) {
      return exceptionReader;
    }
    return super.getRootHandler(aReader);
  }
}

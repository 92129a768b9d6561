/*
 * Parses an unqualified ServiceExceptionReport with plain StAX into a LocalizedText. It keeps the
 * version attribute and builds one Section per ServiceException child with its code, locator and
 * message text. XMLStreamException is rethrown as IOException.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.ogc.data.Section;
import com.luciad.ogc.data.LocalizedText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ServiceExceptionReportReader implements ReportParser {

  @Override
  public LocalizedText parse(InputStream aInputStream) throws IOException {
    try {
      // Objects.requireNonNull turns a null reader from the factory into a NullPointerException,
      // which is not wrapped as IOException.
      XMLStreamReader parser = Objects.requireNonNull(createSecureFactory().createXMLStreamReader(aInputStream));
      // Skips the prolog, whitespace and comments to reach the root start tag.
      parser.nextTag();
      if (!"ServiceExceptionReport".equals(parser.getName().getLocalPart())) {
        // A wrong root name gives an IOException with no message.
        throw new IOException();
      }

      LocalizedText result = new LocalizedText();
      result.setVersion(parser.getAttributeValue(null, "version"));
      parser.nextTag();
      while (parser.getEventType() == XMLStreamReader.START_ELEMENT) {
        // Children with other names add no section.
        if ("ServiceException".equals(parser.getName().getLocalPart())) {
          Section section = new Section();
          section.setCode(parser.getAttributeValue(null, "code"));
          section.setLocator(parser.getAttributeValue(null, "locator"));
          //Message
          section.addLine(parser.getElementText());

          result.addSection(section);
        }
        // After getElementText the cursor rests on the child's end tag, so this advances to the
        // next sibling or to the root's end tag.
        parser.nextTag();
      }
      return result;
    } catch (XMLStreamException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {

  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return null;
  }

  private static XMLInputFactory createSecureFactory (){
    XMLInputFactory factory = XMLInputFactory.newInstance();
    // With DTD support and external entities turned off, the parser does not load DTDs or expand
    // external entity content from the document.
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    return factory;	  
  }
}

/*
 * Reads a service exception report into LocalizedText. It stores the version attribute, then
 * parses each child element into a Section with ServiceExceptionReader and adds it in document
 * order.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.ogc.data.LocalizedText;
import com.luciad.ogc.data.Section;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ServiceExceptionReportReader implements ILcdXMLTypeUnmarshaller<LocalizedText> {

  public LocalizedText readReport(LocalizedText aPreviousInstance, XMLStreamReader reader, ILcdXMLDocumentContext ctx) throws XMLStreamException {
    // read into previous instance if possible
    LocalizedText instance = aPreviousInstance != null ? aPreviousInstance : new LocalizedText();

    // read the version
    String version = reader.getAttributeValue("", "version");
    // The version is read before the reader moves, because attributes can only be read while it is
    // on the report's start element.
    instance.setVersion(version);

    // read each exception
    reader.nextTag();
    // nextTag skips whitespace and comments and stops at the next start or end tag, so the loop
    // runs once per child element and stops at the report's end tag; a report with no children
    // adds no sections.
    while (reader.getEventType() == XMLStreamReader.START_ELEMENT) {
      ServiceExceptionReader exceptionReader = new ServiceExceptionReader();
      // parse always builds a new Section, so no earlier section is reused.
      Section section = exceptionReader.parse(reader, ctx);
      instance.addSection(section);
      // Moves past the child just read to the next tag, which is either the next exception or the
      // report's end tag.
      reader.nextTag();
    }

    return instance;
  }

  public Object unmarshalType(Object o, XMLStreamReader xmlStreamReader, ILcdXMLDocumentContext context) throws XMLStreamException {
    return readReport((LocalizedText) o, xmlStreamReader, context);
  }
}

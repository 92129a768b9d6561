/*
 * Reads one exception element from a StAX stream into a Section: first its code and locator
 * attributes, then the text of each child element as one line.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.ElementBinding;
import com.luciad.ogc.data.Section;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ServiceExceptionBinding implements ElementBinding<Section> {

  /**
   * Expects the cursor on the exception's start tag and leaves it on its end tag; a null section
   * argument is replaced by a new Section.
   */
  private Section readInto(Section report, XMLStreamReader reader, BindingContext ctx) throws XMLStreamException {
    Section s = report == null ? new Section() : report;
    s.setCode(reader.getAttributeValue(null, "code"));
    s.setLocator(reader.getAttributeValue(null, "locator"));
    reader.nextTag();
    while (reader.getEventType() == XMLStreamReader.START_ELEMENT) {
      //Any exception message gets added as a line.
      s.addLine(reader.getElementText());
      // Moves to the next child start tag, or to the exception's end tag, which stops the loop.
      reader.nextTag();
    }
    return s;
  }

  public Section read(XMLStreamReader aXmlStreamReader, BindingContext aContext) throws XMLStreamException {
    return readInto(new Section(), aXmlStreamReader, aContext);
  }

  public Object unmarshal(XMLStreamReader aXmlStreamReader, BindingContext aContext) throws XMLStreamException {
    return read(aXmlStreamReader, aContext);
  }
}

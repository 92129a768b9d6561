/*
 * Turns a StAX stream positioned on an exception report element into a LocalizedText. It reads the
 * version attribute, then hands each child element to ServiceExceptionBinding, which yields one
 * Section per child.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.ElementBinding;
import com.luciad.ogc.data.LocalizedText;
import com.luciad.ogc.data.Section;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ExceptionReportBinding implements ElementBinding<LocalizedText> {

  public LocalizedText readInto(LocalizedText aTarget, XMLStreamReader aXmlStreamReader, BindingContext aContext) throws XMLStreamException {
    // A null target gets a fresh LocalizedText; read always passes a new one, so sections added
    // through read never land in an existing report.
    LocalizedText report = aTarget == null ? new LocalizedText() : aTarget;
    report.setVersion(aXmlStreamReader.getAttributeValue(null, "version"));
    // Moves from the report's start tag to its first child start tag, or to its end tag when the
    // report is empty, in which case the loop is skipped.
    aXmlStreamReader.nextTag();
    while (aXmlStreamReader.getEventType() == XMLStreamReader.START_ELEMENT) {
      //ServiceException
      Section section = new ServiceExceptionBinding().read(aXmlStreamReader, aContext);
      report.addSection(section);

      // ServiceExceptionBinding leaves the cursor on the child's end tag, so this step advances to
      // the next sibling or to the report's end tag, which ends the loop.
      aXmlStreamReader.nextTag();
    }
    return report;
  }

  public LocalizedText read(XMLStreamReader aXmlStreamReader, BindingContext aContext) throws XMLStreamException {
    return readInto(new LocalizedText(), aXmlStreamReader, aContext);
  }

  public Object unmarshal(XMLStreamReader aXmlStreamReader, BindingContext aContext) throws XMLStreamException {
    return read(aXmlStreamReader, aContext);
  }
}

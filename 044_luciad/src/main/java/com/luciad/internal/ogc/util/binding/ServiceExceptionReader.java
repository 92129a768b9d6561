/*
 * Reads one exception element from a StAX stream into a Section: its code and locator attributes,
 * then its text content as a single line. All four entry points lead to parseInto, which fills the
 * given Section when there is one and otherwise creates a new one.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.internal.format.xml.StaxUtil;
import com.luciad.ogc.data.Section;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class ServiceExceptionReader implements ILcdXMLUnmarshaller<Section>, ILcdXMLTypeUnmarshaller<Section> {

  public Section parseInto(Section aPreviousInstance, XMLStreamReader reader, ILcdXMLDocumentContext ctx) throws XMLStreamException {
    // read into previous instance if possible
    Section instance = aPreviousInstance != null ? aPreviousInstance : new Section();

    // read attributes
    instance.setCode(reader.getAttributeValue("", "code"));
    // Both attributes are read while the reader is still on the start element; an attribute that
    // is missing is stored as null.
    instance.setLocator(reader.getAttributeValue("", "locator"));

    // read exception text
    reader.next();
    // The preceding next() moves off the start element once the attributes have been read, so the
    // text is read from the element's content.
    String lines = StaxUtil.readElementText(reader);
    // The text is passed to addLine in a single call, whatever line breaks it contains.
    instance.addLine(lines);

    return instance;
  }

  public Section parse(XMLStreamReader reader, ILcdXMLDocumentContext ctx) throws XMLStreamException {
    // Always starts from a new Section.
    return parseInto(new Section(), reader, ctx);
  }

  public Object unmarshalType(Object o, XMLStreamReader xmlStreamReader, ILcdXMLDocumentContext context) throws XMLStreamException {
    // Casts the previous object to Section; null passes through so parseInto creates a new one,
    // while any other type throws ClassCastException.
    return parseInto((Section) o, xmlStreamReader, context);
  }

  public Object unmarshal(XMLStreamReader xmlStreamReader, ILcdXMLDocumentContext context) throws XMLStreamException {
    return parse(xmlStreamReader, context);
  }
}

/*
 * Base for readers that turn one element's character content into a single value. unmarshal reads
 * the text, and each subclass converts it in parseValue.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.XmlUnmarshaller;
import com.luciad.internal.format.xml.StreamReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

abstract class ScalarValueReader implements XmlUnmarshaller {

  public Object unmarshal(XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aReader.next();
    Object value;
    if (aReader.getEventType() == XMLStreamReader.CHARACTERS) {
      value = parseValue(StreamReaderUtil.readCharacters(aReader));
    }
    else {
      // Any other event, such as the END_ELEMENT of an empty element, passes null to parseValue.
      value = parseValue(null);
    }
    return value;
  }

  protected abstract Object parseValue(String aStringValue);
}

/*
 * Datatype unmarshaller that always returns null, whatever the text, so an element bound to it
 * contributes no value. The reader and context are never used.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class NullStringUnmarshaller implements ILcdXMLDatatypeUnmarshaller<String> {
  public String parseNull(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return null;
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return parseNull(aValue, aContext, aH);
  }
}

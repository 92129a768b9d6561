/*
 * Returns the text value unchanged as the unmarshalled String. The reader and binding context are
 * not consulted, and unmarshal only forwards to parseString.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StringUnmarshaller implements ILcdXMLDatatypeUnmarshaller<String> {
  public String parseString(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return aValue;
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return parseString(aValue, aContext, aH);
  }
}

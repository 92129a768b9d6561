/*
 * Splits a text value into its parts with ValueParser.split and returns that array with no further
 * conversion; unmarshal only forwards to parseStrings.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.ValueParser;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StringArrayUnmarshaller implements ILcdXMLDatatypeUnmarshaller<String[]> {
  public String[] parseStrings(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return ValueParser.split(aValue);
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return parseStrings(aValue, aContext, aH);
  }
}

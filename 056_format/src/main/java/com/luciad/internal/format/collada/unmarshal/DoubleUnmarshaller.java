/*
 * Converts a whole text value into one Double through ValueParser.parseDouble. The reader and
 * binding context are ignored, and unmarshal only forwards to parseDouble.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.ValueParser;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DoubleUnmarshaller implements ILcdXMLDatatypeUnmarshaller<Double> {
  public Double parseDouble(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return ValueParser.parseDouble(aValue);
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return parseDouble(aValue, aContext, aH);
  }
}

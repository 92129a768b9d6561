/*
 * Parses a text value into a boolean array, with one entry for each part that ValueParser.split
 * returns.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.ValueParser;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class BooleanArrayUnmarshaller implements ILcdXMLDatatypeUnmarshaller<boolean[]> {
  public boolean[] parseBooleans(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    String[] parts = ValueParser.split(aValue);
    boolean[] values = new boolean[parts.length];
    for (int i = 0; i < values.length; i++) {
      // Boolean.parseBoolean yields true only for "true" in any letter case. Any other part, such
      // as "1" or "yes", becomes false rather than raising an error.
      values[i] = Boolean.parseBoolean(parts[i]);
    }
    return values;
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return parseBooleans(aValue, aContext, aH);
  }
}

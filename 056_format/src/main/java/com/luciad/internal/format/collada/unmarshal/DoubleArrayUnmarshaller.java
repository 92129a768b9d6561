/*
 * Parses a text value into a double array, with one entry for each part that ValueParser.split
 * returns, each converted by ValueParser.parseDouble.
 */
package com.luciad.internal.format.collada.unmarshal;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.ValueParser;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DoubleArrayUnmarshaller implements ILcdXMLDatatypeUnmarshaller<double[]> {
  public double[] parseDoubles(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    String[] parts = ValueParser.split(aValue);
    // The array is sized from the part count, so an input that splits into no parts gives an empty
    // array.
    double[] values = new double[parts.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = ValueParser.parseDouble(parts[i]);
    }
    return values;
  }

  @Override
  public Object unmarshal(String aValue, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    return parseDoubles(aValue, aContext, aH);
  }
}

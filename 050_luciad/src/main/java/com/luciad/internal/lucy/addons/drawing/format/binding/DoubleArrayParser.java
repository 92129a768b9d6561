/*
 * Converts element text into a double array through the converter's ro list. Null text gives an
 * empty array, and unmarshal just delegates to parseArray, ignoring the reader and context.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DoubleArrayParser implements com.luciad.format.xml.bind.schema.b<double[]> {
  public double[] parseArray( String aText, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    // Null text yields a zero-length array rather than null.
    return aText == null ? new double[0] : parseDoubles( aText );
  }

  private static double[] parseDoubles( String aString ) {
    com.luciad.util.a.f list = com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.ro( aString );
    return list.I( new double[list.size()] );
  }

  @Override
  public Object unmarshal( String aText, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) throws XMLStreamException {
      return parseArray( aText, aReader, aContext );
  }
}

/*
 * Turns element text into a double array. unmarshal delegates to readDoubles, which lets the
 * built-in converter parse the text into a DoubleList and then copies that list into an array.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.util.collections.DoubleList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DoubleArrayReader implements ILcdXMLDatatypeUnmarshaller<double[]> {

  public double[] readDoubles(String aStringValue, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Missing text gives a zero-length array, not null.
    if (aStringValue == null){
      return new double[]{};
    } else {
      return toDoubleArray( aStringValue );
    }
  }


  private static double[] toDoubleArray( String aStringValue ) {
    DoubleList doubleBuffer = TLcdXMLBuiltInDatatypeConverter.parseDoubles( aStringValue );
    // The target array is sized to the list's element count.
    return doubleBuffer.toArray( new double[doubleBuffer.size()] );
  }

  public Object unmarshal(String aStringValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    return readDoubles(aStringValue,aReader,aContext);
  }
}

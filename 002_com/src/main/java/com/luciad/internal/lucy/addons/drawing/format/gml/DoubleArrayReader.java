package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.UnmarshalContext;
import com.luciad.format.xml.bind.schema.SchemaValueParser;
import com.luciad.format.xml.bind.schema.SimpleTypeUnmarshaller;
import com.luciad.util.collections.DoubleList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads whitespace-separated doubles; absent text gives an empty array rather than null.
 */
class DoubleArrayReader implements SimpleTypeUnmarshaller<double[]> {

  public double[] readDoubles(String aStringValue, XMLStreamReader aStreamReader, UnmarshalContext aContext) throws XMLStreamException {
    if (aStringValue == null){
      return new double[]{};
    } else {
      return toDoubleArray( aStringValue );
    }
  }


  private static double[] toDoubleArray( String aStringValue ) {
    DoubleList doubleBuffer = SchemaValueParser.parseDoubles( aStringValue );
    return doubleBuffer.toArray( new double[doubleBuffer.size()] );
  }

  public Object unmarshal(String aStringValue, XMLStreamReader aReader, UnmarshalContext aContext) throws XMLStreamException {
    return readDoubles(aStringValue,aReader,aContext);
  }
}

/*
 * Turns a lexical value holding a list of numbers into a `double[]`. It splits the text into
 * tokens with the shared utility, then parses each token with the utility's double parser. The
 * reader and context arguments are not used.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.TLinColladaUnmarshalledUtility;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DoubleArrayUnmarshaller implements ILcdXMLDatatypeUnmarshaller<double[]> {

  public double[] parseDoubleArray(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String[] values = TLinColladaUnmarshalledUtility.splitLexicalValue(aLexicalValue);
    // The result has exactly one slot per token. For example, three tokens give a length-3 array,
    // and no tokens give an empty array.
    double[] result = new double[values.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = TLinColladaUnmarshalledUtility.parseDouble(values[i]);
    }
    return result;
  }

  @Override
  public double[] unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Delegates to `parseDoubleArray`, the only place where the conversion happens.
    return parseDoubleArray(aLexicalValue, aReader, aContext);
  }
}

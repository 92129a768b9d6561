/*
 * Acts as the XML datatype unmarshaller for integer lists by delegating to a parse method that can
 * also be called directly.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.TLinColladaUnmarshalledUtility;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Splits the lexical value of a list of (unsigned) ints into tokens and parses each one, so the
 * array length equals the token count.
 */
public class IntArrayParser implements ILcdXMLDatatypeUnmarshaller<int[]> {

  public int[] parseIntArray(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String[] values = TLinColladaUnmarshalledUtility.splitLexicalValue(aLexicalValue);
    int[] result = new int[values.length];
    for (int i = 0; i < result.length; i++) {
      // Integer.parseInt accepts an optional sign and rejects anything else, including values
      // above 2147483647, with a NumberFormatException that fails the whole array.
      result[i] = Integer.parseInt(values[i]);
    }
    return result;
  }

  @Override
  public int[] unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The reader and context go unused by the parser.
    return parseIntArray(aLexicalValue, aReader, aContext);
  }
}

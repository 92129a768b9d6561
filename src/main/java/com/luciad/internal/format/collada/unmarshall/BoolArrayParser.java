/*
 * Acts as the XML datatype unmarshaller for boolean lists by delegating to a parse method that can
 * also be called directly.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.TLinColladaUnmarshalledUtility;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Splits the lexical value of a list of booleans into tokens and parses each one as an XML Schema
 * boolean ("true" or "1" is true, "false" or "0" is false), so the array length equals the token
 * count.
 */
public class BoolArrayParser implements ILcdXMLDatatypeUnmarshaller<boolean[]> {

  public boolean[] parseBoolArray(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String[] values = TLinColladaUnmarshalledUtility.splitLexicalValue(aLexicalValue);
    boolean[] result = new boolean[values.length];
    for (int i = 0; i < result.length; i++) {
      String value = values[i];
      // Matching is exact and case-sensitive, so "True" or "TRUE" is rejected.
      if ("true".equals(value) || "1".equals(value)) {
        result[i] = true;
      } else if ("false".equals(value) || "0".equals(value)) {
        result[i] = false;
      } else {
        // An IllegalArgumentException rather than the declared XMLStreamException, so it reaches
        // callers unchecked; one bad token fails the whole array.
        throw new IllegalArgumentException("Invalid boolean value [" + value + "]");
      }
    }
    return result;
  }

  @Override
  public boolean[] unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // The reader and context are passed through, but the parser does not use them.
    return parseBoolArray(aLexicalValue, aReader, aContext);
  }
}

/*
 * Converts a single lexical value to a boxed `Double` using the shared COLLADA parse utility. The
 * reader and context are ignored.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.TLinColladaUnmarshalledUtility;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DoubleUnmarshaller implements ILcdXMLDatatypeUnmarshaller<Double> {

  public Double parseDouble(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Any failure or special value handling comes from `parseDouble` in the utility, not from this
    // method.
    return TLinColladaUnmarshalledUtility.parseDouble(aLexicalValue);
  }

  @Override
  public Double unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Delegates to `parseDouble`, so both entry points give the same result.
    return parseDouble(aLexicalValue, aReader, aContext);
  }
}

/*
 * Turns a lexical value into its string tokens using the same splitting utility as the
 * double-array unmarshaller. The tokens are not parsed further.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.internal.format.collada.TLinColladaUnmarshalledUtility;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StringArrayUnmarshaller implements ILcdXMLDatatypeUnmarshaller<String[]>{
  public String[] splitStringArray(String aLexicalValue, XMLStreamReader aXMLStreamReader, ILcdXMLDocumentContext aILcdXMLDocumentContext) throws XMLStreamException {
    // The reader and context are ignored. The token array comes straight from `splitLexicalValue`.
    return TLinColladaUnmarshalledUtility.splitLexicalValue(aLexicalValue);
  }

  @Override
  public String[] unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Delegates to `splitStringArray`, so both entry points split the text the same way.
    return splitStringArray(aLexicalValue, aReader, aContext);
  }
}

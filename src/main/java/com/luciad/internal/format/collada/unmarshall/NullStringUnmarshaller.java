/*
 * Maps any string datatype to null, dropping the lexical value whatever its content.
 */
package com.luciad.internal.format.collada.unmarshall;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class NullStringUnmarshaller  implements ILcdXMLDatatypeUnmarshaller<String> {
  public String parseNull(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Always null: the value, reader and context are all ignored.
    return null;
  }

  @Override
  public String unmarshal(String aLexicalValue, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Delegates, so `unmarshal` also always yields null.
    return parseNull(aLexicalValue, aReader, aContext);
  }
}

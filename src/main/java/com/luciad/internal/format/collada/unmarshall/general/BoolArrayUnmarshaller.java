/*
 * Reads a bool_array element into a BoolArray. Its id, name and count come from the inherited
 * NamedElementUnmarshaller attribute handling. The element text is then read as one string, turned
 * into a boolean array by BoolArrayParser and stored as the values.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.BoolArray;
import com.luciad.internal.format.collada.unmarshall.BoolArrayParser;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class BoolArrayUnmarshaller extends NamedElementUnmarshaller {

  public BoolArrayUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }
  
  protected void readBoolArray(BoolArray aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    String text = TLinXMLStreamUtil.readText(aReader);
    // A new parser is created for each element, so no parse state carries over from one array to
    // the next.
    boolean[] values = new BoolArrayParser().parseBoolArray(text, aReader, aContext);
    aResult.setValues(values);
  }
  
  protected BoolArray createBoolArray() {
    return new BoolArray();
  }
  
  @Override
  protected Object createObject() {
    return createBoolArray();
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readBoolArray((BoolArray)o, reader, context);
  }
}

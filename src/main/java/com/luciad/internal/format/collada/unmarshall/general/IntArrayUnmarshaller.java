/*
 * Reads an int_array element into an IntArray. readIntArrayAttributes applies the inherited id,
 * name and count handling and then sets the minInclusive and maxInclusive bounds. readIntArray
 * parses the element text with IntArrayParser into the values. Both readAttributes and the
 * NamedElement overload of readContent lead to the attribute method.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.IntArray;
import com.luciad.internal.format.collada.elements.general.NamedElement;
import com.luciad.internal.format.collada.unmarshall.IntArrayParser;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class IntArrayUnmarshaller extends NamedElementUnmarshaller {

  public IntArrayUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }
    
  protected void readIntArray(IntArray aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    String text = TLinXMLStreamUtil.readText(aReader);
    int[] values = new IntArrayParser().parseIntArray(text, aReader, aContext);
    aResult.setValues(values);
  }
  
  protected void readIntArrayAttributes(IntArray aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // This super call binds to the NamedElement overload in NamedElementUnmarshaller rather than
    // this class's override, so it does not recurse.
    super.readContent(aResult, aReader, aContext);
    
    String minInclusive = aReader.getAttributeValue("", "minInclusive");
    String maxInclusive = aReader.getAttributeValue("", "maxInclusive");

    // Missing bounds widen to the full int range: with no minInclusive the minimum is
    // Integer.MIN_VALUE, and with no maxInclusive the maximum is Integer.MAX_VALUE.
    aResult.setMin(minInclusive == null ? Integer.MIN_VALUE : Integer.parseInt(minInclusive));
    aResult.setMax(maxInclusive == null ? Integer.MAX_VALUE : Integer.parseInt(maxInclusive));
  }
  
  protected IntArray createIntArray() {
    return new IntArray();
  }

  @Override
  protected void readContent(NamedElement aResult, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readIntArrayAttributes((IntArray)aResult, reader, context);
  }

  @Override
  protected Object createObject() {
    return createIntArray();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readIntArrayAttributes((IntArray)o, reader, context);
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readIntArray((IntArray)o, reader, context);
  }
}

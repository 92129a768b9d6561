/*
 * Reads a float_array element into a FloatArray. readFloatArrayAttributes first applies the
 * inherited id, name and count handling, then sets digits and magnitude, each defaulting to 6 when
 * the attribute is absent. The element text is parsed into doubles by DoubleArrayUnmarshaller and
 * stored as the values. Both readAttributes and the NamedElement overload of readContent lead to
 * the attribute method, while the Object overload of readContent reads the text.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.FloatArray;
import com.luciad.internal.format.collada.elements.general.NamedElement;
import com.luciad.internal.format.collada.unmarshall.DoubleArrayUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class FloatArrayUnmarshaller extends NamedElementUnmarshaller {

  public FloatArrayUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }
    
  protected void readFloatArray(FloatArray aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    String text = TLinXMLStreamUtil.readText(aReader);
    double[] values = new DoubleArrayUnmarshaller().parseDoubleArray(text, aReader, aContext);
    aResult.setValues(values);
  }
  
  protected void readFloatArrayAttributes(FloatArray aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // This super call binds to the NamedElement overload in NamedElementUnmarshaller, not to this
    // class's override, so it does not recurse back into this method.
    super.readContent(aResult, aReader, aContext);

    String digits = aReader.getAttributeValue("", "digits");
    String magnitude = aReader.getAttributeValue("", "magnitude");

    // Short.parseShort throws NumberFormatException for a value that is present but not a valid
    // short, for example digits="40000", which exceeds 32767.
    aResult.setDigits((digits == null ? 6 : Short.parseShort(digits)));
    aResult.setMagnitude((magnitude == null ? 6 : Short.parseShort(magnitude)));
  }

  protected FloatArray createFloatArray() {
    return new FloatArray();
  }

  @Override
  protected void readContent(NamedElement aResult, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readFloatArrayAttributes((FloatArray)aResult, reader, context);
  }

  @Override
  protected Object createObject() {
    return createFloatArray();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readFloatArrayAttributes((FloatArray)o, reader, context);
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readFloatArray((FloatArray)o, reader, context);
  }
}

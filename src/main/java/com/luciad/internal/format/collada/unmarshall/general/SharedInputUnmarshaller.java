/*
 * Reads an input element that carries an offset into an InputLocalOffset, through the
 * readAttributes hook only. All four attributes are fetched first, then offset is parsed, the
 * semantic is converted through fromXmlValue, source is stored as read and set is parsed, with a
 * default when absent.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.InputLocalOffset;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads an input with an offset, for use inside a primitive; offset is mandatory and set is
 * optional.
 */
public class SharedInputUnmarshaller extends AbstractTypeUnmarshaller {

  public SharedInputUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readSharedInput(InputLocalOffset aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Because offset is parsed before any setter runs, a missing or non-numeric offset fails
    // before the object is changed.
    String offset = aReader.getAttributeValue("", "offset");
    ColladaConstants.ColladaSemantic semantic = ColladaConstants.ColladaSemantic.fromXmlValue(aReader.getAttributeValue("", "semantic"));
    String source = aReader.getAttributeValue("", "source");
    String set = aReader.getAttributeValue("", "set");

    // A missing offset makes Integer.parseInt throw NumberFormatException.
    aResult.setOffset(Integer.parseInt(offset));
    aResult.setSemantic(semantic);
    // source keeps the attribute text as read, without resolving it.
    aResult.setSource(source);
    // set is -1 when the attribute is absent.
    aResult.setSet(set == null ? -1 : Integer.parseInt(set));
  }

  /**
   * Protected factory that a subclass can override to supply another InputLocalOffset.
   */
  protected InputLocalOffset createSharedInput() {
    return new InputLocalOffset();
  }

  @Override
  protected Object createObject() {
    return createSharedInput();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readSharedInput((InputLocalOffset)o, reader, context);
  }
}

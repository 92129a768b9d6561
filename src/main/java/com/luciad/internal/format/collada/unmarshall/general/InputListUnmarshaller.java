/*
 * Reads an element holding param children into an Accessor. readInputAttributes takes count,
 * offset (default 0), source and stride (default 1) from the start tag. readInputs then walks the
 * children, unmarshalling each param element as a Param, appending it in document order and
 * skipping anything else.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.general.Accessor;
import com.luciad.internal.format.collada.elements.general.Param;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class InputListUnmarshaller extends AbstractTypeUnmarshaller {

  public InputListUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readInputs(Accessor aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {
      // Params are matched on their full qualified name, so an element with the same local name in
      // another namespace is skipped.
      if (aReader.getName().equals(ColladaConstants.PARAM_ELEMENT.getElementNames()[0])) {
        // READ THE PARAM //
        Param param = (Param) unmarshalElement(aReader, Param.class, aContext);
        aResult.addParam(param);
      } else {
        skipElement(aReader);
      }
      // nextTag moves to the next sibling's start tag or to the enclosing end tag, which ends the
      // loop.
      aReader.nextTag();
    }
  }

  protected void readInputAttributes(Accessor aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // count has no default: when it is missing, getAttributeValue returns null and
    // Integer.parseInt throws NumberFormatException.
    aResult.setCount(Integer.parseInt(aReader.getAttributeValue("", "count")));
    String offset = aReader.getAttributeValue("", "offset");
    aResult.setOffset(offset == null ? 0 : Integer.parseInt(offset));
    // source is stored as read and stays null when absent, with no default applied.
    aResult.setSource(aReader.getAttributeValue("", "source"));
    String stride = aReader.getAttributeValue("", "stride");
    aResult.setStride(stride == null ? 1 : Integer.parseInt(stride));
  }

  protected Accessor createInputList() {
    return new Accessor();
  }

  @Override
  protected Object createObject() {
    return createInputList();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readInputAttributes((Accessor) o, reader, context);
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readInputs((Accessor) o, reader, context);
  }
}

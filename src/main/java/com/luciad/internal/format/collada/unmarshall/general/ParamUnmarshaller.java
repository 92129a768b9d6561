/*
 * Reads a param element into a Param. readParamAttributes copies name, sid, type and semantic from
 * the start tag, and each stays null when the attribute is absent. readParam consumes and discards
 * every child element without storing anything from it. Both methods are reached through the
 * base-class hooks readAttributes and readContent.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.Param;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Pull Unmarshaller for a collada Param element.
 */
public final class ParamUnmarshaller extends AbstractTypeUnmarshaller {

  public ParamUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readParam(Param aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    
    // Children are discarded one at a time, and nextTag moves to the next sibling's start tag or
    // to the param end tag, which ends the loop.
    while (aReader.isStartElement()) {
      skipElement(aReader);
      aReader.nextTag();
    }
  }

  protected void readParamAttributes(Param aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    aResult.setName(aReader.getAttributeValue("", "name"));
    aResult.setSid(aReader.getAttributeValue("", "sid"));
    aResult.setType(aReader.getAttributeValue("", "type"));
    aResult.setSemantic(aReader.getAttributeValue("", "semantic"));
  }

  protected Param createParam() {
    return new Param();
  }

  @Override
  protected Object createObject() {
    return createParam();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readParamAttributes((Param)o, reader, context);
  }

  @Override
  protected void readContent(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readParam((Param)o, reader, context);
  }
}

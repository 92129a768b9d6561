/*
 * Builds an ImageInfo from the url, sid and name attributes of an instance element's start tag.
 * Only readAttributes is overridden, so the element's content is left to the base class.
 */
package com.luciad.internal.format.collada.unmarshall.general;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.general.ImageInfo;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class InstanceUnmarshaller extends AbstractTypeUnmarshaller {

  public InstanceUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void readInstance(ImageInfo aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Each value is stored as read, and a missing attribute yields null rather than a default.
    aResult.setUrl(aReader.getAttributeValue("", "url"));
    aResult.setSid(aReader.getAttributeValue("", "sid"));
    aResult.setName(aReader.getAttributeValue("", "name"));
  }

  protected ImageInfo createInstance() {
    return new ImageInfo();
  }

  @Override
  protected Object createObject() {
    return createInstance();
  }

  @Override
  protected void readAttributes(Object o, XMLStreamReader reader, ILcdXMLDocumentContext context) throws XMLStreamException {
    readInstance((ImageInfo)o, reader, context);
  }
}

/*
 * Reads a texture reference into a CommonColorOrTextureTexture: the texture and texcoord
 * attributes become its two strings, and every child element is skipped. Skipping still walks the
 * reader past each child, so the reader ends on this element's end tag.
 */
package com.luciad.internal.format.collada.unmarshall.effects;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.effects.CommonColorOrTextureTexture;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for the {@link com.luciad.internal.format.collada.elements.effects.CommonColorOrTextureTexture} type.
 */
public class TextureUnmarshaller extends AbstractTypeUnmarshaller<CommonColorOrTextureTexture> {

  public TextureUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  @Override
  protected void readAttributes(CommonColorOrTextureTexture aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // StAX returns null for an absent attribute, so either value may be null on the result.
    aResult.setTexture(aReader.getAttributeValue("", "texture"));
    aResult.setTexCoord(aReader.getAttributeValue("", "texcoord"));
  }

  @Override
  protected void readContent(CommonColorOrTextureTexture aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // all child elements are skipped
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // Each child is consumed and dropped; nextTag then lands on the next child or on this
    // element's end tag.
    while (aReader.isStartElement()) {
      skipElement(aReader);
      aReader.nextTag();
    }
  }

  /**
   * Protected factory that createObject delegates to.
   */
  protected CommonColorOrTextureTexture createTexture() {
    return new CommonColorOrTextureTexture();
  }

  @Override
  protected CommonColorOrTextureTexture createObject() {
    return createTexture();
  }
}

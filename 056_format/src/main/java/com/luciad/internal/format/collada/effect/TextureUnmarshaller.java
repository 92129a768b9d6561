/*
 * Reads a texture element into a ParamPair from its texture and texcoord attributes only; every
 * child element is logged and skipped. unmarshalType calls readAttributes while the reader is
 * still on the start tag, and attributes can only be read there.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.document.model.ParamPair;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TextureUnmarshaller extends ElementUnmarshaller {

  public TextureUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
  }

  /**
   * Attributes are looked up with no namespace. XMLStreamReader returns null for an absent
   * attribute, so either half of the pair may be null.
   */
  protected void readAttributes(ParamPair toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    toSet.setFirst(aContext.getAttributeValue(XMLConstants.NULL_NS_URI, "texture"));
    toSet.setSecond(aContext.getAttributeValue(XMLConstants.NULL_NS_URI, "texcoord"));
  }

  protected void readContent(ParamPair toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aContext);

    // Children are consumed only to keep the reader in step, which leaves it on this element's end
    // tag when the loop ends.
    while (aContext.isStartElement()) {
      skipUnknown(aContext);
      aContext.nextTag();
    }
  }

  protected ParamPair createTexture() {
    return new ParamPair();
  }

  @Override
  protected Object createValue() {
    return createTexture();
  }

  @Override
  protected void readAttributes(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readAttributes((ParamPair) toSet, aContext, aH);
  }

  @Override
  protected void readContent(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readContent((ParamPair) toSet, aContext, aH);
  }

}

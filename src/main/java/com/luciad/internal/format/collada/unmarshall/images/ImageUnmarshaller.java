/*
 * Decodes an image element into an Image, taking its id and format attributes and the text of its
 * init_from child. A non-null id also registers the Image in the document context at global scope,
 * so other parts of the document can look it up by that id. Any other child is skipped.
 */
package com.luciad.internal.format.collada.unmarshall.images;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.elements.images.Image;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for image type elements.
 */
public class ImageUnmarshaller extends AbstractTypeUnmarshaller {

  public ImageUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void parseChildren(Image aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {

      // The child is matched against a QName built here from the COLLADA namespace URI and the
      // local name init_from, not against a ColladaConstants entry. An init_from in any other
      // namespace is therefore skipped.
      if (aReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "init_from"))) {
        // getElementText reads text-only content and leaves the reader on the child's end tag,
        // from which nextTag moves on. Trimming strips surrounding whitespace so the stored value
        // is bare.
        String initFrom = aReader.getElementText().trim();
        aResult.setInitFrom(initFrom);
      } else {
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void parseAttributes(Image aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {

    String id = aReader.getAttributeValue("", "id");
    aResult.setId(id);
    // Only an image that has an id is put into the context, since the id is the lookup key. The
    // format is still recorded either way.
    if (id != null) {
      aContext.put(id, ILcdXMLDocumentContext.Scope.GLOBAL, aResult);
    }
    String format = aReader.getAttributeValue("", "format");
    aResult.setFormat(format);
  }

  protected Image newImage() {
    return new Image();
  }

  @Override
  protected Object createObject() {
    return newImage();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((Image) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((Image) aObject, aReader, aContext);
  }
}

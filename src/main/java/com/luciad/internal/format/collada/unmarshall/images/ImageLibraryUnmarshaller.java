/*
 * Decodes an image library element into an ImageElement. Its id and name attributes are copied
 * onto the result, and each image child is decoded through unmarshalElement as an Image and added
 * to it. Other children are skipped. The overrides map the generic hooks onto these typed methods
 * by casting the untyped object to ImageElement.
 */
package com.luciad.internal.format.collada.unmarshall.images;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.images.Image;
import com.luciad.internal.format.collada.elements.images.ImageElement;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for elements of type <code>LibraryType</code>.
 */
public class ImageLibraryUnmarshaller extends AbstractTypeUnmarshaller {

  public ImageLibraryUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void parseChildren(ImageElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    // Images are added in document order. For a library with no children the reader already sits
    // on the end tag, the loop body never runs, and no images are added.
    while (aReader.isStartElement()) {

      if (aReader.getName().equals((ColladaConstants.IMAGE_ELEMENT.getElementNames())[0])) {
        Image image = (Image) unmarshalElement(aReader, Image.class, aContext);
        aResult.addImage(image);
      } else {
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void parseAttributes(ImageElement aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A missing attribute yields null, which is stored as is. Unlike a single image, the library
    // itself is not put into the document context.
    aResult.setId(aReader.getAttributeValue("", "id"));
    aResult.setName(aReader.getAttributeValue("", "name"));
  }

  /**
   * Factory for the result object that createObject returns.
   */
  protected ImageElement newImageLibrary() {
    return new ImageElement();
  }

  @Override
  protected Object createObject() {
    return newImageLibrary();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((ImageElement) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((ImageElement) aObject, aReader, aContext);
  }
}

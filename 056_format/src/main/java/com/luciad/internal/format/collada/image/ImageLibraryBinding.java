/*
 * Reads an image library element into an ImageLibrary. The id and name are copied from its
 * attributes, and each image child is unmarshalled to an Asset and added with addAsset in document
 * order. Any other child is skipped. The Object-typed overrides cast the value to ImageLibrary and
 * forward to the typed overloads.
 */
package com.luciad.internal.format.collada.image;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.collada.document.image.Asset;
import com.luciad.internal.format.collada.document.image.ImageLibrary;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ImageLibraryBinding extends ElementUnmarshaller {

  public ImageLibraryBinding(SchemaContext schemaContext) {
    super(schemaContext);
  }

  protected void parseChildren(ImageLibrary aImageLibrary, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    // This moves to the first child tag. An empty library reaches its end tag at once, so the loop
    // adds nothing.
    TLinXMLStreamUtil.nextTag(aStreamReader);
    while (aStreamReader.isStartElement()) {
      // Only the first QName of IMAGE is compared, so an image under another of its names is
      // skipped rather than added.
      if (aStreamReader.getName().equals(ElementNames.IMAGE.getQNames()[0])) {
        aImageLibrary.addAsset(unmarshalChild(aStreamReader, Asset.class, aBindingContext)); //this will add to the library
      } else {
        // Between children the reader moves on to the next sibling's start tag or to the library's
        // end tag, which ends the loop; whitespace and comments between them are passed over.
        skipUnknown(aStreamReader);
      }
      //look for next open/close tag
      aStreamReader.nextTag();
    }
  }

  protected void parseAttributes(ImageLibrary aImageLibrary, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    // An attribute missing from the element is stored as null.
    aImageLibrary.setId(aStreamReader.getAttributeValue("", "id"));
    aImageLibrary.setName(aStreamReader.getAttributeValue("", "name"));
  }

  protected ImageLibrary createImageLibrary() {
    return new ImageLibrary();
  }

  @Override
  protected Object createValue() {
    return createImageLibrary();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseAttributes((ImageLibrary) aValue, aStreamReader, aBindingContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseChildren((ImageLibrary) aValue, aStreamReader, aBindingContext);
  }
}

/*
 * Reads an image element into an Asset. The id is stored and, when present, registered in the
 * binding context as an ID_REFERENCE. The format attribute is copied, and the text of an init_from
 * child becomes the asset's init-from value. Any other child is skipped. The Object-typed
 * overrides cast the value to Asset and forward to the typed overloads.
 */
package com.luciad.internal.format.collada.image;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.collada.document.image.Asset;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ImageBinding extends ElementUnmarshaller {

  public ImageBinding(SchemaContext schemaContext) {
    super(schemaContext);
  }

  protected void parseChildren(Asset aImage, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    // For an image with no children, the reader reaches its end tag here and the loop does
    // nothing.
    TLinXMLStreamUtil.nextTag(aStreamReader);
    while (aStreamReader.isStartElement()) {
      // The init_from name is built here with a fixed namespace rather than taken from
      // ElementNames, and a new QName is made for each child compared.
      if (aStreamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "init_from"))) {
        // getElementText reads the text and leaves the reader on the init_from end tag, as the
        // loop requires; it throws if init_from holds child elements. The trim turns "  a.png\n"
        // into "a.png". Each further init_from calls setInitFrom again.
        aImage.setInitFrom(aStreamReader.getElementText().trim());

      } else {
        skipUnknown(aStreamReader);
      }
      //look for next open/close tag
      aStreamReader.nextTag();
    }
  }

  protected void parseAttributes(Asset aImage, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    String id = aStreamReader.getAttributeValue("", "id");
    aImage.setId(id);
    // The id is the registration key, so an image without one is still stored but not registered.
    if (id != null) {
      aBindingContext.register(id, BindingConstants.ID_REFERENCE, aImage);
    }
    aImage.setFormat(aStreamReader.getAttributeValue("", "format"));
  }

  protected Asset createImage() {
    return new Asset();
  }

  @Override
  protected Object createValue() {
    return createImage();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseAttributes((Asset) aValue, aStreamReader, aBindingContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseChildren((Asset) aValue, aStreamReader, aBindingContext);
  }
}

/*
 * Builds an Image from the url, sid and name attributes of an image element. Only the attribute
 * hook is overridden, so children are left to the base ElementUnmarshaller.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.model.elements.Image;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ImageBinding extends ElementUnmarshaller {
  public ImageBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newImage();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readImage((Image)aValue, aReader, aContext);
  }

  /**
   * Each attribute is stored exactly as read and is null when absent. None is required, parsed or
   * checked.
   */
  protected void readImage(Image aImage, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    aImage.setUrl(aReader.getAttributeValue("", "url"));
    aImage.setSid(aReader.getAttributeValue("", "sid"));
    aImage.setName(aReader.getAttributeValue("", "name"));
  }

  protected Image newImage() {
    return new Image();
  }
}

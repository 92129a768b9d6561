/*
 * Reads an element into a Surface. The type attribute becomes a SurfaceType through fromLabel, and
 * the trimmed text of init_from and format children, matched in the COLLADA namespace, fills the
 * init format and format fields. Other children are skipped. The Object-typed overrides cast to
 * the Surface that createValue produces.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.document.model.Surface;
import com.luciad.internal.format.document.model.SurfaceType;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SurfaceReader extends ElementUnmarshaller {

  public SurfaceReader(SchemaContext schemaContext) {
    super(schemaContext);
  }

  @Override
  protected Object createValue() {
    return createSurface();
  }

  protected void readContents(Surface surface, XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(streamReader);

    // Children are handled in document order; if init_from or format appears more than once, its
    // setter is called again for each occurrence.
    while (streamReader.isStartElement()) {
      if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "init_from"))) {
        // Trimming drops the whitespace and line breaks that often surround element text in
        // formatted XML.
        surface.setInitFormat(streamReader.getElementText().trim());
      } else if (streamReader.getName().equals(new QName("http://www.collada.org/2005/11/COLLADASchema", "format"))) {
        surface.setFormat(streamReader.getElementText().trim());
      } else {
        //not supported element
        skipUnknown(streamReader);
      }
      // Each getElementText leaves the reader on the child's end tag, so this call reaches the
      // next child or the surface's end tag.
      streamReader.nextTag();
    }
  }

  protected void readAttributes(Surface surface, XMLStreamReader streamReader, BindingContext bindingContext) throws XMLStreamException {
    // Only an unprefixed type attribute is read; when it is absent, null is passed to fromLabel.
    surface.setSurfaceType(SurfaceType.fromLabel(streamReader.getAttributeValue("", "type")));
  }

  protected Surface createSurface() {
    return new Surface();
  }

  @Override
  protected void readAttributes(Object object, XMLStreamReader streamReader,
                                BindingContext bindingContext) throws XMLStreamException {
    readAttributes((Surface) object, streamReader, bindingContext);
  }

  @Override
  protected void readContents(Object object, XMLStreamReader streamReader,
                              BindingContext bindingContext) throws XMLStreamException {
    readContents((Surface) object, streamReader, bindingContext);
  }
}

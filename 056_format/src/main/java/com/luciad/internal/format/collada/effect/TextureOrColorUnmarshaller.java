/*
 * Reads a colour-or-texture element into a new FloatSource. A texture child becomes a ParamPair, a
 * color child becomes a double array, and a reference child becomes a string. Each child is read
 * through the schema binding registered for its element name and value class.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.document.model.FloatSource;
import com.luciad.internal.format.document.model.ParamPair;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TextureOrColorUnmarshaller extends ElementUnmarshaller {

  public TextureOrColorUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
  }

  /**
   * getSchemaFor is called for every matching child instead of being cached as in
   * NewParamUnmarshaller. Several children may be present, and each one sets its own field.
   */
  protected void readContent(FloatSource toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aContext);

    while (aContext.isStartElement()) {
      if (aContext.getName().equals(ElementNames.TEXTURE.getNames()[0])) {
        toSet.setPair(
                (ParamPair) getSchemaFor(ElementNames.TEXTURE, ParamPair.class).unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(ElementNames.COLOR.getName())) {
        toSet.setValues(
                (double[]) getSchemaFor(ElementNames.COLOR, double[].class).unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(ElementNames.REFERENCE.getNames()[0])) {
        toSet.setReference(
                (String) getSchemaFor(ElementNames.REFERENCE, String.class).unmarshalType(null, aContext, aH));
      } else {
        skipUnknown(aContext);
      }
      // Advances past the child's end tag to the next sibling start tag or to this element's end
      // tag, which stops the loop.
      aContext.nextTag();
    }
  }

  protected FloatSource createColor() {
    return new FloatSource();
  }

  @Override
  protected Object createValue() {
    return createColor();
  }

  @Override
  protected void readContent(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readContent((FloatSource) toSet, aContext, aH);
  }
}

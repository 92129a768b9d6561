/*
 * Reads an element that holds either a literal float or a reference to one into a new
 * ReferencedValue. unmarshalType creates the value through createValue, then calls the
 * Object-typed readContent, which casts the value and forwards it to the typed overload that walks
 * the children.
 */
package com.luciad.internal.format.collada.effect;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.document.model.ReferencedValue;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class FloatParamUnmarshaller extends ElementUnmarshaller {

  public FloatParamUnmarshaller(SchemaContext aSchema) {
    super(aSchema);
  }

  /**
   * Each matching child calls its setter, so a float and a reference can both be set, and a
   * repeated child calls the setter again with the later value.
   */
  protected void readContent(ReferencedValue toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aContext);

    while (aContext.isStartElement()) {
      if (aContext.getName().equals(ElementNames.FLOAT.getName())) {
        toSet.setValue(
                (Double) getSchemaFor(ElementNames.FLOAT, Double.class).unmarshalType(null, aContext, aH));
      } else if (aContext.getName().equals(ElementNames.FLOAT_REFERENCE.getNames()[0])) {
        toSet.setReference(
                (String) getSchemaFor(ElementNames.FLOAT_REFERENCE, String.class).unmarshalType(null, aContext, aH));
      } else {
        skipUnknown(aContext);
      }
      // Moves past the finished child to the next sibling start tag or to the parent's end tag,
      // which ends the loop.
      aContext.nextTag();
    }
  }

  protected ReferencedValue createFloatParam() {
    return new ReferencedValue();
  }

  @Override
  protected Object createValue() {
    return createFloatParam();
  }

  @Override
  protected void readContent(Object toSet, XMLStreamReader aContext, BindingContext aH) throws XMLStreamException {
    readContent((ReferencedValue) toSet, aContext, aH);
  }
}

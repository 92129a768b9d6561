/*
 * Builds a TechniqueCommon from its accessor child, which is unmarshalled through unmarshalChild
 * as an Accessor, and skips every other child. Only the children hook is overridden.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.model.elements.Accessor;
import com.luciad.internal.format.collada.model.elements.TechniqueCommon;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TechniqueCommonBinding extends ElementUnmarshaller {
  public TechniqueCommonBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newTechniqueCommon();
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((TechniqueCommon)aValue, aReader, aContext);
  }

  @SuppressWarnings("unchecked")
  protected void readChildren(TechniqueCommon aTechniqueCommon, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);
    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ElementNames.ACCESSOR.getQualifiedNames()[0])) {
        aTechniqueCommon.setAccessor(unmarshalChild(aReader, Accessor.class, aContext));
      }
      else {
        skipUnknown(aReader);
      }
      aReader.nextTag();
    }
  }

  protected TechniqueCommon newTechniqueCommon() {
    return new TechniqueCommon();
  }
}

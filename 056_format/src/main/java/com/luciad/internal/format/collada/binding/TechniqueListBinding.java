/*
 * Builds an Extra by collecting its extra param children. Each one is unmarshalled through a
 * schema element that is resolved on first use and then cached, and other children are skipped.
 * Only the children hook is overridden.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.model.elements.Extra;
import com.luciad.internal.format.collada.model.elements.ExtraParam;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.XmlReaderUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TechniqueListBinding extends ElementUnmarshaller {
  public TechniqueListBinding(SchemaContext aGeneratorContext) {
    super(aGeneratorContext);
  }

  @Override
  protected Object createValue() {
    return newTechniqueList();
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((Extra)aValue, aReader, aContext);
  }

  @SuppressWarnings("unchecked")
  protected void readChildren(Extra aTechniqueList, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    XmlReaderUtil.ensureAtTag(aReader);

    while (aReader.isStartElement()) {
      if (aReader.getName().equals(ElementNames.EXTRA_PARAM.getQualifiedNames()[0])) {
        // The raw binder returns an Object, so the result is cast to ExtraParam.
        aTechniqueList.addExtraParam((ExtraParam)getTechniqueBinder().unmarshalType(null, aReader, aContext));
      }
      else {
        skipUnknown(aReader);
      }
      aReader.nextTag();
    }
  }

  protected Extra newTechniqueList() {
    return new Extra();
  }

  /**
   * Raw schema element for extra param children, null until the first one is met and then reused
   * for every later element read by this binding.
   */
  private TLcdXMLSchemaElement techniqueBinder;

  private TLcdXMLSchemaElement getTechniqueBinder() {
    if (techniqueBinder == null) {
      techniqueBinder = getSchemaFor(ElementNames.EXTRA_PARAM, ExtraParam.class);
    }
    return techniqueBinder;
  }
}

/*
 * Reads a technique element into a Technique. The id and name attributes are copied, and an id
 * that is present is registered in the binding context. Each parameter child is unmarshalled to an
 * EffectParam and added in document order, and any other child is skipped. The Object-typed
 * overrides cast the value to Technique and forward to the typed overloads.
 */
package com.luciad.internal.format.collada.effect2;

import com.luciad.format.xml.bind.BindingConstants;
import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.collada.document.effect.EffectParam;
import com.luciad.internal.format.collada.document.effect.Technique;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class TechniqueBinding extends ElementUnmarshaller {


  public TechniqueBinding(SchemaContext schemaContext) {
    super(schemaContext);
  }

  protected void parseChildren(Technique aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    // For a technique with no children, the reader reaches the end tag here and the loop adds no
    // parameter.
    TLinXMLStreamUtil.nextTag(aStreamReader);
    while (aStreamReader.isStartElement()) {
      // Only the first QName of EFFECT_PARAM is compared; any other child, including a parameter
      // under another of its names, goes to skipUnknown.
      if (aStreamReader.getName().equals(ElementNames.EFFECT_PARAM.getQNames()[0])) {
        aValue.addEffectParam(unmarshalChild(aStreamReader, EffectParam.class, aBindingContext));
      } else {
        skipUnknown(aStreamReader);
      }
      // This steps past the child's end tag to the next sibling, or to the technique's end tag,
      // where isStartElement turns false.
      aStreamReader.nextTag();//look for next open/close tag
    }
  }

  protected void parseAttributes(Technique aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    String id = aStreamReader.getAttributeValue("", "id");
    aValue.setId(id);
    aValue.setName(aStreamReader.getAttributeValue("", "name"));

    // Registration happens while the attributes are read, before any child is parsed. Because the
    // id is the key, a technique without an id is simply left unregistered.
    if (id != null) {
      aBindingContext.register(id, BindingConstants.ID_REFERENCE, aValue);
    }
  }

  protected Technique createTechnique() {
    return new Technique();
  }

  @Override
  protected Object createValue() {
    return createTechnique();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseAttributes((Technique) aValue, aStreamReader, aBindingContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseChildren((Technique) aValue, aStreamReader, aBindingContext);
  }
}

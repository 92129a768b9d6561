/*
 * Reads an effect element from a StAX stream into an Effect. The id and name attributes are copied
 * onto it, each technique child is unmarshalled to a Technique and added to it, and any other
 * child is skipped. The Object-typed overrides at the end cast the value to Effect and forward to
 * the typed overloads, so any other value type raises a ClassCastException.
 */
package com.luciad.internal.format.collada.effect2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.collada.document.effect.Effect;
import com.luciad.internal.format.collada.document.effect.Technique;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EffectBinding extends ElementUnmarshaller {


  public EffectBinding(SchemaContext schemaContext) {
    super(schemaContext);
  }

  protected void parseChildren(Effect aEffect, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    // The loop below stops at the first tag that is not a start tag; for an effect with no
    // children that happens at once, so no technique is added.
    TLinXMLStreamUtil.nextTag(aStreamReader);
    while (aStreamReader.isStartElement()) {
      // Only the first of the QNames that TECHNIQUE returns is compared, so a technique under any
      // other of its names is skipped rather than read.
      if (aStreamReader.getName().equals(ElementNames.TECHNIQUE.getQNames()[0])) {
        aEffect.addTechnique(unmarshalChild(aStreamReader, Technique.class, aBindingContext));
      } else {
        skipUnknown(aStreamReader);
      }
      // Each branch must leave the reader on the child's end tag; nextTag then steps to the next
      // sibling or to the effect's own end tag, passing over whitespace and comments and throwing
      // on any other text.
      aStreamReader.nextTag();//look for next open/close tag
    }
  }

  protected void parseAttributes(Effect aEffect, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    aEffect.setId(aStreamReader.getAttributeValue("", "id"));
    aEffect.setName(aStreamReader.getAttributeValue("", "name"));
  }

  /**
   * createValue calls this, so a subclass can override it to supply an Effect subtype.
   */
  protected Effect createEffect() {
    return new Effect();
  }

  @Override
  protected Object createValue() {
    return createEffect();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseAttributes((Effect) aValue, aStreamReader, aBindingContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseChildren((Effect) aValue, aStreamReader, aBindingContext);
  }
}

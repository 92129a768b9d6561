/*
 * Reads an element into an Asset whose only captured content is a Value child. Children that match
 * the effect-value name are decoded by the schema element for the value type and stored with
 * setValue, and all other children are skipped. The schema element is looked up on first use and
 * cached in childReader, so later children reuse it.
 */
package com.luciad.internal.format.collada.binding2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.collada.document.common.Value;
import com.luciad.internal.format.collada.document.effect.Asset;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EffectReader extends ElementUnmarshaller {

  /**
   * Null until getChildReader first runs, then reused for every later matching child handled by
   * this instance.
   */
  private TLcdXMLSchemaElement childReader;

  public EffectReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readChildren(Asset aAsset, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      QName name = aReader.getName();

      if (name.equals(ElementNames.EFFECT_VALUE.getNames()[0])) {
        // unmarshalType receives null as its first argument. The cast requires the value-type
        // schema to produce a Value, otherwise a ClassCastException is thrown here.
        aAsset.setValue((Value)getChildReader().unmarshalType(null, aReader, aContext));

      }
      else {
        skipUnknown(aReader);
      }
      aReader.nextTag();
    }
  }

  protected Asset createEffect() {
    return new Asset();
  }

  private TLcdXMLSchemaElement getChildReader() {
    // Lazy lookup: getSchemaFor runs at most once per reader, on the first matching child.
    if (childReader == null) {
      childReader = getSchemaFor(ElementNames.VALUE_TYPE, Value.class);
    }
    return childReader;
  }

  @Override
  protected Object createObject() {
    return createEffect();
  }

  @Override
  protected void unmarshalChildren(Object aObject, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readChildren((Asset) aObject, aReader, aContext);
  }
}

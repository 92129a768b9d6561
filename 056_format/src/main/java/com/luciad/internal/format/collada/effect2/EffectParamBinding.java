/*
 * Reads a parameter element into an EffectParam. The sid, url and name attributes are copied as
 * they are, which is null when one is absent. A setparam child is unmarshalled through a schema
 * element that is fetched on first use and stored with setSetParam, and any other child is
 * skipped. The Object-typed overrides cast the value to EffectParam and forward to the typed
 * overloads.
 */
package com.luciad.internal.format.collada.effect2;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.collada.ElementNames;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.internal.format.collada.document.effect.EffectParam;
import com.luciad.internal.format.collada.document.effect.SetParam;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class EffectParamBinding extends ElementUnmarshaller {


  /**
   * Cached schema element for SET_PARAM; it stays null until getSetParamBinding first runs.
   */
  private TLcdXMLSchemaElement setParamBinding;

  public EffectParamBinding(SchemaContext schemaContext) {
    super(schemaContext);
  }

  protected void parseChildren(EffectParam aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aStreamReader);
    while (aStreamReader.isStartElement()) {
      // This matches with getQName rather than the first of getQNames. If several setparam
      // children occur, each one is passed to setSetParam in turn.
      if (aStreamReader.getName().equals(ElementNames.SET_PARAM.getQName())) {
        // unmarshalType is called with null as its first argument and its result is cast to
        // SetParam, so a result of another type raises a ClassCastException.
        aValue.setSetParam((SetParam) getSetParamBinding().unmarshalType(null, aStreamReader, aBindingContext));
      } else {
        skipUnknown(aStreamReader);
      }
      // This relies on the branch above leaving the reader on the child's end tag, so it steps to
      // the next child or to the parameter's end tag.
      aStreamReader.nextTag();//look for next open/close tag
    }
  }

  protected void parseAttributes(EffectParam aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    aValue.setSid(aStreamReader.getAttributeValue("", "sid"));
    aValue.setUrl(aStreamReader.getAttributeValue("", "url"));
    aValue.setName(aStreamReader.getAttributeValue("", "name"));
  }

  protected EffectParam createEffectParam() {
    return new EffectParam();
  }

  /**
   * The schema is looked up on the first call and reused afterwards; if getSchemaFor returns null,
   * the lookup runs again on every call.
   */
  private TLcdXMLSchemaElement getSetParamBinding() {
    if (setParamBinding == null) {
      setParamBinding = getSchemaFor(ElementNames.SET_PARAM, SetParam.class);
    }
    return setParamBinding;
  }

  @Override
  protected Object createValue() {
    return createEffectParam();
  }

  @Override
  protected void parseAttributes(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseAttributes((EffectParam) aValue, aStreamReader, aBindingContext);
  }

  @Override
  protected void parseChildren(Object aValue, XMLStreamReader aStreamReader, BindingContext aBindingContext) throws XMLStreamException {
    parseChildren((EffectParam) aValue, aStreamReader, aBindingContext);
  }
}

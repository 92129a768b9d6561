/*
 * Base for type decoders that keep their decoded result in a ValueHolder held as the decoder's
 * per-context state. readValue, writeValue and decode all cast getState(context) to ValueHolder,
 * so the state for a context must be a ValueHolder, such as the one createHolder returns.
 * Subclasses store the result with writeValue while the superclass decode runs, and decode then
 * returns whatever the holder contains.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecodingContext;
import com.luciad.format.xml.XmlElementReader;
import com.luciad.format.xml.XmlTypeBinding;
import com.luciad.format.xml.decoder.AbstractTypeDecoder;
import com.luciad.format.xml.decoder.TypeDecoderContext;
import com.luciad.format.xml.decoder.XmlType;
import com.luciad.util.TypeInfo;

/**
 * This element holds its contents in a <code>ValueHolder</code> instance.
 */
public abstract class HolderElement extends AbstractTypeDecoder {

  public HolderElement(TypeDecoderContext context, XmlTypeBinding binding, XmlType xmlType, TLcdXMLName typeName, TLcdXMLName[] argNames) {
    super(context, binding, xmlType, typeName, argNames);
  }

  public HolderElement(TypeDecoderContext context, XmlTypeBinding binding, XmlType xmlType, TLcdXMLName typeName) {
    super(context, binding, xmlType, typeName);
  }

  /**
   * Always returns null here; the decoded result comes from the holder, not from this method.
   */
  protected Object createValue(XmlElementReader reader, TypeInfo typeInfo, XmlDecodingContext context) {
    return null;
  }

  protected Object createHolder() {
    return new ValueHolder();
  }

  protected Object readValue(XmlDecodingContext context) {
    ValueHolder holder = (ValueHolder) getState(context);
    return holder.getValue();
  }

  protected void writeValue(Object value, XmlDecodingContext context) {
    ValueHolder holder = (ValueHolder) getState(context);
    holder.setValue(value);
  }

  @Override
  public Object decode(XmlElementReader reader, XmlDecodingContext context) {
    // The holder is fetched before super.decode runs, so the value returned is whatever was
    // written into that same holder during decoding; if nothing was written, it is the holder's
    // earlier value, which is null for a new holder.
    ValueHolder holder = (ValueHolder) getState(context);
    super.decode(reader, context);
    return holder.getValue();
  }
}

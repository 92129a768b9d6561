package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.XmlName;
import com.luciad.format.xml.XmlTypeBinding;
import com.luciad.format.xml.XmlTypeDecoder;
import com.luciad.format.xml.decoder.TypeDecoderContext;
import com.luciad.format.xml.decoder.XmlType;

/**
 * Builds decoders for xs:boolean; a new decoder is made on each call while the factory itself
 * holds no state.
 */
class BooleanTypeFactory implements ValueTypeFactory {
  @Override
  public XmlTypeDecoder create(TypeDecoderContext igufContext, XmlTypeBinding binding, XmlType xmlType) {
    return new BooleanElement(igufContext, binding, xmlType, getTypeName(), getArgNames());
  }

  @Override
  public XmlName getTypeName() {
    // A new XmlName is created on every call, so callers should compare names by equality, not
    // identity.
    return XmlName.create("http://www.w3.org/2001/XMLSchema", "boolean");
  }

  @Override
  public XmlName[] getArgNames() {
    return null;
  }
}

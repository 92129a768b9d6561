package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.XmlName;
import com.luciad.format.xml.XmlTypeBinding;
import com.luciad.format.xml.XmlTypeDecoder;
import com.luciad.format.xml.decoder.TypeDecoderContext;
import com.luciad.format.xml.decoder.XmlType;

/**
 * Builds decoders for xs:double; a new decoder is made on each call.
 */
class DoubleTypeFactory implements ValueTypeFactory {

  @Override
  public XmlTypeDecoder create(TypeDecoderContext igufContext, XmlTypeBinding binding, XmlType xmlType) {
    return new DoubleElement(igufContext, binding, xmlType, getTypeName(), getArgNames());
  }

  @Override
  public XmlName getTypeName() {
    // A new XmlName is created on every call, so callers should compare names by equality, not
    // identity.
    return XmlName.create("http://www.w3.org/2001/XMLSchema", "double");
  }

  @Override
  public XmlName[] getArgNames() {
    return null;
  }
}

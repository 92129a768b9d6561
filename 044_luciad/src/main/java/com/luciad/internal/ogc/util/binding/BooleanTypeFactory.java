package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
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
  public TLcdXMLName getTypeName() {
    // A new TLcdXMLName is created on every call, so callers should compare names by equality, not
    // identity.
    return TLcdXMLName.getInstance("http://www.w3.org/2001/XMLSchema", "boolean");
  }

  @Override
  public TLcdXMLName[] getArgNames() {
    return null;
  }
}

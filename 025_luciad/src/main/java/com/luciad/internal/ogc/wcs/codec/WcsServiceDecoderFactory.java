/*
 * Builds WcsServiceDecoder instances, which set the process info, profile, geometry lists, named
 * geometry list and interpolation set on the current ServiceDetail from the matching children.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

/**
 * Decoder factory implementation for WcsService.
 */
class WcsServiceDecoderFactory implements DecoderFactory {

  @Override
  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new WcsServiceDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // WcsServiceDecoder includes this type name in the message of the IllegalArgumentException it
    // throws for an unexpected child.
    return ElementNames.SERVICE_DETAIL;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    return null;
  }
}

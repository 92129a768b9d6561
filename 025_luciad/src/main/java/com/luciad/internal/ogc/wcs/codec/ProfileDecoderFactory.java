/*
 * Builds ProfileDecoder instances, which set service metadata and a coverage set on the current
 * ServiceInfo; they are identified by the PROFILE_CONTAINER type and have no element names.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class ProfileDecoderFactory implements DecoderFactory {
  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new ProfileDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    // ProfileDecoder names this type when it rejects an unexpected child.
    return ElementNames.PROFILE_CONTAINER;
  }

  public TLcdXMLName[] getElementNames() {
    return null;
  }
}

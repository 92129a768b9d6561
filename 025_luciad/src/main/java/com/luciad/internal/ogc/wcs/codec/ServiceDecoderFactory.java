/*
 * Builds ServiceDecoder instances, which read title and version attributes and profile, service
 * info, operations, interpolation and envelope children into the current WcsCapabilities.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class ServiceDecoderFactory implements DecoderFactory {

  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new ServiceDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return null;
  }

  public TLcdXMLName[] getElementNames() {
    // ServiceDecoder's error message uses the last entry of this array, so it must not be empty.
    return new TLcdXMLName[]{ElementNames.SERVICE_CAPABILITIES};
  }

}

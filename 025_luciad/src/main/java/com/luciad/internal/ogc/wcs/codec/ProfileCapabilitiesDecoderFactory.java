/*
 * Builds ProfileCapabilitiesDecoder instances, which copy the title, summary and version
 * attributes and a section path child into the current ServiceProvider; the type name is null.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class ProfileCapabilitiesDecoderFactory implements DecoderFactory {
  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new ProfileCapabilitiesDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return null;
  }

  public TLcdXMLName[] getElementNames() {
    // The decoder's error message reads the last entry here, so it must stay non-empty.
    return new TLcdXMLName[]{ElementNames.SECTION_NAME};
  }

}

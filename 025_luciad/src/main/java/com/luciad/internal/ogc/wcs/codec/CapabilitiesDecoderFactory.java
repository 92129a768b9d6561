/*
 * Builds CapabilitiesDecoder instances, which are identified only by an element name because the
 * type name is null.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class CapabilitiesDecoderFactory implements DecoderFactory {

  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new CapabilitiesDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return null;
  }

  /**
   * The decoder's error message reads the last entry of this array, so it must stay non-empty.
   */
  public TLcdXMLName[] getElementNames() {
    return new TLcdXMLName[]{ElementNames.SUB_ELEMENT};
  }

}

/*
 * Builds ServiceIdentificationDecoder instances, which copy the XLink attributes of a META_ITEM
 * child onto the current ItemReference through IdentificationDecoder.copyIdentification; a null
 * attribute object leaves the reference unchanged.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class ServiceIdentificationDecoderFactory implements DecoderFactory {

  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new ServiceIdentificationDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return ElementNames.ITEM_LIST;
  }

  public TLcdXMLName[] getElementNames() {
    // Two element names are given, but the decoder's error message uses the type name, not these.
    return new TLcdXMLName[]{ElementNames.ITEM, ElementNames.FIRST_ITEM};
  }

}

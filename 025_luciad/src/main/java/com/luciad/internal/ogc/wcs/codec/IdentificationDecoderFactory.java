/*
 * Builds IdentificationDecoder instances, which set the first and second item references of the
 * current Item from FIRST_ITEM and SECOND_ITEM children.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class IdentificationDecoderFactory implements DecoderFactory {

  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new IdentificationDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return ElementNames.ITEM_LIST;
  }

  public TLcdXMLName[] getElementNames() {
    // A fresh array is built on each call, so changing it does not affect later decoders.
    return new TLcdXMLName[]{ElementNames.ITEM};
  }

}

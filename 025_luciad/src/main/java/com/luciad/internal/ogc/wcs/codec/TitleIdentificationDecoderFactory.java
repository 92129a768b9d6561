/*
 * Builds TitleIdentificationDecoder instances, which copy the actuate, arcrole, href, role, show
 * and title XLink values of a META_ITEM child onto the current ItemReference.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class TitleIdentificationDecoderFactory implements DecoderFactory {

  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new TitleIdentificationDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return ElementNames.ITEM_LIST;
  }

  public TLcdXMLName[] getElementNames() {
    // This list differs from the ServiceIdentificationDecoderFactory list only in its second name,
    // SECOND_ITEM instead of FIRST_ITEM.
    return new TLcdXMLName[]{ElementNames.ITEM, ElementNames.SECOND_ITEM};
  }

}

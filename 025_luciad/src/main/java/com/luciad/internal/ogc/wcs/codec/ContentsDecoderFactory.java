/*
 * Builds ContentsDecoder instances, which add each ITEM child to the current ItemList; they are
 * identified by the ITEM_LIST type and have no element names.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class ContentsDecoderFactory implements DecoderFactory {
  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new ContentsDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    // ContentsDecoder puts this name in its error message for an unexpected child.
    return ElementNames.ITEM_LIST;
  }

  public TLcdXMLName[] getElementNames() {
    return null;
  }
}

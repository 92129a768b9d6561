/*
 * Builds OperationsDecoder instances, which fill the current ProcessInfo from feature item and
 * coverage set children; they are identified by the OPERATIONS_DETAIL type and have no element
 * names.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlDecoder;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;

class OperationsDecoderFactory implements DecoderFactory {
  public XmlDecoder createDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings) {
    return new OperationsDecoder(aParent, aScope, aBindings, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    // OperationsDecoder quotes this name when it rejects an unexpected child.
    return ElementNames.OPERATIONS_DETAIL;
  }

  public TLcdXMLName[] getElementNames() {
    return null;
  }
}

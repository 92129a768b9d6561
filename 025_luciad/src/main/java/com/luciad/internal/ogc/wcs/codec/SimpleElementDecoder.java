/*
 * Unwraps a simple element: its content child is forwarded unchanged to the enclosing decoder
 * through passToParent, and no object of its own is filled, matching the absence of a
 * CodecRegistry object-factory entry for its key. Any other child throws an
 * IllegalArgumentException.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLDecodeContext;
import com.luciad.format.xml.XMLElementContext;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;
import com.luciad.internal.ogc.util.xml.ElementGroupDecoder;

@Deprecated
class SimpleElementDecoder extends ElementGroupDecoder {

  public SimpleElementDecoder(XMLDecoderLookup aObserver, XMLObjectFactoryProvider aDecoderProvider, XMLTypeResolver aDecoderRegistry, TLcdXMLName aType, TLcdXMLName[] aTags) {
    super(aObserver, aDecoderProvider, aDecoderRegistry, aType, aTags);
  }

  public void decodeChild(XMLElementContext aParser, Object aChild, XMLDecodeContext aParentObject) {
    TLcdXMLName name = aParser.getElementName();
    if (ElementNames.SIMPLE_ELEMENT_CONTENT.equals(name)) {
      passToParent(aChild, aParentObject);
    } else {
      // The message reads the last entry of SimpleElementFactory's element path, which holds
      // ElementNames.SIMPLE_ELEMENT, so it names the simple element next to the unexpected child.
      throw new IllegalArgumentException("Error while decoding the element <" +
                                         factory.getElementPath()[factory.getElementPath().length - 1] +
                                         "> : the element <" +
                                         name +
                                         "> is not expected");
    }
  }

  static final DecoderDescriptor factory = new SimpleElementFactory();
}

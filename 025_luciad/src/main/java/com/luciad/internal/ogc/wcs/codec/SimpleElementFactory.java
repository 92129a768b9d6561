/*
 * Keys SimpleElementDecoder by the one-element path holding ElementNames.SIMPLE_ELEMENT, with a
 * null type name, and passes that path to each decoder it builds, where the error message reads
 * its last entry.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLNodeDecoder;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;

class SimpleElementFactory implements DecoderDescriptor {
  @Override
  public XMLNodeDecoder createDecoder(XMLDecoderLookup aObserver, XMLObjectFactoryProvider aDecoderProvider, XMLTypeResolver aDecoderRegistry) {
    return new SimpleElementDecoder(aObserver, aDecoderProvider, aDecoderRegistry, getTypeName(), getElementPath());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return null;
  }

  @Override
  public TLcdXMLName[] getElementPath() {
    // A fresh array is returned on every call.
    return new TLcdXMLName[]{
            ElementNames.SIMPLE_ELEMENT
    };
  }
}

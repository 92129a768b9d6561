/*
 * Keys RangeSetDecoder by ElementNames.RANGE_SET_TYPE with a null element path, so the decoder is
 * registered under a type name alone, and passes that same key into each RangeSetDecoder it
 * creates.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLNodeDecoder;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;

class RangeSetFactory implements DecoderDescriptor {
  @Override
  public XMLNodeDecoder createDecoder(XMLDecoderLookup aObserver, XMLObjectFactoryProvider aDecoderProvider, XMLTypeResolver aDecoderRegistry) {
    return new RangeSetDecoder(aObserver, aDecoderProvider, aDecoderRegistry, getTypeName(), getElementPath());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.RANGE_SET_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementPath() {
    return null;
  }
}

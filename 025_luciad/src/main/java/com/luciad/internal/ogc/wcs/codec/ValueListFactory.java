/*
 * Keys ValueListDecoder by ElementNames.VALUE_LIST_TYPE with a null element path. For that reason
 * ValueListDecoder's error message uses getTypeName, and CodecRegistry registers
 * ParameterDescriptor under this same type-only key.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLNodeDecoder;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;

class ValueListFactory implements DecoderDescriptor {
  @Override
  public XMLNodeDecoder createDecoder(XMLDecoderLookup aObserver, XMLObjectFactoryProvider aDecoderProvider, XMLTypeResolver aDecoderRegistry) {
    return new ValueListDecoder(aObserver, aDecoderProvider, aDecoderRegistry, getTypeName(), getElementPath());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.VALUE_LIST_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementPath() {
    return null;
  }
}

/*
 * Keys DescriptionDecoder by element path rather than by type: getTypeName returns null, and
 * getElementPath returns a one-element array holding ElementNames.DESCRIPTION, whose last entry
 * DescriptionDecoder's error message reads.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLNodeDecoder;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;

class DescriptionFactory implements DecoderDescriptor {
  @Override
  public XMLNodeDecoder createDecoder(XMLDecoderLookup aObserver, XMLObjectFactoryProvider aDecoderProvider, XMLTypeResolver aDecoderRegistry) {
    return new DescriptionDecoder(aObserver, aDecoderProvider, aDecoderRegistry, getTypeName(), getElementPath());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return null;
  }

  @Override
  public TLcdXMLName[] getElementPath() {
    // A new array is built on each call, so a caller that changes the returned array does not
    // alter later results.
    return new TLcdXMLName[]{
            ElementNames.DESCRIPTION
    };
  }
}

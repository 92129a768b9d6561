/*
 * Describes a decoder keyed only by ElementNames.COVERAGE_ELEMENT_TYPE with a null element path,
 * and builds a CoverageElementDecoder that receives this same type name and null path; the lookup,
 * provider and resolver are passed straight through.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLNodeDecoder;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;

class CoverageElementFactory implements DecoderDescriptor {
  @Override
  public XMLNodeDecoder createDecoder(XMLDecoderLookup aObserver, XMLObjectFactoryProvider aDecoderProvider, XMLTypeResolver aDecoderRegistry) {
    return new CoverageElementDecoder(aObserver, aDecoderProvider, aDecoderRegistry, getTypeName(), getElementPath());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.COVERAGE_ELEMENT_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementPath() {
    return null;
  }
}

/*
 * Creates CoverageIdDecoder instances bound to the coverage-id type name. createDecoder reads the
 * type name and the reader element names from this factory's own getters, so decoder and factory
 * report the same type.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementDecoder;
import com.luciad.format.xml.XmlRootContext;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.XmlDecoderFactory;
import com.luciad.internal.ogc.util.decoder.TypeDecoderFactory;

class CoverageIdDecoderFactory implements TypeDecoderFactory {

  @Override
  public XmlElementDecoder createDecoder(XmlDecoderFactory factory, XmlRootContext rootElement, DecoderProvider parent) {
    return new CoverageIdDecoder(factory, rootElement, parent, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.COVERAGE_ID;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Returns null, which createDecoder passes unchanged to the decoder as its reader element
    // names.
    return null;
  }
}

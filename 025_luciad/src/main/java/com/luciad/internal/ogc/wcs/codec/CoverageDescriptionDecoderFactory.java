/*
 * Creates a new CoverageDescriptionDecoder on each call, identified by the type name
 * ElementNames.COVERAGE_DESCRIPTION_TYPE and a null element-name array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Decoder;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;

/**
 * Factory which creates the CoverageDescription element decoder.
 */
class CoverageDescriptionDecoderFactory implements DecoderFactory {

  @Override
  public Decoder createDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler) {
    return new CoverageDescriptionDecoder(aCoxContext, aTags, aHandler, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // The same name is what the decoder's error message reports, read through
    // CoverageDescriptionDecoder.factory.
    return ElementNames.COVERAGE_DESCRIPTION_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    return null;
  }
}

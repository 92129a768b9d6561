/*
 * Creates a new CoverageSummaryDecoder on each call, identified by the type name
 * ElementNames.COVERAGE_SUMMARY_TYPE and a null element-name array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Decoder;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;

/**
 * Factory which creates the CoverageSummary element decoder.
 */
class CoverageSummaryDecoderFactory implements DecoderFactory {

  @Override
  public Decoder createDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler) {
    return new CoverageSummaryDecoder(aCoxContext, aTags, aHandler, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // The decoder's error message also reports this name.
    return ElementNames.COVERAGE_SUMMARY_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    return null;
  }
}

/*
 * Creates EnvelopeDecoder instances. It supplies both a type name, ElementNames.BOUNDING_BOX_TYPE,
 * and one accepted element, ElementNames.RANGE_COMPONENT.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Decoder;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;

/**
 * Has no fields; a single instance lives in EnvelopeDecoder.factory.
 */
class EnvelopeDecoderFactory implements DecoderFactory {

  @Override
  public Decoder createDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler) {
    return new EnvelopeDecoder(aCoxContext, aTags, aHandler, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.BOUNDING_BOX_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Builds a fresh one-element array on each call.
    return new TLcdXMLName[]{ElementNames.RANGE_COMPONENT};
  }
}

/*
 * Creates ServiceIdentificationDecoder2 instances for the ElementNames.SERVICE_IDENTIFICATION
 * element, with a null type name.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Decoder;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;

/**
 * Decoder factory to WCS ServiceIdentification element
 */
class ServiceIdentificationDecoderFactory2 implements DecoderFactory {

  @Override
  public Decoder createDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler) {
    return new ServiceIdentificationDecoder2(aCoxContext, aTags, aHandler, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // Null, which is why the decoder's error message uses the element name instead.
    return null;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Builds a fresh one-element array on each call; the decoder indexes its last entry.
    return new TLcdXMLName[]{ElementNames.SERVICE_IDENTIFICATION};
  }


}

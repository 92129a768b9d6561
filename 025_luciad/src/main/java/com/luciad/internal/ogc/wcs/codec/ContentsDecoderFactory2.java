/*
 * Creates generic ElementDecoder instances for the ElementNames.CONTENTS element. Unlike the
 * factories here that return a type name, it returns a null type name and a one-element name
 * array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Decoder;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;

/**
 * Factory which creates the Contents element decoder.
 */
class ContentsDecoderFactory2 implements DecoderFactory {

  @Override
  public Decoder createDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler) {
    // Returns a new decoder per call; both getter results go to its constructor as root element
    // and accepted elements.
    return new ElementDecoder(aCoxContext, aTags, aHandler, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return null;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Builds a fresh array on each call, so a caller that changes it does not affect later calls.
    return new TLcdXMLName[]{ElementNames.CONTENTS};
  }
}

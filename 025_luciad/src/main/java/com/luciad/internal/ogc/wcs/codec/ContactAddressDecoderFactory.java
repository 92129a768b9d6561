/*
 * Creates a new ContactAddressDecoder on each call, identified by the type name
 * ElementNames.ADDRESS_TYPE and a null element-name array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Decoder;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;

/**
 * Has no fields, so the single instance held in ContactAddressDecoder.factory can be shared.
 */
class ContactAddressDecoderFactory implements DecoderFactory {

  @Override
  public Decoder createDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler) {
    return new ContactAddressDecoder(aCoxContext, aTags, aHandler, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.ADDRESS_TYPE;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Null: the decoder is given only the type name.
    return null;
  }
}

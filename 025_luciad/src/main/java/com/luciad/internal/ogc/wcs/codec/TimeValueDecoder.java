/*
 * Decodes a simple text value by handing the string to CapabilityPath.fromPath; that result, not a
 * parsed time, is the decoded object.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;
import com.luciad.internal.ogc.util.decoder.SimpleValueDecoder;
import com.luciad.internal.ogc.wcs.capabilities.CapabilityPath;

/**
 * {@link SimpleValueDecoder Decoder} implementation to decode a WCS TimeValue object.
 */
@Deprecated
class TimeValueDecoder extends SimpleValueDecoder {

  /**
   * Shared, stateless factory whose type name is TIME_VALUE_TYPE.
   */
  static final DecoderFactory factory = new TimeValueDecoderFactory();

  public TimeValueDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  /**
   * Returns whatever CapabilityPath.fromPath yields for the text; this method does no validation
   * of its own.
   */
  @Override
  protected Object parseValue(String aValue) {
    return CapabilityPath.fromPath(aValue);
  }
}

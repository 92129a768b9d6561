/*
 * Fills a RangeItem target from two attributes, href and type. It adds no child handling of its
 * own.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.XmlParser;
import com.luciad.format.xml.decoding.AbstractDecoder;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;
import com.luciad.ogc.wcs.coverage.RangeItem;
import com.luciad.util.AttributeMap;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS Identifier Type object.
 */
@Deprecated
class IdentifierTypeDecoder extends AbstractDecoder {

  static final DecoderFactory factory = new IdentifierTypeDecoderFactory();

  public IdentifierTypeDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  /**
   * Each attribute is looked up and cast to String. The lookups overwrite the target's previous
   * href and type even when the attribute is absent.
   */
  protected void decodeAttributes(XmlParser aCoxParser, AttributeMap aAttributes, DecodingContext aParent) {
    RangeItem id = (RangeItem) getTarget(aParent);

    id.setHref((String) aAttributes.getValue(ElementNames.HREF));
    id.setType((String) aAttributes.getValue(ElementNames.TYPE));
  }
}

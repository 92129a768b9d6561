/*
 * Fills a RangeComponent target from its children. A child named ElementNames.FIELD sets its field
 * NamedValue, and any other child name throws an IllegalArgumentException. No attributes are read.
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
import com.luciad.ogc.wcs.coverage.NamedValue;
import com.luciad.ogc.wcs.coverage.RangeComponent;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS Envelope object.
 */
@Deprecated
class EnvelopeDecoder extends AbstractDecoder {

  /**
   * Its type name, BOUNDING_BOX_TYPE, is what the error message reports.
   */
  static final DecoderFactory factory = new EnvelopeDecoderFactory();

  public EnvelopeDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    RangeComponent el = (RangeComponent) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.FIELD.equals(name)) {
      // Setter, so a repeated field element overwrites the previous value.
      el.setField((NamedValue) aResult);
    } else {
      // Unexpected children stop decoding instead of being skipped.
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

/*
 * Fills a RangeContainer target by adding to it. Each RANGE child adds a ParameterDescriptor and
 * each PARAMETER child adds a NamedValue, so repeats accumulate rather than replace. Any other
 * child name throws an IllegalArgumentException naming RANGE_SET_TYPE. No attributes are read.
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
import com.luciad.ogc.wcs.coverage.ParameterDescriptor;
import com.luciad.ogc.wcs.coverage.RangeContainer;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS RangeSet object.
 */
@Deprecated
class RangeSetDecoder2 extends AbstractDecoder {

  /**
   * Shared, stateless factory; its type name appears in the error message.
   */
  static final DecoderFactory factory = new RangeSetDecoderFactory();

  public RangeSetDecoder2(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    RangeContainer container = (RangeContainer) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.RANGE.equals(name)) {
      // addRange and addParameter are called once per child, in the order handleChild receives the
      // children.
      container.addRange((ParameterDescriptor) aResult);
    } else if (ElementNames.PARAMETER.equals(name)) {
      container.addParameter((NamedValue) aResult);
    } else {
      // An unexpected child stops decoding of the whole set.
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

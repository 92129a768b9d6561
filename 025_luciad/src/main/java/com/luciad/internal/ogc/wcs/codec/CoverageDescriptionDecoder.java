/*
 * Fills a RangeDescriptor target. Attributes set its required flag, axis type, href and type, and
 * children named LOWER and UPPER supply its lower and upper NamedValue bounds. The required
 * attribute goes through parseBoolean, so an absent attribute yields null rather than false. Any
 * other child name makes handleChild throw an IllegalArgumentException that names
 * COVERAGE_DESCRIPTION_TYPE.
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
import com.luciad.ogc.wcs.coverage.AxisType;
import com.luciad.ogc.wcs.coverage.NamedValue;
import com.luciad.ogc.wcs.coverage.RangeDescriptor;
import com.luciad.util.AttributeMap;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS CoverageDescription element.
 */
@Deprecated
class CoverageDescriptionDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory whose type name appears in the error message.
   */
  static final DecoderFactory factory = new CoverageDescriptionDecoderFactory();

  public CoverageDescriptionDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  protected void decodeAttributes(XmlParser aCoxParser, AttributeMap aAttributes, DecodingContext aParent) {
    RangeDescriptor descriptor = (RangeDescriptor) getTarget(aParent);

    // setRequired takes a Boolean and can receive null when the attribute is absent.
    descriptor.setRequired(parseBoolean((String) aAttributes.getValue(ElementNames.REQUIRED)));
    // The raw label is handed to AxisType.fromLabel, including when the attribute is absent.
    descriptor.setAxisType(AxisType.fromLabel((String) aAttributes.getValue(ElementNames.AXIS_TYPE)));
    descriptor.setHref((String) aAttributes.getValue(ElementNames.HREF));
    descriptor.setType((String) aAttributes.getValue(ElementNames.TYPE));
  }

  /**
   * Maps an attribute string to a Boolean: null stays null, and only the exact strings true and 1
   * give TRUE. Anything else gives FALSE; for example, TRUE in capitals or yes gives FALSE,
   * because equals is case-sensitive.
   */
  private static Boolean parseBoolean(String aBoolean) {
    if (aBoolean != null) {
      return ("true".equals(aBoolean) || "1".equals(aBoolean)) ? Boolean.TRUE : Boolean.FALSE;
    }

    return null;
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    RangeDescriptor rs = (RangeDescriptor) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.LOWER.equals(name)) {
      // Setter, so a repeated lower or upper element replaces the earlier bound.
      rs.setLower((NamedValue) aResult);
    } else if (ElementNames.UPPER.equals(name)) {
      rs.setUpper((NamedValue) aResult);
    } else {
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

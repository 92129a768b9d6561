/*
 * Fills a CoverageSummary target from one XML element. The description, abstract text and href
 * come from attributes, and a child named ElementNames.RANGE_COMPONENT becomes its range. Any
 * other child name makes handleChild throw an IllegalArgumentException whose message names the
 * type reported by the shared factory.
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
import com.luciad.ogc.wcs.coverage.CoverageSummary;
import com.luciad.ogc.wcs.coverage.RangeComponent;
import com.luciad.util.AttributeMap;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS CoverageSummary object.
 */
@Deprecated
class BoundingBoxDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory; the only use of it in this class is to supply the type name for the
   * error message.
   */
  static final DecoderFactory factory = new BoundingBoxDecoderFactory();

  public BoundingBoxDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  /**
   * Each of the three attributes is looked up and cast to String, then overwrites the matching
   * field on the target. A stored value of another type would fail the cast.
   */
  protected void decodeAttributes(XmlParser aCoxParser, AttributeMap aAttributes, DecodingContext aParent) {
    CoverageSummary cl = (CoverageSummary) getTarget(aParent);

    cl.setDescription((String) aAttributes.getValue(ElementNames.DESCRIPTION));
    cl.setAbstractText((String) aAttributes.getValue(ElementNames.ABSTRACT));
    cl.setHref((String) aAttributes.getValue(ElementNames.HREF));
  }

  /**
   * The child is identified by the element name the parser reports, not by the type of aResult.
   */
  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    CoverageSummary cs = (CoverageSummary) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.RANGE_COMPONENT.equals(name)) {
      // A second range component replaces the first, since this is a setter and not an add.
      cs.setRange((RangeComponent) aResult);
    } else {
      // Unknown children are rejected rather than ignored, so supporting a new child element needs
      // its own branch above.
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

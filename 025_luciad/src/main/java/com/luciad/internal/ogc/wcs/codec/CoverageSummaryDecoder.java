/*
 * Fills a TypedEntryList target from its children. A child named ElementNames.ISO_METADATA_REF
 * becomes its IsoMetadataRef, and any other name throws an IllegalArgumentException. No attributes
 * are read.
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
import com.luciad.ogc.wcs.coverage.IsoMetadataRef;
import com.luciad.ogc.wcs.coverage.TypedEntryList;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS CoverageSummary element.
 */
@Deprecated
class CoverageSummaryDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory; its type name, COVERAGE_SUMMARY_TYPE, appears in the error message.
   */
  static final DecoderFactory factory = new CoverageSummaryDecoderFactory();

  public CoverageSummaryDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    TypedEntryList ts = (TypedEntryList) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.ISO_METADATA_REF.equals(name)) {
      // The result is cast to IsoMetadataRef, so the value produced for that child must be of that
      // type or a ClassCastException follows. A repeated child overwrites the earlier value.
      ts.setIsoMetadataRef((IsoMetadataRef) aResult);
    } else {
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

/*
 * Fills a CoverageDescription target from string children. Coverage id, name and label each set
 * one field, and repeated children overwrite earlier values. Any other child name throws an
 * IllegalArgumentException naming METADATA_TYPE.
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
import com.luciad.ogc.wcs.coverage.CoverageDescription;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS Metadata object.
 */
@Deprecated
class MetadataDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory read only for the error message's type name.
   */
  static final DecoderFactory factory = new MetadataDecoderFactory();

  public MetadataDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    CoverageDescription cs = (CoverageDescription) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    // The three string results are cast directly; a child that produced a non-String value would
    // fail the cast.
    if (ElementNames.COVERAGE_ID.equals(name)) {
      cs.setCoverageId((String) aResult);
    } else if (ElementNames.NAME.equals(name)) {
      cs.setName((String) aResult);
    } else if (ElementNames.LABEL.equals(name)) {
      cs.setLabel((String) aResult);
    } else {
      // Unknown children halt decoding rather than being ignored.
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

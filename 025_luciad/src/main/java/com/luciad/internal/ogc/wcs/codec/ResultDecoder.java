/*
 * Fills ServiceMetadata from a result element whose children are GML coverage metadata and range
 * info, each stored with its own setter. Names are matched against GmlElementNames. Any other
 * child stops decoding with an IllegalArgumentException naming RESULT_TYPE. ResultDecoderFactory
 * creates instances with a null valid-children array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.metadata.CoverageMetadata;
import com.luciad.format.gml3.model.range.RangeInfo;
import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.gml.names.GmlElementNames;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.internal.ogc.wcs.capabilities.ServiceMetadata;

/**
 * An element decoder takes care of transforming a DOM structure tree to
 * service metadata.
 */
@Deprecated
class ResultDecoder extends AbstractElementDecoder {

  /**
   * Supplies RESULT_TYPE for the message of the unexpected-child exception.
   */
  static final ElementDecoderFactory resultFactory = new ResultDecoderFactory();

  public ResultDecoder(CodecContext aCodecContext,
                           XmlSchema aSchema,
                           ParserSettings aParserSettings,
                           TLcdXMLName aQName,
                           TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    ServiceMetadata lResult = (ServiceMetadata) getBuiltObject(aParentBuilder);

    TLcdXMLName lChildName = aChild.getQualifiedName();
    // DomainDecoder adds these same children through add methods, while this decoder uses setters.
    // It has no branch for metadata properties, so a metadata property child triggers the
    // exception here.
    if (GmlElementNames.COVERAGE_METADATA.equals(lChildName)) {
      lResult.setCoverageMetadata((CoverageMetadata) aChildObject);
    } else if (GmlElementNames.RANGE_INFO.equals(lChildName)) {
      lResult.setRangeInfo((RangeInfo) aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + resultFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }

}

/*
 * Collects GML coverage metadata, range info and metadata property children into a
 * FeatureItemLists object as its XML element is decoded. Each child is passed to an add method
 * picked by its qualified name, matched against GML element names rather than WCS ones. Any other
 * child stops decoding. DomainDecoderFactory creates instances for DOMAIN_TYPE with a null
 * valid-children array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.metadata.CoverageMetadata;
import com.luciad.format.gml3.model.metadata.MetadataProperty;
import com.luciad.format.gml3.model.range.RangeInfo;
import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.gml.names.GmlElementNames;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.ogc.wcs.coverage.FeatureItemLists;

/**
 * A Domain decoder takes care of transforming a DOM structure tree to
 * lists of feature items.
 */
@Deprecated
class DomainDecoder extends AbstractElementDecoder {

  /**
   * Shared by every instance; its type name labels the exception for unexpected children.
   */
  static final ElementDecoderFactory domainFactory = new DomainDecoderFactory();

  public DomainDecoder(CodecContext aCodecContext,
                       XmlSchema aSchema,
                       ParserSettings aParserSettings,
                       TLcdXMLName aQName,
                       TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    FeatureItemLists lFeatureItem = (FeatureItemLists) getBuiltObject(aParentBuilder);
    TLcdXMLName lChildName = aChild.getQualifiedName();

    // Child names are compared with GmlElementNames constants as qualified names, so only children
    // equal to those constants take these branches and all others fall through to the exception.
    if (GmlElementNames.COVERAGE_METADATA.equals(lChildName)) {
      // Each matching child goes through one add call, in document order, so several children of
      // the same kind each produce their own call.
      lFeatureItem.addCoverageMetadata((CoverageMetadata) aChildObject);
    } else if (GmlElementNames.RANGE_INFO.equals(lChildName)) {
      lFeatureItem.addRangeInfo((RangeInfo) aChildObject);
    } else if (GmlElementNames.METADATA_PROPERTY.equals(lChildName)) {
      lFeatureItem.addMetadataProperty((MetadataProperty) aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + domainFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }
}

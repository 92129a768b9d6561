/*
 * Fills a SpatialDomain from a grid-related XML element. The identifier attribute is copied onto
 * it, and lower bound, upper bound and grid children are stored through setters chosen by
 * qualified name. Bound children must already be decoded into GridCoordinates and the grid child
 * into a Grid, or the cast fails. Unrecognised children end decoding with an
 * IllegalArgumentException.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.grid.Grid;
import com.luciad.format.gml3.model.grid.GridCoordinates;
import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.ogc.wcs.coverage.SpatialDomain;
import com.luciad.util.AttributeMap;

/**
 * An element decoder takes care of transforming a DOM structure tree to
 * a spatial domain.
 */
@Deprecated
class GridDecoder extends AbstractElementDecoder {

  /**
   * This field is a CoverageNodeFactory, and its type name is what the exception message for an
   * unexpected child reports.
   */
  static final ElementDecoderFactory gridFactory = new CoverageNodeFactory();

  public GridDecoder(CodecContext aCodecContext,
                     XmlSchema aSchema,
                     ParserSettings aParserSettings,
                     TLcdXMLName aQName,
                     TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  protected void decodeAttributes(XmlElement aChild, AttributeMap aAttributes,
                       ObjectBuilder aParentBuilder) {
    SpatialDomain lCoverage = (SpatialDomain) getBuiltObject(aParentBuilder);
    // Reads GRID_IDENTIFIER_ATTRIBUTE, a different key from the IDENTIFIER_ATTRIBUTE used for
    // service identification, and casts it to String.
    lCoverage.setIdentifier((String) aAttributes.getValue(ElementNames.GRID_IDENTIFIER_ATTRIBUTE));
  }



  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    SpatialDomain lFeature = (SpatialDomain) getBuiltObject(aParentBuilder);

    TLcdXMLName lChildName = aChild.getQualifiedName();
    // LOWER_BOUND and UPPER_BOUND both decode to GridCoordinates, so only the child name tells
    // them apart. Swapping these branches would swap the bounds.
    if (ElementNames.LOWER_BOUND.equals(lChildName)) {
      lFeature.setLowerBound((GridCoordinates) aChildObject);
    } else if (ElementNames.UPPER_BOUND.equals(lChildName)) {
      lFeature.setUpperBound((GridCoordinates) aChildObject);
    } else if (ElementNames.GRID.equals(lChildName)) {
      lFeature.setGrid((Grid) aChildObject);
    }  else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + gridFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }
  }
}

package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.geometry.GmlPoint;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementNode;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.AbstractNodeHandler;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.gml.xml.GmlElementNames;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;
import com.luciad.ogc.wcs.coverage.CoverageSet;
import com.luciad.ogc.wcs.coverage.SpatialDomain;

/**
 * Decoder for {@link CoverageSet} elements.
 */
@Deprecated
class CoverageDecoder extends AbstractNodeHandler {

  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new CoverageDecoderFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public CoverageDecoder(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  /**
   * Only POINT and SPATIAL_DOMAIN children are accepted. Any other child name aborts decoding with
   * IllegalArgumentException.
   */
  public void addChild(DecodingContext aContext, Object aObject, ElementNode aNode) {
    // The decoded object for this node must be a CoverageSet, or the cast fails.
    CoverageSet set = (CoverageSet) getDecodedObject(aNode);
    TLcdXMLName elementName = aContext.getCurrentElementName();
    if (GmlElementNames.POINT.equals(elementName)) {
      set.addPoint((GmlPoint) aObject);
    } else if (ElementNames.SPATIAL_DOMAIN.equals(elementName)) {
      set.addDomain((SpatialDomain) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}

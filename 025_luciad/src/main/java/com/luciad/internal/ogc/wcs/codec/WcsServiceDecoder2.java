/*
 * Fills a ServiceIdentification for a WCS service element. Its identifier and version come from
 * attributes, both cast to String. Keyword sets, a provider description, a boundary geometry and
 * extent geometries come from children routed by qualified name. Keywords and extents go through
 * add calls, while provider and boundary go through setters. Any other child ends decoding with an
 * IllegalArgumentException naming SERVICE_TYPE, the type WcsServiceDecoderFactory2 assigns.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.geometry.Geometry;
import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.ogc.common.model.Keywords;
import com.luciad.ogc.common.model.ProviderDescription;
import com.luciad.ogc.wcs.coverage.ServiceIdentification;
import com.luciad.util.AttributeMap;

/**
 * A WcsServiceDecoder transforms the DOM structure tree to a WCS service
 * representation
 */
@Deprecated
class WcsServiceDecoder2 extends AbstractElementDecoder {

  /**
   * Labels the unexpected-child exception with SERVICE_TYPE.
   */
  static final ElementDecoderFactory wcsServiceFactory = new WcsServiceDecoderFactory2();

  public WcsServiceDecoder2(CodecContext aCodecContext,
                            XmlSchema aSchema,
                            ParserSettings aParserSettings,
                            TLcdXMLName aQName,
                            TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }

  protected void decodeAttributes(XmlElement aChild, AttributeMap aAttributes,
                       ObjectBuilder aParentBuilder) {
    ServiceIdentification lServiceIdentification =
            (ServiceIdentification) getBuiltObject(aParentBuilder);
    // Both attributes are read from the same map, and a non-String value under either key fails
    // the cast.
    lServiceIdentification.setIdentifier((String)
        aAttributes.getValue(ElementNames.IDENTIFIER_ATTRIBUTE));

    lServiceIdentification.setVersion((String)
        aAttributes.getValue(ElementNames.VERSION_ATTRIBUTE));
  }

  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    ServiceIdentification lServiceIdentification =
            (ServiceIdentification) getBuiltObject(aParentBuilder);

    TLcdXMLName lChildName = aChild.getQualifiedName();
    // BOUNDARY and EXTENT both decode to Geometry, so the name alone decides whether a geometry
    // goes to setBoundary or to one more addExtent call.
    if (ElementNames.KEYWORDS.equals(lChildName)) {
      lServiceIdentification.addItem((Keywords) aChildObject);
    } else if (ElementNames.PROVIDER.equals(lChildName)) {
      // The provider child must already be decoded into a ProviderDescription, the type
      // DescriptionDecoder2 builds, or the cast fails.
      lServiceIdentification.setProvider((ProviderDescription) aChildObject);
    } else if (ElementNames.BOUNDARY.equals(lChildName)) {
      lServiceIdentification.setBoundary((Geometry)aChildObject);
    } else if (ElementNames.EXTENT.equals(lChildName)) {
      lServiceIdentification.addExtent((Geometry)aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + wcsServiceFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");

    }
  }
}

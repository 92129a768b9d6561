/*
 * Fills a DomainSubset from its decoded children, storing a spatial-subset child as a
 * SpatialSubset and a temporal-subset child as a TLcdWCSTimeSequence. The static factory binds the
 * reader to the domain-subset type name and passes null for the element names. Each child is
 * matched by the element name at the top of the name stack, and an unmatched name stops decoding
 * with an IllegalArgumentException naming the type.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.wcs.common.model.DomainSubset;
import com.luciad.internal.ogc.wcs.common.model.SpatialSubset;
import com.luciad.ogc.wcs.common.model.TLcdWCSTimeSequence;

/**
 * {@link ILcdXMLElementReader} that reads objects from {@link DomainSubset} type.
 */
@Deprecated
class DomainSubsetReader extends ALcdXMLTypedElementReader {
  /**
   * Shared factory; the constructor receives exactly what getType and getElementNames return, so
   * changing either method changes how every created reader is configured.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new DomainSubsetReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.domainSubsetType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public DomainSubsetReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The object under construction must be a DomainSubset; a different class makes this cast
    // throw ClassCastException.
    DomainSubset domainSubsetType = (DomainSubset) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();

    if (WcsXmlNames.spatialSubset.equals(elementName)) {
      // The child object comes from its own reader and must be a SpatialSubset for this cast to
      // succeed.
      domainSubsetType.setSpatialSubset((SpatialSubset) aObject);
    } else if (WcsXmlNames.temporalSubset.equals(elementName)) {
      domainSubsetType.setTemporalSubset((TLcdWCSTimeSequence) aObject);
    } else if (WcsXmlNames.temporalSubset.equals(elementName)) {
      domainSubsetType.setTemporalSubset((TLcdWCSTimeSequence) aObject);
    } else {
      // Any element name other than the spatial and temporal subset names ends up here, with the
      // type from FACTORY.getType in the message.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" +
                                         elementName + "> is not expected");
    }
  }

}

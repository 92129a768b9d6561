/*
 * Fills a TLcdWCSCoverageOfferingBrief from the children of any element of the coverage offering
 * brief type. FACTORY registers the reader by type name alone, so it serves every element declared
 * with that type rather than one fixed element name. handleChild stores the lonLatEnvelope child
 * and adds each keywords child. It fails with an IllegalArgumentException for any other child.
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
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOfferingBrief;
import com.luciad.ogc.wcs.common.model.TLcdWCSLonLatEnvelope;

/**
 * Reads TLcdWCSCoverageOfferingBrief objects from XML. This class is not public API.
 */
@Deprecated
class CoverageOfferingBriefReader extends ALcdXMLTypedElementReader {

  /**
   * Null element names leave matching to the type name, which also appears in the error message of
   * handleChild.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new CoverageOfferingBriefReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.coverageOfferingBriefType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public CoverageOfferingBriefReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The brief under construction is fetched from the document context on every call, so the
    // reader keeps no state of its own between children.
    TLcdWCSCoverageOfferingBrief coverageOfferingBriefType = (TLcdWCSCoverageOfferingBrief) getCurrentObject(aDocumentContext);

    //get element name
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // aObject must already be the model object decoded by the child's reader; a mismatch in class
    // raises a ClassCastException at the cast.
    if (WcsXmlNames.lonLatEnvelope.equals(elementName)) {
      coverageOfferingBriefType.setLonLatEnvelope((TLcdWCSLonLatEnvelope) aObject);
    } else if (WcsXmlNames.keywords.equals(elementName)) {
      coverageOfferingBriefType.addKeywords((TLcdOWSKeywords) aObject);
    } else {
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : " +
          "the element <" + elementName + "> is not expected");
    }
  }

}

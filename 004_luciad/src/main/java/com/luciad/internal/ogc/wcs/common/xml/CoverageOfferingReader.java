/*
 * Builds a TLcdWCSCoverageOffering from the child elements of any element of the coverage offering
 * type. FACTORY registers the reader by type name only. handleChild compares the name on top of
 * the name stack with five expected children: domain set, range set, supported CRSs, supported
 * formats and supported interpolations. It hands each already-decoded child object to the matching
 * setter. An unexpected child aborts decoding with an IllegalArgumentException that names the
 * type.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSDomainSet;
import com.luciad.ogc.wcs.common.model.TLcdWCSRangeSet;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedCRSs;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedFormats;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedInterpolations;

/**
 * Reads TLcdWCSCoverageOffering objects from XML. This class is not public API.
 */
@Deprecated
class CoverageOfferingReader extends ALcdXMLTypedElementReader {

  /**
   * The factory gives a type name but no element names; getType also supplies the type shown in
   * the error message.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new CoverageOfferingReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.coverageOfferingType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public CoverageOfferingReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The offering being built is taken from the document context; the cast fails with a
    // ClassCastException if another object is current.
    TLcdWCSCoverageOffering coverageOfferingType = (TLcdWCSCoverageOffering) getCurrentObject(aDocumentContext);

    //get element name
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // The checks run in order and stop at the first match. Each branch casts aObject to the class
    // that the child's reader produces, so a mismatch raises a ClassCastException.
    if (WcsXmlNames.domainSet.equals(elementName)) {
      coverageOfferingType.setDomainSet((TLcdWCSDomainSet) aObject);
    } else if (WcsXmlNames.rangeSet.equals(elementName)) {
      coverageOfferingType.setRangeSet((TLcdWCSRangeSet) aObject);
    } else if (WcsXmlNames.supportedCRSs.equals(elementName)) {
      coverageOfferingType.setSupportedCRSs((TLcdWCSSupportedCRSs) aObject);
    } else if (WcsXmlNames.supportedFormats.equals(elementName)) {
      coverageOfferingType.setSupportedFormats((TLcdWCSSupportedFormats) aObject);
    } else if (WcsXmlNames.supportedInterpolations.equals(elementName)) {
      coverageOfferingType.setSupportedInterpolations((TLcdWCSSupportedInterpolations) aObject);
    } else {
      // Any child name outside the five checked above lands here, so supporting an additional
      // child requires a new branch before this else.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : " +
          "the element <" + elementName + "> is not expected");
    }
  }

}

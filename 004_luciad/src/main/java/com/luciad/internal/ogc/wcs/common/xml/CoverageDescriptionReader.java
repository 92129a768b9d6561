/*
 * Reads a WCS coverageDescription element into a TLcdWCSCoverageDescription. initObject stores the
 * updateSequence and version attributes on the object being built. handleChild adds each
 * coverageOffering child, which its own reader has already decoded. FACTORY registers the reader
 * by element name only and gives a null type name. Children other than coverageOffering abort
 * decoding with an IllegalArgumentException.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.util.ILcdAssocSet;

/**
 * Reads TLcdWCSCoverageDescription objects from XML. This class is not public API.
 */
@Deprecated
class CoverageDescriptionReader extends ALcdXMLTypedElementReader {

  /**
   * Shared factory; its element-name array also supplies the element name shown in the error text
   * of handleChild.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new CoverageDescriptionReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return null;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[] { WcsXmlNames.coverageDescription, };
    }
  };

  public CoverageDescriptionReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Both attribute values are cast to String; an attribute value of another class raises a
   * ClassCastException.
   */
  @Override
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSCoverageDescription coverageDescription = (TLcdWCSCoverageDescription) getCurrentObject(aDocumentContext);

    String updateSequence = (String) aAssocSet.getValue(WcsXmlNames.updateSequence);
    coverageDescription.setUpdateSequence(updateSequence);

    String version = (String) aAssocSet.getValue(WcsXmlNames.version);
    coverageDescription.setVersion(version);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The description under construction comes from the document context, so every child call
    // works on the same object for the current element.
    TLcdWCSCoverageDescription coverageDescription = (TLcdWCSCoverageDescription) getCurrentObject(aDocumentContext);

    //get element name
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // Each coverageOffering child goes to addCoverageOffering, so one description can collect
    // several offerings in document order.
    if (WcsXmlNames.coverageOffering.equals(elementName)) {
      coverageDescription.addCoverageOffering((TLcdWCSCoverageOffering) aObject);
    } else {
      // getType is null here, so the message takes the element name at index length - 1. With one
      // registered name that is index 0, coverageDescription.
      throw new IllegalArgumentException(
          "Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : " +
          "the element <" + elementName + "> is not expected");
    }
  }

}

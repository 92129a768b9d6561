/*
 * Builds a TLcdWCSSupportedCRSs from child elements that each carry a GML code list of CRS
 * identifiers. handleChild receives each child's decoded code list from the base typed reader and
 * picks one of four add methods by the child's element name, so several lists of one kind are each
 * passed on in document order. Any other child name aborts decoding. FACTORY registers the reader
 * under the supported-CRSs schema type.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.base.ILcdGML3CodeList;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedCRSs;

@Deprecated
class SupportedCRSsReader extends ALcdXMLTypedElementReader {

  public SupportedCRSsReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // All four branches add to this one object, which the document context keeps for the enclosing
    // element.
    TLcdWCSSupportedCRSs supportedCRSsType = (TLcdWCSSupportedCRSs) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // The element name alone decides the role of the list. For example, a requestCRSs child goes
    // to addRequestCRSs, and a requestResponseCRSs child goes to the combined list.
    if (WcsXmlNames.requestResponseCRSs.equals(elementName)) {
      supportedCRSsType.addRequestResponseCRSs((ILcdGML3CodeList) aObject);
    } else if (WcsXmlNames.requestCRSs.equals(elementName)) {
      supportedCRSsType.addRequestCRSs((ILcdGML3CodeList) aObject);
    } else if (WcsXmlNames.responseCRSs.equals(elementName)) {
      supportedCRSsType.addResponseCRSs((ILcdGML3CodeList) aObject);
    } else if (WcsXmlNames.nativeCRSs.equals(elementName)) {
      // Every branch casts to ILcdGML3CodeList, so a child decoded into any other type throws
      // ClassCastException.
      supportedCRSsType.addNativeCRSs((ILcdGML3CodeList) aObject);
    } else {
      // Error
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + ">" + " : the element <" + elementName + ">" + " is not expected");
    }
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new SupportedCRSsReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.supportedCRSsType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

}

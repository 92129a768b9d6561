/*
 * Decodes the GetCapabilities operation entry of a WCS capabilities document into a
 * TLcdOWSOperation. FACTORY creates the reader for the WCS capability type under the request and
 * GetCapabilities element names. initObject names the operation obtained from the document
 * context. handleChild adds every decoded dcpType child to that operation as a TLcdOWSDCP and
 * rejects any other child with an IllegalArgumentException.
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
import com.luciad.ogc.ows.model.TLcdOWSDCP;
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.util.ILcdAssocSet;

/**
 * Reader of the capabilities GetCapabilities operation.
 *
 */
/**
 * @deprecated implementation detail, not intended to be used outside of this module
 */
@Deprecated
class GetCapabilitiesOperationReader
  extends ALcdXMLTypedElementReader {
  /**
   * Each createElementReader call returns a new reader bound to the names this factory reports.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new GetCapabilitiesOperationReader(aElementReaderProvider, aObjectFactoryProvider,
                                                aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.wcsCapabilityType;
    }

    public TLcdXMLName[] getElementNames() {
      // The request name sits next to GetCapabilities, and both reach the reader's constructor
      // through createElementReader.
      return new TLcdXMLName[]{
          WcsXmlNames.request,
          WcsXmlNames.getCapabilities
      };
    }
  };

  public GetCapabilitiesOperationReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                        ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                        ILcdXMLSchemaProvider aSchemaProvider,
                                        TLcdXMLName aTypeName,
                                        TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }


  protected void initObject(ILcdXMLNameStack aNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    // Works on the object held in the document context; if it is not a TLcdOWSOperation, this cast
    // throws a ClassCastException.
    TLcdOWSOperation getCapabilitiesOperation = (TLcdOWSOperation) getCurrentObject(aDocumentContext);
    // The name is fixed here and is independent of the child elements, so it is set even when the
    // entry has no dcpType children.
    getCapabilitiesOperation.setName("GetCapabilities");
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdOWSOperation getCapabilitiesOperation = (TLcdOWSOperation) getCurrentObject(aDocumentContext);

    // The name of the element just decoded is peeked, not popped, so the stack is left unchanged.
    TLcdXMLName elementName = aXMLNameStack.peekName();

    if (WcsXmlNames.dcpType.equals(elementName)) {
      // The child must already be a TLcdOWSDCP; a dcpType decoded into another type fails on this
      // cast.
      getCapabilitiesOperation.addDCP((TLcdOWSDCP) aObject);
    } else {
      // For example, an unexpected child named Foo produces "Error while decoding the type
      // <capability type> : the element <Foo> is not expected".
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }

}

/*
 * Builds a TLcdOWSDCP from decoded XML by taking the HTTP child that a nested reader has already
 * decoded and storing it on the object under construction. A static factory creates instances
 * bound to the DCP type name, with null passed as the element names, and handleChild is the only
 * decoding hook overridden here. Any child whose name is not HTTP stops decoding with an
 * IllegalArgumentException.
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
import com.luciad.ogc.ows.model.TLcdOWSHTTP;

/**
 * {@link ILcdXMLElementReader} that reads objects from {@link TLcdOWSDCP} type.
 */
@Deprecated
class DCPTypeReader extends ALcdXMLTypedElementReader {

  /**
   * Shared factory whose createElementReader feeds its own getType and getElementNames back into
   * the constructor, so whatever those two methods return becomes the reader's type and
   * element-name configuration.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new DCPTypeReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.dcpTypeType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public DCPTypeReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The object under construction must be a TLcdOWSDCP; any other class makes this cast throw
    // ClassCastException before the child is examined.
    TLcdOWSDCP dCPTypeType = (TLcdOWSDCP) getCurrentObject(aDocumentContext);
    // The top of the name stack is taken as the child's element name and compared against the
    // expected HTTP name.
    TLcdXMLName elementName = aXMLNameStack.peekName();

    if (WcsXmlNames.http.equals(elementName)) {
      dCPTypeType.setHTTP((TLcdOWSHTTP) aObject);
    } else {
      // The message names the type returned by FACTORY.getType, so the unexpected element can be
      // traced back to this reader's type.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" +
                                         elementName + "> is not expected");
    }
  }
}

/*
 * Decodes the Get request method inside a DCP HTTP block, copying the fields of its
 * online-resource child onto the TLcdOWSRequestMethod being built. The factory reports the DCP
 * type name and the two-name element array http then get, which differs from the Post reader's
 * array only in its last name. The copy goes through HTTPTypeReader.copyOnlineResource, so the
 * request method receives the child's field values rather than holding the child object itself.
 * Any child other than the online-resource element raises an IllegalArgumentException.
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
import com.luciad.ogc.ows.model.TLcdOWSOnlineResource;
import com.luciad.ogc.ows.model.TLcdOWSRequestMethod;

/**
 * {@link ILcdXMLElementReader} that reads objects from {@link TLcdOWSRequestMethod} type for Get request.
 */
@Deprecated
class GetRequestMethodReader extends ALcdXMLTypedElementReader {

  /**
   * Shared factory; the two names returned by getElementNames, http followed by get, are handed to
   * the constructor together with the DCP type name.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new GetRequestMethodReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.dcpTypeType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{
          WcsXmlNames.http,
          WcsXmlNames.get
      };
    }
  };

  public GetRequestMethodReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                ILcdXMLSchemaProvider aSchemaProvider,
                                TLcdXMLName aTypeName,
                                TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack,
                          Object aObject,
                          ILcdXMLDocumentContext aDocumentContext) {
    // The same object is later passed as the copy target of type TLcdOWSOnlineResource, which
    // compiles because TLcdOWSRequestMethod is a subtype of it.
    TLcdOWSRequestMethod dCPTypeTypeHTTPGet = (TLcdOWSRequestMethod) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.onlineResourceElement.equals(elementName)) {
      TLcdOWSOnlineResource onlineResource = (TLcdOWSOnlineResource) aObject;
      // Six fields are copied from the child into the request method; a null child leaves the
      // request method unchanged.
      HTTPTypeReader.copyOnlineResource(onlineResource, dCPTypeTypeHTTPGet);
    } else {
      // The message uses FACTORY.getType, which here is the DCP type name, to identify where the
      // unexpected element was found.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" +
                                         elementName + "> is not expected");
    }
  }
}

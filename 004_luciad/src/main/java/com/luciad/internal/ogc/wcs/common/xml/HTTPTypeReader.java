/*
 * Reads an HTTP block into a TLcdOWSHTTP by routing each decoded Get child to addGet and each Post
 * child to addPost, with any other child rejected through an IllegalArgumentException. It also
 * holds copyOnlineResource, a static helper that the Get and Post request-method readers call to
 * transfer online-resource fields into the request method they are building. The factory binds the
 * reader to the DCP type name and the single element name http.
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
import com.luciad.ogc.ows.model.TLcdOWSHTTP;
import com.luciad.ogc.ows.model.TLcdOWSOnlineResource;
import com.luciad.ogc.ows.model.TLcdOWSRequestMethod;

/**
 * {@link ILcdXMLElementReader} that reads objects from {@link TLcdOWSHTTP} type.
 */
@Deprecated
class HTTPTypeReader extends ALcdXMLTypedElementReader {

  /**
   * Shared factory; createElementReader passes the DCP type name and the one-element array holding
   * http into the constructor.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new HTTPTypeReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.dcpTypeType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{
          WcsXmlNames.http
      };
    }
  };

  public HTTPTypeReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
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
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The object under construction must be a TLcdOWSHTTP, or this cast throws ClassCastException.
    TLcdOWSHTTP dCPTypeTypeHTTP = (TLcdOWSHTTP) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // The Get and Post children arrive as TLcdOWSRequestMethod objects already filled in by their
    // own readers; the name at the top of the stack decides which list they join.
    if (WcsXmlNames.get.equals(elementName)) {
      dCPTypeTypeHTTP.addGet((TLcdOWSRequestMethod) aObject);
    } else if (WcsXmlNames.post.equals(elementName)) {
      dCPTypeTypeHTTP.addPost((TLcdOWSRequestMethod) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" +
                                         elementName + "> is not expected");
    }
  }

  /**
   * Copies actuate, arcrole, href, role, show and title from source to target one field at a time;
   * fields outside these six keep the target's values. With a null source nothing happens, while a
   * null target with a non-null source throws NullPointerException.
   */
  static void copyOnlineResource(TLcdOWSOnlineResource aOnlineResourceSource, TLcdOWSOnlineResource aOnlineResourceTarget) {
    if (aOnlineResourceSource != null) {
      aOnlineResourceTarget.setActuate(aOnlineResourceSource.getActuate());
      aOnlineResourceTarget.setArcrole(aOnlineResourceSource.getArcrole());
      aOnlineResourceTarget.setHref(aOnlineResourceSource.getHref());
      aOnlineResourceTarget.setRole(aOnlineResourceSource.getRole());
      aOnlineResourceTarget.setShow(aOnlineResourceSource.getShow());
      aOnlineResourceTarget.setTitle(aOnlineResourceSource.getTitle());
    }
  }
}

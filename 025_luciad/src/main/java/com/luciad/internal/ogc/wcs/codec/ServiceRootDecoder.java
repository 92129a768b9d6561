/*
 * Fills a ServiceRoot from one element: decodeAttributes copies the identifier and version
 * attributes onto it, and addChild routes each decoded child by the current element name to the
 * identification, request or metadata setter. Both methods fetch the target through
 * getDecodedObject(aNode), so that object must already be a ServiceRoot or the cast throws
 * ClassCastException. The request child is the CoverageRequest that OfferingDecoder fills.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementNode;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.AbstractNodeHandler;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;
import com.luciad.ogc.wcs.coverage.CoverageRequest;
import com.luciad.ogc.wcs.coverage.Metadata;
import com.luciad.ogc.wcs.coverage.ServiceIdentification;
import com.luciad.ogc.wcs.coverage.ServiceRoot;
import com.luciad.util.ValueMap;

/**
 * Decoder for {@link ServiceRoot} elements.
 */
@Deprecated
class ServiceRootDecoder extends AbstractNodeHandler {

  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new CoverageElementFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public ServiceRootDecoder(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  protected void decodeAttributes(DecodingContext aContext, ValueMap attrs, ElementNode aNode) {
    ServiceRoot serviceRoot = (ServiceRoot) getDecodedObject(aNode);
    // Attribute values are cast to String, so a value of any other type throws ClassCastException
    // here.
    serviceRoot.setIdentifier((String) attrs.getValue(ElementNames.IDENTIFIER_ATTRIBUTE));
    serviceRoot.setVersion((String) attrs.getValue(ElementNames.VERSION_ATTRIBUTE));
  }

  public void addChild(DecodingContext aContext, Object aObject, ElementNode aNode) {
    ServiceRoot serviceRoot = (ServiceRoot) getDecodedObject(aNode);
    // Dispatch uses the child's element name from the context, not the class of aObject, so a
    // child is matched only by its name.
    TLcdXMLName elementName = aContext.getCurrentElementName();
    if (ElementNames.SERVICE_IDENTIFICATION.equals(elementName)) {
      serviceRoot.setIdentification((ServiceIdentification) aObject);
    } else if (ElementNames.REQUEST.equals(elementName)) {
      // A REQUEST child holding anything but a CoverageRequest fails here with ClassCastException.
      serviceRoot.setRequest((CoverageRequest) aObject);
    } else if (ElementNames.METADATA.equals(elementName)) {
      serviceRoot.setMetadata((Metadata) aObject);
    } else {
      // Any other child name aborts decoding; for type T and child E the message reads "Error
      // while decoding the type <T> : the element <E> is not expected", with T taken from
      // CoverageElementFactory.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}

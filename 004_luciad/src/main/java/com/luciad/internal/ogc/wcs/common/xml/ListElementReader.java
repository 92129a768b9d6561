/*
 * Collects the operation entries found under a WCS request element into a java.util.Vector, which
 * is the reader's current object. Children named GetCapabilities, DescribeCoverage or GetCoverage,
 * whose objects the operation readers build, are appended in the order handleChild receives them.
 * Any other child raises an IllegalArgumentException. This class does not override initObject, so
 * it sets nothing on the Vector and only adds children to it.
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

import java.util.Vector;

/**
 * Reader for the request type.
 *
 */
/**
 * @deprecated implementation detail, not intended to be used outside of this module
 */
@Deprecated
class ListElementReader
  extends ALcdXMLTypedElementReader {
  /**
   * Factory that binds the reader to the WCS capability type and to the single request element
   * name.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new ListElementReader(aElementReaderProvider, aObjectFactoryProvider,
                                   aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.wcsCapabilityType;
    }

    public TLcdXMLName[] getElementNames() {
      // Only the request element is listed; the trailing comma still gives an array of length one.
      return new TLcdXMLName[]{
          WcsXmlNames.request,
      };
    }
  };

  public ListElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                           ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                           ILcdXMLSchemaProvider aSchemaProvider,
                           TLcdXMLName aTypeName,
                           TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }


  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The current object is used as a raw Vector; any other type fails on this cast with a
    // ClassCastException.
    Vector requests = (Vector) getCurrentObject(aDocumentContext);

    TLcdXMLName elementName = aXMLNameStack.peekName();

    // All three accepted names do the same append. A further operation element needs its own
    // branch here, or the final else rejects it.
    if (WcsXmlNames.getCapabilities.equals(elementName)) {
      // addElement appends, so for GetCapabilities, GetCoverage in that order the Vector holds
      // them at indexes 0 and 1.
      requests.addElement(aObject);
    } else if (WcsXmlNames.describeCoverage.equals(elementName)) {
      requests.addElement(aObject);
    } else if (WcsXmlNames.getCoverage.equals(elementName)) {
      requests.addElement(aObject);
    } else {
      // Any unlisted child name stops decoding with this exception.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }

  }

}

/*
 * Decodes an XML element of the address type into the current TLcdOWSAddress. Each child element's
 * already-decoded string is routed by its name. Delivery points and e-mail addresses may repeat,
 * so they are collected into lists. City, administrative area, postal code and country are stored
 * through single setters. The static FACTORY supplies this type name and a null element-name array
 * to the constructor, and any child name outside the six recognised ones ends decoding with an
 * exception.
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
import com.luciad.ogc.ows.model.TLcdOWSAddress;

/**
 * Reads the child elements of an address.
 */
@Deprecated
class AddressReader extends ALcdXMLTypedElementReader {
  /**
   * Factory that creates the reader with the address type name and no element names.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new AddressReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.addressType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public AddressReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                       ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                       ILcdXMLSchemaProvider aSchemaProvider,
                       TLcdXMLName aTypeName,
                       TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Compares the child name with six names in order and stops at the first match. deliveryPoint
   * and electronicMailAddress append to the list returned by their getter, so two deliveryPoint
   * children give two add calls, and a null list would cause a NullPointerException. The other
   * four names call a setter, so a repeated child calls it again.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdOWSAddress addressType = (TLcdOWSAddress) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.deliveryPoint.equals(elementName)) {
      addressType.getDeliveryPoint().add((String) aObject);
    } else if (WcsXmlNames.city.equals(elementName)) {
      addressType.setCity((String) aObject);
    } else if (WcsXmlNames.administrativeArea.equals(elementName)) {
      addressType.setAdministrativeArea((String) aObject);
    } else if (WcsXmlNames.postalCode.equals(elementName)) {
      addressType.setPostalCode((String) aObject);
    } else if (WcsXmlNames.country.equals(elementName)) {
      addressType.setCountry((String) aObject);
    } else if (WcsXmlNames.electronicMailAddress.equals(elementName)) {
      addressType.getElectronicMailAddress().add((String) aObject);
    } else {
      // Unknown child names are an error. The message cites the address type from FACTORY.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}

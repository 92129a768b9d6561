/*
 * Fills a ContactAddress target from the string results of its child elements. Delivery point and
 * electronic mail address children are appended to lists, so repeats accumulate. City,
 * administrative area, postal code and country each overwrite a single field, so a later duplicate
 * replaces an earlier one. Any other child name throws an IllegalArgumentException.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.XmlParser;
import com.luciad.format.xml.decoding.AbstractDecoder;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;
import com.luciad.ogc.common.model.ContactAddress;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS Address object.
 */
@Deprecated
class ContactAddressDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory; handleChild reads its type name, ElementNames.ADDRESS_TYPE, for the
   * error message.
   */
  static final DecoderFactory factory = new ContactAddressDecoderFactory();

  public ContactAddressDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    ContactAddress ca = (ContactAddress) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.DELIVERY_POINT.equals(name)) {
      // Appended to the list the target returns, so each repeated delivery point is kept in the
      // order handleChild is called.
      ca.getDeliveryPoints().add((String) aResult);
    } else if (ElementNames.CITY.equals(name)) {
      // A second city element overwrites the first; the same holds for the three setters below.
      ca.setCity((String) aResult);
    } else if (ElementNames.ADMINISTRATIVE_AREA.equals(name)) {
      ca.setAdministrativeArea((String) aResult);
    } else if (ElementNames.POSTAL_CODE.equals(name)) {
      ca.setPostalCode((String) aResult);
    } else if (ElementNames.COUNTRY.equals(name)) {
      ca.setCountry((String) aResult);
    } else if (ElementNames.ELECTRONIC_MAIL_ADDRESS.equals(name)) {
      // Like delivery points, mail addresses accumulate rather than replace.
      ca.getElectronicMailAddresses().add((String) aResult);
    } else {
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}

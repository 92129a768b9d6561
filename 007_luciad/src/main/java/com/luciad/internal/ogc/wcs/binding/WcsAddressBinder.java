/*
 * Fills a PostalAddress while decoding. The framework hands each decoded child to addChild, which
 * matches the child's element name and either stores the value in a single-valued property or
 * appends it to a list. FACTORY creates these binders and supplies the type name quoted in errors.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.XmlElementInfo;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementBinder;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.BinderFactory;
import com.luciad.ogc.common.model.PostalAddress;

/**
 * Binds the child elements of a {@link PostalAddress}; repeated elements are added to lists.
 */
@Deprecated
class WcsAddressBinder extends AbstractElementBinder {
  /**
   * Stateless factory shared by all instances; addChild also reads its type name for the error
   * text.
   */
  static final BinderFactory FACTORY = new WcsAddressBinderFactory();
  
  public WcsAddressBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    // The address under construction is fetched from the context on each call rather than kept in
    // a field.
    PostalAddress mappedPart = (PostalAddress) getDecodedObject(context);
    
    TLcdXMLName key = element.getElementName();
    if (WcsNames.DELIVERY_POINT.equals(key)) {
        // Delivery points accumulate: two deliveryPoint children yield a list of two strings, in
        // the order addChild receives them.
        mappedPart.getDeliveryPoints().add((String) mappedElement);
      } else if (WcsNames.CITY.equals(key)) {
          // City and the other scalar fields are overwritten, so a repeated element keeps only its
          // last value.
          mappedPart.setCity((String) mappedElement);
      } else if (WcsNames.ADMINISTRATIVE_AREA.equals(key)) {
          mappedPart.setAdministrativeArea((String) mappedElement);
      } else if (WcsNames.POSTAL_CODE.equals(key)) {
        mappedPart.setPostalCode((String) mappedElement);
      } else if (WcsNames.COUNTRY.equals(key)) {
          mappedPart.setCountry((String) mappedElement);
      } else if (WcsNames.ELECTRONIC_MAIL_ADDRESS.equals(key)) {
          mappedPart.getElectronicMailAddresses().add((String) mappedElement);
      } else {
        // Any other child name aborts decoding and quotes the address type name. A non-String
        // value for a known name fails earlier, at the cast.
        throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

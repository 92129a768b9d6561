/*
 * Fills a ContactInfo while decoding, registered through its factory under the coverage type name.
 * addChild receives children that are already decoded and places each by element name: telephone,
 * postal address or online resource. Any other child throws.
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
import com.luciad.ogc.common.model.ContactInfo;
import com.luciad.ogc.common.model.OnlineResource;
import com.luciad.ogc.common.model.PostalAddress;
import com.luciad.ogc.common.model.Telephone;

/**
 * Binds the phone, address and online resource child elements of a {@link ContactInfo}.
 */
@Deprecated
class WcsCoverageBinder extends AbstractElementBinder {
  
  /**
   * Shared factory; its type name is the one quoted in errors.
   */
  static final BinderFactory FACTORY = new WcsCoverageBinderFactory();
  
  public WcsCoverageBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    // The object from the context is cast to ContactInfo; any other type fails here with a
    // ClassCastException before any child is inspected.
    ContactInfo mappedPart = (ContactInfo) getDecodedObject(context);
    
    TLcdXMLName key = element.getElementName();
    if (WcsNames.PHONE.equals(key)) {
      // Each of the three is a single value, so a repeated phone element replaces the earlier one.
      mappedPart.setPhone((Telephone) mappedElement);
    } else if (WcsNames.ADDRESS.equals(key)) {
      mappedPart.setAddress((PostalAddress) mappedElement);
    } else if (WcsNames.ONLINE_RESOURCE.equals(key)) {
        mappedPart.setOnlineResource((OnlineResource) mappedElement);     
    } else {
      // An unexpected child ends decoding with an exception that quotes the coverage type name.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

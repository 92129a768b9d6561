/*
 * Fills a WcsCapability while decoding. handleAttributes copies the version and update-sequence
 * attributes, and addChild stores the decoded request child. Both fetch the object under
 * construction from the decoding context. Its factory names an element rather than a type, and
 * that element name is what the error message quotes.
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
import com.luciad.ogc.wcs.capabilities.model.CapabilityRequest;
import com.luciad.ogc.wcs.capabilities.model.WcsCapability;
import com.luciad.util.PropertyMap;

/**
 * Binds the attributes and the request child element of a {@link WcsCapability}.
 */
@Deprecated
class WcsCapabilityBinder extends AbstractElementBinder {
  
  static final BinderFactory FACTORY = new WcsCapabilityBinderFactory();
  
  public WcsCapabilityBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  protected void handleAttributes(XmlElementInfo element, PropertyMap attributes, DecodingContext context) {
    WcsCapability mappedPart = (WcsCapability) getDecodedObject(context);
    
    // No default is substituted: each value from the map is cast to String and stored as is.
    mappedPart.setVersion((String) attributes.getValue(WcsNames.VERSION_ATTRIBUTE));
    mappedPart.setUpdateSequence((String) attributes.getValue(WcsNames.UPDATE_SEQUENCE_ATTRIBUTE));
      }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    WcsCapability mappedPart = (WcsCapability) getDecodedObject(context);
    
    TLcdXMLName key = element.getElementName();
    // The request arrives already decoded as a CapabilityRequest; a repeated request child
    // replaces the earlier one.
    if (WcsNames.CAPABILITY_REQUEST.equals(key)) {
      mappedPart.setRequest((CapabilityRequest) mappedElement);
    } else {
      // The quoted name is the last entry of the factory's element names, which is the capability
      // element. Quoting getTypeName would print null for this factory.
      throw new IllegalArgumentException("Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : the element <" + key + "> is not expected");
    }
  }
}

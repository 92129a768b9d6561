/*
 * Fills a WcsService while decoding. handleAttributes copies the version, the update sequence, an
 * id and seven link attributes (type, href, role, arcrole, show, title, actuate) as strings, and
 * addChild stores the decoded content child. Both fetch the service under construction from the
 * decoding context. The factory names the service element rather than a type, and error messages
 * quote that element name.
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
import com.luciad.ogc.wcs.capabilities.model.ServiceContent;
import com.luciad.ogc.wcs.capabilities.model.WcsService;
import com.luciad.util.PropertyMap;

/**
 * Binds the attributes and the content child element of a {@link WcsService}.
 */
@Deprecated
class WcsServiceBinder extends AbstractElementBinder {
  
  /**
   * Shared factory; its element names, not its null type name, feed the error text.
   */
  static final BinderFactory FACTORY = new WcsServiceBinderFactory();
  
  public WcsServiceBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  protected void handleAttributes(XmlElementInfo element, PropertyMap attributes, DecodingContext context) {
    WcsService mappedPart = (WcsService) getDecodedObject(context);
    
    // Version and update sequence use the same attribute names that WcsCapabilityBinder reads.
    mappedPart.setVersion((String) attributes.getValue(WcsNames.VERSION_ATTRIBUTE));
    mappedPart.setUpdateSequence((String) attributes.getValue(WcsNames.UPDATE_SEQUENCE_ATTRIBUTE));
    
    // The id and link attribute names come from shared common classes, referenced by full name
    // rather than imported. Every value is cast to String and stored without checks, so a relative
    // href such as "cap.xml" is kept exactly as written.
    mappedPart.setId((String) attributes.getValue(com.luciad.internal.ogc.common.xml.CommonAttributeNames.ID));
    // The link type attribute is stored through setLinkType.
    mappedPart.setLinkType((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.TYPE));
    mappedPart.setHref((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.HREF));
    mappedPart.setRole((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.ROLE));
    mappedPart.setArcrole((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.ARCROLE));
    mappedPart.setShow((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.SHOW));
    mappedPart.setTitle((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.TITLE));
    mappedPart.setActuate((String) attributes.getValue(com.luciad.internal.ogc.common.xml.LinkAttributeNames.ACTUATE));    
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    WcsService mappedPart = (WcsService) getDecodedObject(context);
    
    TLcdXMLName key = element.getElementName();
    if (WcsNames.SERVICE_CONTENT.equals(key)) {
      // Content is a single value; a repeated content child replaces the earlier one.
      mappedPart.setContent((ServiceContent) mappedElement);
    } else {
      // The quoted name is the last entry of the factory's element names, which is the service
      // element; getTypeName is null for this factory.
      throw new IllegalArgumentException("Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : the element <" + key + "> is not expected");
    }
  }
}

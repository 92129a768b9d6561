/*
 * Fills a WcsType by storing its decoded key child, which arrives already built as a WcsTypeKey.
 * Any other child throws and quotes the type name from the factory.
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
import com.luciad.ogc.wcs.capabilities.model.WcsType;
import com.luciad.ogc.wcs.capabilities.model.WcsTypeKey;

/**
 * Binds the key child element of a {@link WcsType}.
 */
@Deprecated
class WcsTypeBinder extends AbstractElementBinder {
  static final BinderFactory FACTORY = new WcsTypeBinderFactory();

  public WcsTypeBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    // The object under construction comes from the decoding context; any other object type fails
    // at this cast.
    WcsType mappedPart = (WcsType) getDecodedObject(context);

    TLcdXMLName key = element.getElementName();
    if (WcsNames.TYPE_KEY.equals(key)) {
      // Only one key is kept, so a repeated key child replaces the earlier one.
      mappedPart.setKey((WcsTypeKey) mappedElement);
    } else {
      // An unknown child throws with the factory's type name in the message.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

/*
 * Fills a WcsFormatGroup by storing its decoded code child; any other child throws. Its factory
 * supplies both the format type name and the format group element name, and the error text quotes
 * the type name.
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
import com.luciad.ogc.wcs.capabilities.model.WcsCode;
import com.luciad.ogc.wcs.capabilities.model.WcsFormatGroup;

/**
 * Binds the code child element of a {@link WcsFormatGroup}.
 */
@Deprecated
class WcsGroupBinder extends AbstractElementBinder {

  static final BinderFactory FACTORY = new WcsGroupBinderFactory();

  public WcsGroupBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    // The group under construction comes from the context; any other object type fails at this
    // cast.
    WcsFormatGroup mappedPart = (WcsFormatGroup) getDecodedObject(context);

    TLcdXMLName key = element.getElementName();
    if (WcsNames.GROUP_CODE.equals(key)) {
      // Only one code is kept, so a second code child replaces the first.
      mappedPart.setCode((WcsCode) mappedElement);
    } else {
      // The quoted name is getTypeName, which this factory sets to the format type.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

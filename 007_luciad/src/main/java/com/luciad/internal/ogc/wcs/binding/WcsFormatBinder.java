/*
 * Fills a WcsFormat while decoding. handleAttributes copies the order number, format code and
 * language attributes as strings, and addChild stores the group child, which arrives already built
 * as a WcsFormatGroup. Both read the object under construction from the decoding context.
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
import com.luciad.ogc.wcs.capabilities.model.WcsFormat;
import com.luciad.ogc.wcs.capabilities.model.WcsFormatGroup;
import com.luciad.util.PropertyMap;

/**
 * Binds the attributes and the group child element of a {@link WcsFormat}.
 */
@Deprecated
class WcsFormatBinder extends AbstractElementBinder {

  /**
   * Shared stateless factory; errors quote its format type name.
   */
  static final BinderFactory FACTORY = new WcsFormatBinderFactory();

  public WcsFormatBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  protected void handleAttributes(XmlElementInfo element, PropertyMap attributes, DecodingContext context) {
    WcsFormat mappedPart = (WcsFormat) getDecodedObject(context);

    // The order number stays text, with no numeric parsing, so "02" is stored as "02" and not as
    // 2.
    mappedPart.setOrderNumber((String) attributes.getValue(WcsNames.ORDER_NUMBER_ATTRIBUTE));
    mappedPart.setFormatCode((String) attributes.getValue(WcsNames.FORMAT_CODE_ATTRIBUTE));

    // Only this one language attribute is read for a format.
    mappedPart.setLang((String) attributes.getValue(WcsNames.LANG_ATTRIBUTE));
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    WcsFormat mappedPart = (WcsFormat) getDecodedObject(context);

    TLcdXMLName key = element.getElementName();
    if (WcsNames.FORMAT_GROUP.equals(key)) {
      // A repeated group child replaces the earlier group.
      mappedPart.setGroup((WcsFormatGroup) mappedElement);
    } else {
      // Any child other than the group throws and quotes the format type name.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

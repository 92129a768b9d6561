/*
 * Fills a WcsFlag while decoding. handleAttributes turns the defined attribute into a Boolean, the
 * kind attribute into a FlagKind, and copies two language attributes. addChild stores the primary
 * and secondary code children. The private parseBoolean keeps an absent attribute distinct from
 * false.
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
import com.luciad.ogc.wcs.capabilities.model.FlagKind;
import com.luciad.ogc.wcs.capabilities.model.WcsCode;
import com.luciad.ogc.wcs.capabilities.model.WcsFlag;
import com.luciad.util.PropertyMap;

/**
 * Binds the attributes and child elements of a {@link WcsFlag}.
 */
@Deprecated
class WcsFlagBinder extends AbstractElementBinder {

  /**
   * Stateless shared factory; its flag type name appears in error messages.
   */
  static final BinderFactory FACTORY = new WcsFlagBinderFactory();

  public WcsFlagBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  protected void handleAttributes(XmlElementInfo element, PropertyMap attributes, DecodingContext context) {
    // The flag under construction is read from the context, not cached in a field.
    WcsFlag flag = (WcsFlag) getDecodedObject(context);

    // The parseBoolean result goes straight to setDefined, so a null attribute value passes null
    // rather than FALSE.
    flag.setDefined(parseBoolean((String) attributes.getValue(WcsNames.DEFINED_ATTRIBUTE)));
    // The kind text goes to FlagKind.fromString exactly as read, including null when the map
    // yields null; what unknown text maps to depends on that method.
    flag.setKind(FlagKind.fromString((String) attributes.getValue(WcsNames.KIND_ATTRIBUTE)));

    // The two language attributes are stored separately; neither is derived from the other.
    flag.setLang((String) attributes.getValue(WcsNames.LANG_ATTRIBUTE));
    flag.setXmlLang((String) attributes.getValue(WcsNames.XML_LANG_ATTRIBUTE));
  }

  /**
   * Returns null for a missing value; "true" and "1" are true, anything else is false.
   */
  private static Boolean parseBoolean(final String booleanString) {
    // Starting at null is what lets a missing attribute produce null instead of FALSE.
    Boolean result = null;

    if (booleanString != null) {
      // The match is exact and case-sensitive: "True", "TRUE" or " true" with a leading space all
      // give FALSE.
      result = "true".equals(booleanString) || "1".equals(booleanString) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }


  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    WcsFlag mappedPart = (WcsFlag) getDecodedObject(context);

    TLcdXMLName key = element.getElementName();
    // Primary and secondary codes are single values; a repeated element overwrites the earlier
    // code.
    if (WcsNames.FLAG_PRIMARY_CODE.equals(key)) {
      mappedPart.setPrimaryCode((WcsCode) mappedElement);
    } else if (WcsNames.FLAG_SECONDARY_CODE.equals(key)) {
      mappedPart.setSecondaryCode((WcsCode) mappedElement);
    } else {
      // Any other child throws and quotes the flag type name.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

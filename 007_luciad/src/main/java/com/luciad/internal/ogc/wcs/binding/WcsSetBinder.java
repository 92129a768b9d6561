/*
 * Fills a WcsSet from two children, a decoded point and a code used as the identifier, placed by
 * element name. Any other child throws and quotes the set type name from the factory.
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
import com.luciad.ogc.wcs.capabilities.model.WcsPoint;
import com.luciad.ogc.wcs.capabilities.model.WcsSet;

/**
 * Binds the point and identifier child elements of a {@link WcsSet}.
 */
@Deprecated
class WcsSetBinder extends AbstractElementBinder {

  static final BinderFactory FACTORY = new WcsSetBinderFactory();

  public WcsSetBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    // The set under construction is read from the context on each call; any other object type
    // fails at this cast.
    WcsSet mappedPart = (WcsSet) getDecodedObject(context);

    TLcdXMLName key = element.getElementName();
    if (WcsNames.SET_POINT.equals(key)) {
      // Point and identifier are single values, so a repeated child overwrites the earlier one.
      mappedPart.setPoint((WcsPoint) mappedElement);
    } else if (WcsNames.SET_IDENTIFIER.equals(key)) {
      // The identifier arrives as a WcsCode, the same model type the flag and group binders store
      // as codes.
      mappedPart.setIdentifier((WcsCode) mappedElement);
    } else {
      // An unexpected child ends decoding; the message quotes the set type name.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

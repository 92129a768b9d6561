/*
 * Fills a WcsName from attributes only, copying two language attributes as strings. addChild is
 * not overridden, so child handling is whatever AbstractElementBinder does.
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
import com.luciad.ogc.wcs.capabilities.model.WcsName;
import com.luciad.util.PropertyMap;

/**
 * Binds the attributes of a {@link WcsName}.
 */
@Deprecated
class WcsNameBinder extends AbstractElementBinder {
  static final BinderFactory FACTORY = new WcsNameBinderFactory();

  public WcsNameBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  protected void handleAttributes(XmlElementInfo element, PropertyMap attributes, DecodingContext context) {
    // The name under construction is read from the decoding context; a different object type fails
    // at this cast.
    WcsName name = (WcsName) getDecodedObject(context);

    // The two attributes are stored independently; a missing one is passed on just as the map
    // returns it.
    name.setLang((String) attributes.getValue(WcsNames.LANG_ATTRIBUTE));
    name.setXmlLang((String) attributes.getValue(WcsNames.XML_LANG_ATTRIBUTE));
  }
}

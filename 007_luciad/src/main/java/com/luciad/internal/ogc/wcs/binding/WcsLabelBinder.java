/*
 * Fills a WcsLabel from three text children, stored under value, name or label according to
 * element name. Any other child throws. The label under construction is read from the decoding
 * context on every call.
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
import com.luciad.ogc.wcs.capabilities.model.WcsLabel;

/**
 * Binds the value, name and label child elements of a {@link WcsLabel}.
 */
@Deprecated
class WcsLabelBinder extends AbstractElementBinder {
  static final BinderFactory FACTORY = new WcsLabelBinderFactory();

  public WcsLabelBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  public void addChild(XmlElementInfo element, Object mappedElement, DecodingContext context) {
    WcsLabel mappedPart = (WcsLabel) getDecodedObject(context);

    TLcdXMLName key = element.getElementName();
    if (WcsNames.LABEL_VALUE.equals(key)) {
      // Each child is cast to String, so these children must arrive as decoded text; any other
      // type throws ClassCastException.
      mappedPart.setValue((String) mappedElement);
    } else if (WcsNames.LABEL_NAME.equals(key)) {
      mappedPart.setName((String) mappedElement);
    } else if (WcsNames.LABEL_TEXT.equals(key)) {
      // The label-text element sets the label property, not the name.
      mappedPart.setLabel((String) mappedElement);
    } else {
      // Any unknown child throws and quotes the label type name.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + key + "> is not expected");
    }
  }
}

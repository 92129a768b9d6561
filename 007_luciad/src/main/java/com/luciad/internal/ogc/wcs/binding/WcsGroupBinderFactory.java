/*
 * Creates WcsGroupBinder instances with both a type name, the format type, and a one-entry element
 * array holding the format group element.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementBinder;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.BinderFactory;

class WcsGroupBinderFactory implements BinderFactory {

  public XmlElementBinder createBinder(BinderProvider provider, XmlSchema schema, BinderContext context) {
    return new WcsGroupBinder(provider, schema, context, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return WcsNames.FORMAT_TYPE;
  }

  public TLcdXMLName[] getElementNames() {
    // A fresh one-entry array on each call, passed as the binder's parentKeys argument.
    return new TLcdXMLName[]{WcsNames.FORMAT_GROUP};
  }
}

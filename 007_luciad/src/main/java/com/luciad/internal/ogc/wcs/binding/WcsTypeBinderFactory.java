/*
 * Creates WcsTypeBinder instances for its type name, passing that name and a null element-name
 * array to the constructor.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementBinder;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.BinderFactory;

class WcsTypeBinderFactory implements BinderFactory {

  public XmlElementBinder createBinder(BinderProvider provider, XmlSchema schema, BinderContext context) {
    return new WcsTypeBinder(provider, schema, context, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return WcsNames.TYPE_TYPE;
  }

  public TLcdXMLName[] getElementNames() {
    // Null, so the binder's parentKeys argument is null.
    return null;
  }
}

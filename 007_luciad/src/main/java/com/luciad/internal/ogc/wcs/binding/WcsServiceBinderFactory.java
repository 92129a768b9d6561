/*
 * Creates WcsServiceBinder instances identified by element name: a null type name and a fresh
 * one-entry array holding the service element go to the constructor.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementBinder;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.BinderFactory;

class WcsServiceBinderFactory implements BinderFactory {

  public XmlElementBinder createBinder(BinderProvider provider, XmlSchema schema, BinderContext context) {
    return new WcsServiceBinder(provider, schema, context, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    // Null type; the binder's error text uses the element name instead.
    return null;
  }

  public TLcdXMLName[] getElementNames() {
    return new TLcdXMLName[]{WcsNames.SERVICE_ELEMENT};
  }
}

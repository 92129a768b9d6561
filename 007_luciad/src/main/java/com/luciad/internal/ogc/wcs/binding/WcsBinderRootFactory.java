/*
 * Builds the root binder from an element name instead of a type; createBinder passes the null type
 * name and a one-entry array holding the root element to WcsBinderRoot.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementBinder;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.BinderFactory;

/**
 * Creates the binder for the root element; it has no type name.
 */
class WcsBinderRootFactory implements BinderFactory {
  @Override
  public XmlElementBinder createBinder(BinderProvider provider, XmlSchema schema, BinderContext context) {
    return new WcsBinderRoot(provider, schema, context, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return null;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // A new array is built on every call, so a caller that changes one cannot affect the names
    // returned later.
    return new TLcdXMLName[]{WcsNames.ROOT_ELEMENT};
  }
}

/*
 * Turns the text of a simple value element into an object through CapabilitiesPath.fromPath.
 * parseValue is the hook overridden from AbstractSimpleTypeBinder, and it alone decides the
 * decoded value.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.AbstractSimpleTypeBinder;
import com.luciad.internal.ogc.util.binding.BinderFactory;
import com.luciad.internal.ogc.wcs.common.capabilities.CapabilitiesPath;

/**
 * Converts the text of a simple value with {@link CapabilitiesPath#fromPath}.
 */
@Deprecated
class WcsValueBinder extends AbstractSimpleTypeBinder {
  static final BinderFactory FACTORY = new WcsValueBinderFactory();

  public WcsValueBinder(BinderProvider provider, XmlSchema schema, BinderContext context, TLcdXMLName key, TLcdXMLName[] parentKeys) {
    super(provider, schema, context, key, parentKeys);
  }

  @Override
  protected Object parseValue(String stringValue) {
    // The string goes to fromPath unchanged, with no trimming or null check here, so the result
    // for empty or padded text depends entirely on that method.
    return CapabilitiesPath.fromPath(stringValue);
  }
}

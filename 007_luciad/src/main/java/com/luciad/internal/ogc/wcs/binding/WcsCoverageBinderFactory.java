/*
 * Creates WcsCoverageBinder instances for the coverage type; createBinder passes that type name
 * and a null element-name array to the binder constructor.
 */
package com.luciad.internal.ogc.wcs.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementBinder;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.BinderContext;
import com.luciad.format.xml.binding.BinderProvider;
import com.luciad.internal.ogc.util.binding.BinderFactory;

class WcsCoverageBinderFactory implements BinderFactory {

  public XmlElementBinder createBinder(BinderProvider provider, XmlSchema schema, BinderContext context) {
    return new WcsCoverageBinder(provider, schema, context, getTypeName(), getElementNames());
  }

  public TLcdXMLName getTypeName() {
    return WcsNames.COVERAGE_TYPE;
  }

  public TLcdXMLName[] getElementNames() {
    // Null, so the binder's parentKeys argument is null.
    return null;
  }
}

/*
 * Builds an ElementTypeInfo for each schema element and lets the builder bind every child value
 * into it by the child's name.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.XmlElement;
import com.luciad.util.ValueMap;

class SchemaTypeHandler extends BasicElementHandler {

  final SchemaBuilder builder;

  public SchemaTypeHandler(SchemaBuilder builder, HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
    this.builder = builder;
  }

  /**
   * Every child is bound, whatever its name; the builder decides what each name means.
   */
  @Override
  public void onChildValue(XmlElement element, Object value, DecodingContext context) {
    TLcdXMLName name = element.getName();
    ElementTypeInfo info = getSchemaType(context);
    builder.bind(info, name, value);
  }

  @Override
  protected Object createValue(XmlElement element, ValueMap attributes, DecodingContext context) {
    // A fresh, empty info for each element.
    return new ElementTypeInfo();
  }

  private ElementTypeInfo getSchemaType(DecodingContext context) {
    return (ElementTypeInfo) super.getObjectFrom(context);
  }
}

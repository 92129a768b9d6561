/*
 * Handles an include element by handing its schemaLocation to the builder's loader.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.XmlElement;
import com.luciad.util.ValueMap;

class IncludeHandler extends BasicElementHandler {

  final SchemaBuilder builder;

  public IncludeHandler(SchemaBuilder builder, HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
    this.builder = builder;
  }

  /**
   * Throws IllegalArgumentException when schemaLocation is absent. Unlike import, no namespace is
   * passed along.
   */
  @Override
  protected void onEndElement(XmlElement element, ValueMap attributes, DecodingContext context) {
    String schemaLocation = (String) attributes.get(SchemaNames.SCHEMA_LOCATION);
    if (schemaLocation == null) {
      throw new IllegalArgumentException("The schemaLocation attribute is required for the xsd:include element.");
    }
    builder.loader.includeSchema(schemaLocation);
  }
}

/*
 * Handles an import element by asking the builder's loader to import the schema at its
 * schemaLocation under the element's namespace attribute.
 */
package com.luciad.format.xml.schema;

import com.luciad.format.xml.BasicElementHandler;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.FactoryProvider;
import com.luciad.format.xml.HandlerResolver;
import com.luciad.format.xml.XmlElement;
import com.luciad.util.ValueMap;

class ImportHandler extends BasicElementHandler {

  final SchemaBuilder builder;

  public ImportHandler(SchemaBuilder builder, HandlerResolver parser, FactoryProvider typeFactory) {
    super(parser, typeFactory);
    this.builder = builder;
  }

  /**
   * The base class handles the element first. A missing schemaLocation then throws
   * IllegalArgumentException, while a missing namespace attribute is passed on to importSchema as
   * null.
   */
  @Override
  public void startElement(XmlElement element, ValueMap attributes, Object value, DecodingContext context) {
    super.startElement(element, attributes, value, context);
    String schemaLocation = (String) attributes.get(SchemaNames.SCHEMA_LOCATION);
    if (schemaLocation == null) {
      throw new IllegalArgumentException("The schemaLocation attribute is required for the xsd:import element.");
    }
    builder.loader.importSchema((String) attributes.get(SchemaNames.IMPORT_NAMESPACE), schemaLocation);
  }
}

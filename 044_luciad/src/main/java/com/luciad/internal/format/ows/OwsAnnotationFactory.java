/*
 * Supplies OWS-specific schema handlers by passing a prefix and schema location to
 * AbstractSchemaAnnotationFactory and returning a new OwsElementHandler, OwsAttributeHandler or
 * OwsTypeHandler on each create call.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.AttributeHandler;
import com.luciad.format.xml.bind.schema.ElementHandler;
import com.luciad.format.xml.bind.schema.TypeHandler;
import com.luciad.internal.format.xml.bind.schema.annotation.AbstractSchemaAnnotationFactory;

class OwsAnnotationFactory extends AbstractSchemaAnnotationFactory {

  OwsAnnotationFactory(String prefix, String schemaLocation) {
    super(prefix, schemaLocation);
  }

  public ElementHandler createElementHandler() {
    return new OwsElementHandler();
  }

  public AttributeHandler createAttributeHandler() {
    return new OwsAttributeHandler();
  }

  public TypeHandler createTypeHandler() {
    return new OwsTypeHandler();
  }
}

/*
 * Schema factory that passes its local name and namespace to the shared base and supplies the
 * version 1 element, complex type and simple type bindings.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.format.xml.bind.schema.SchemaComplexTypeBinding;
import com.luciad.format.xml.bind.schema.SchemaElementBinding;
import com.luciad.format.xml.bind.schema.SchemaSimpleTypeBinding;
import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaFactory;
import com.luciad.internal.ogc.wfs.common.v1.ElementBinding;
import com.luciad.internal.ogc.wfs.common.v1.ComplexTypeBinding;
import com.luciad.internal.ogc.wfs.common.v1.SimpleTypeBinding;

class WfsSchemaFactoryV1 extends AbstractSchemaFactory {
  WfsSchemaFactoryV1(String localName, String namespace) {
    super(localName, namespace);
  }

  /**
   * Each call returns a new binding instance, so no binding state is shared between calls.
   */
  @Override
  public SchemaElementBinding createElementBinding() {
    return new ElementBinding();
  }

  @Override
  public SchemaComplexTypeBinding createComplexTypeBinding() {
    return new ComplexTypeBinding();
  }

  @Override
  public SchemaSimpleTypeBinding createSimpleTypeBinding() {
    return new SimpleTypeBinding();
  }
}

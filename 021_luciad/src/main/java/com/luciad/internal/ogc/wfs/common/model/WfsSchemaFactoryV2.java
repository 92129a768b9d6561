/*
 * Schema factory with the same shape as the version 1 factory. It supplies the version 2 element,
 * complex type and simple type bindings, each newly created per call, after passing its local name
 * and namespace to the base.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.format.xml.bind.schema.SchemaComplexTypeBinding;
import com.luciad.format.xml.bind.schema.SchemaElementBinding;
import com.luciad.format.xml.bind.schema.SchemaSimpleTypeBinding;
import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaFactory;
import com.luciad.internal.ogc.wfs.common.v2.ElementBindingV2;
import com.luciad.internal.ogc.wfs.common.v2.ComplexTypeBindingV2;
import com.luciad.internal.ogc.wfs.common.v2.SimpleTypeBindingV2;

class WfsSchemaFactoryV2 extends AbstractSchemaFactory {

  WfsSchemaFactoryV2(String localName, String namespace) {
    super(localName, namespace);
  }

  /**
   * The base decides when to call these. This class only chooses which binding class is
   * instantiated.
   */
  @Override
  public SchemaElementBinding createElementBinding() {
    return new ElementBindingV2();
  }

  @Override
  public SchemaComplexTypeBinding createComplexTypeBinding() {
    return new ComplexTypeBindingV2();
  }

  @Override
  public SchemaSimpleTypeBinding createSimpleTypeBinding() {
    return new SimpleTypeBindingV2();
  }
}

/*
 * Supplies a schema factory for a given prefix and schema location whose binding side is a new
 * WmtsSchema and whose type side is a new WmtsValidatingSchema; WmtsDataTypes passes it to its
 * model builder.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.format.xml.bind.schema.SchemaBindingFactory;
import com.luciad.format.xml.bind.schema.SchemaTypeFactory;
import com.luciad.internal.format.xml.bind.schema.support.AbstractSchemaFactory;
import com.luciad.internal.ogc.wmtsschema.WmtsSchema;
import com.luciad.internal.ogc.wmtsschema.WmtsValidatingSchema;

class WmtsSchemaFactory2 extends AbstractSchemaFactory {
  WmtsSchemaFactory2( String aPrefix, String aSchemaLocation ) {
    super( aPrefix, aSchemaLocation );
  }

  @Override
  public SchemaBindingFactory createBindingFactory() {
    return new WmtsSchema();
  }

  @Override
  public SchemaTypeFactory createTypeFactory() {
    return new WmtsValidatingSchema();
  }
}

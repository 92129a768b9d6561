/*
 * A package-private AbstractSchemaAnnotationFactory that passes a prefix and a schema location to
 * its super constructor. It returns the OWS type mapping, decoder provider and encoder provider,
 * creating a new object on each call. OwsDataTypes uses it with the ows prefix.
 */
package com.luciad.internal.format.ows;

import com.luciad.format.xml.bind.schema.SchemaDecoderProvider;
import com.luciad.format.xml.bind.schema.SchemaEncoderProvider;
import com.luciad.format.xml.bind.schema.SchemaTypeMapping;
import com.luciad.internal.format.xml.bind.schema.annotation.AbstractSchemaAnnotationFactory;

class OwsSchemaFactory extends AbstractSchemaAnnotationFactory {

  OwsSchemaFactory( String aPrefix, String aSchemaLocation ) {
    super( aPrefix, aSchemaLocation );
  }

  @Override
  public SchemaTypeMapping createTypeMapping() {
    return new OwsTypeMapping();
  }

  @Override
  public SchemaDecoderProvider createDecoderProvider() {
    return new OwsDecoderProvider();
  }

  @Override
  public SchemaEncoderProvider createEncoderProvider() {
    return new OwsEncoderProvider();
  }
}

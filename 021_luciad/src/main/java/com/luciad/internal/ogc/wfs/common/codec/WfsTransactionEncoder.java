/*
 * Encoder library for WFS transactions. It registers the base encoder library and the transaction
 * data model, then maps the schema property type to the WFS Property element. PropertyList values
 * are written through a WfsValueMarshaller that uses the property name and property value element
 * names.
 */
package com.luciad.internal.ogc.wfs.common.codec;

import com.luciad.format.xml.base.BaseEncoderLibrary;
import com.luciad.format.xml.bind.schema.ElementMarshaller;
import com.luciad.format.xml.bind.schema.SchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.library.DataModelEncoderLibrary;
import com.luciad.internal.format.xml.bind.schema.support.TypeElementMapping;
import com.luciad.internal.ogc.wfs.common.constants.WfsElementNames;
import com.luciad.internal.ogc.wfs.common.model.PropertyList;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.internal.ogc.wfs.common.xml.WfsDataModels;
import com.luciad.internal.ogc.wfs.common.xml.WfsValueMarshaller;

public class WfsTransactionEncoder extends DataModelEncoderLibrary {
  private final BaseEncoderLibrary delegate = new BaseEncoderLibrary();

  public WfsTransactionEncoder() {
    // Passes the transaction model, the wfs prefix and a WFS 1.0.0 transaction schema location to
    // the base library.
    super( WfsDataModels.getTransactionModel(), "wfs", "http://schemas.opengis.net/wfs/1.0.0/WFS-transaction.xsd" );
  }

  @Override
  protected void doConfigureEncoder( SchemaBasedEncoder aEncoder ) {
    // The base library is configured before the model's own configuration and before the mapping
    // and marshaller added afterwards.
    delegate.configureEncoder( aEncoder );
    super.doConfigureEncoder( aEncoder );
    // Values of SchemaTypes.propertyType are tied to the WfsElementNames.PROPERTY element in the
    // type marshaller registry.
    TypeElementMapping.of( aEncoder.getTypeMarshallerRegistry() )
                      .map( SchemaTypes.propertyType, WfsElementNames.PROPERTY );
    //Marshal PropertyList values with a WfsValueMarshaller under the property element name.
    aEncoder.getMarshallerRegistry().register( WfsElementNames.PROPERTY, PropertyList.class,
                                               new ElementMarshaller( WfsElementNames.PROPERTY,
                                                                      new WfsValueMarshaller( aEncoder, WfsElementNames.PROPERTY_NAME, WfsElementNames.PROPERTY_VALUE ) ) );
  }
}

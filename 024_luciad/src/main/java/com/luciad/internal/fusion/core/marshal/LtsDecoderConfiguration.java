/*
 * Sets up an XML schema based decoder for the LTS data model. The inherited setup runs first. Then
 * four shape schema types get a binder that creates no object and a ShapeDecoder that reads their
 * nested element. Asset metadata decoding is handed to FusionFeatureDecoder, and one more decoder
 * configuration and a data model are applied last.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.gml31.model.bZ;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.fusion.core.schema.AssetMetadataData;
import com.luciad.internal.fusion.core.schema.LtsDataModel;

public class LtsDecoderConfiguration extends com.luciad.format.xml.bind.schema.a.e {

  public LtsDecoderConfiguration() {
    super(LtsDataModel.getDataModel());
  }

  @Override
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aConfiguration) {
    // Runs first, so that the registrations below replace whatever the inherited setup installed
    // for the same types.
    super.doConfigureDecoder(aConfiguration);

    // Bind the shape types to a binder that creates no object
    NullBinder<Object> binder = new NullBinder<Object>();
    // NullBinder.createObject returns null, so no shape instance is pre-built. ShapeDecoder
    // ignores its incoming shape and returns the decoded one, so the two must stay paired for
    // these four types.
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_26.getIdentifier(), com.luciad.shape.L.class, binder);
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_24.getIdentifier(), com.luciad.shape.L.class, binder);
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_70.getIdentifier(), com.luciad.shape.L.class, binder);
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_60.getIdentifier(), com.luciad.shape.L.class, binder);

    // Override the shape decoders
    ShapeDecoder shapeDecoder = new ShapeDecoder(aConfiguration);
    // A single ShapeDecoder instance serves all four types. It holds only the configuration, which
    // it uses to find the unmarshaller for whatever element is nested inside.
    aConfiguration.getTypeUnmarshallerProvider().registerTypeUnmarshaller(SchemaTypes.SCHEMA_TYPE_26.getIdentifier(), com.luciad.shape.L.class, shapeDecoder);
    aConfiguration.getTypeUnmarshallerProvider().registerTypeUnmarshaller(SchemaTypes.SCHEMA_TYPE_24.getIdentifier(), com.luciad.shape.L.class, shapeDecoder);
    aConfiguration.getTypeUnmarshallerProvider().registerTypeUnmarshaller(SchemaTypes.SCHEMA_TYPE_70.getIdentifier(), com.luciad.shape.L.class, shapeDecoder);
    aConfiguration.getTypeUnmarshallerProvider().registerTypeUnmarshaller(SchemaTypes.SCHEMA_TYPE_60.getIdentifier(), com.luciad.shape.L.class, shapeDecoder);

    // Replace the asset metadata decoder
    //noinspection deprecation
    com.luciad.internal.format.xml.bind.schema.p
        .a(aConfiguration, SchemaTypes.SCHEMA_TYPE_21.getIdentifier(), AssetMetadataData.class, new FusionFeatureDecoder());
    new com.luciad.ogc.b.c.c()
        .configureDecoder(aConfiguration);
    aConfiguration.k(bZ.getDataModel());
  }
}

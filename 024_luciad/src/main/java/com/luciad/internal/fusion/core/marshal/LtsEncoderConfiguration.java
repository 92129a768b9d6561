/*
 * Sets up an XML schema based encoder for the LTS data model. Output uses the prefix lts and the
 * schema location of LuciadTileService.xsd. After the inherited setup, the binders of four shape
 * types are cleared, and those types share one ShapeTypeMarshaller. Replication settings, asset
 * metadata, area of interest and a rectangle type get their own marshallers. GML 3.2, GML 3.1 and
 * OGC encoder configurations are applied to the same configuration object at the end.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.format.gml31.model.bZ;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.fusion.core.schema.AssetMetadataData;
import com.luciad.internal.fusion.core.schema.LtsDataModel;
import com.luciad.internal.fusion.core.schema.ReplicationAreaOfInterestData;
import com.luciad.internal.fusion.core.schema.ReplicationSettingsData;

public class LtsEncoderConfiguration extends com.luciad.format.xml.bind.schema.a.g {

  public LtsEncoderConfiguration() {
    // The first string is the namespace prefix and the second is the schema location, relative to
    // the fusion resources.
    super(LtsDataModel.getDataModel(), "lts", "fusion/lts/1.1.1/LuciadTileService.xsd");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aConfiguration) {
    // Runs before the overrides below, so that they win over the defaults for the same type
    // identifiers.
    super.doConfigureEncoder(aConfiguration);

    // Remove the binders of the shape types
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_26.getIdentifier(), com.luciad.shape.L.class, null);
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_24.getIdentifier(), com.luciad.shape.L.class, null);
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_70.getIdentifier(), com.luciad.shape.L.class, null);
    aConfiguration.getMapping().bdM().a(SchemaTypes.SCHEMA_TYPE_60.getIdentifier(), com.luciad.shape.L.class, null);

    // Replication settings values are encoded through a SecondaryCrsAdapter.
    com.luciad.internal.format.xml.bind.schema.p.a(aConfiguration, SchemaTypes.SCHEMA_TYPE_11.getIdentifier(), ReplicationSettingsData.class, new SecondaryCrsAdapter());
    // Java evaluates the inner two-argument registerTypeMarshaller call before the outer
    // registration. SrsMarshaller therefore receives whatever that call returns for the same type
    // and class, before its own registration takes that slot. Reordering these into two statements
    // must keep that sequence.
    aConfiguration
        .getTypeMarshallerProvider().registerTypeMarshaller(SchemaTypes.SCHEMA_TYPE_21.getIdentifier(), AssetMetadataData.class, new SrsMarshaller(aConfiguration
                                                                                                 .getTypeMarshallerProvider()
                                                                                                 .registerTypeMarshaller(
                                                                                                     SchemaTypes.SCHEMA_TYPE_21.getIdentifier(),
                                                                                                     AssetMetadataData.class)));
    // One marshaller instance is shared by all four shape types. It is built with the
    // configuration, so it can reach the other marshallers registered on it.
    ShapeTypeMarshaller shapeMarshaller = new ShapeTypeMarshaller(aConfiguration);
    aConfiguration.getTypeMarshallerProvider().registerTypeMarshaller(SchemaTypes.SCHEMA_TYPE_26.getIdentifier(), com.luciad.shape.L.class, shapeMarshaller);
    aConfiguration.getTypeMarshallerProvider().registerTypeMarshaller(SchemaTypes.SCHEMA_TYPE_24.getIdentifier(), com.luciad.shape.L.class, shapeMarshaller);
    aConfiguration.getTypeMarshallerProvider().registerTypeMarshaller(SchemaTypes.SCHEMA_TYPE_70.getIdentifier(), com.luciad.shape.L.class, shapeMarshaller);
    com.luciad.internal.format.xml.bind.schema.p.a(aConfiguration, SchemaTypes.SCHEMA_TYPE_9.getIdentifier(), ReplicationAreaOfInterestData.class, new AreaOfInterestMarshaller());
    aConfiguration.getTypeMarshallerProvider().registerTypeMarshaller(SchemaTypes.SCHEMA_TYPE_60.getIdentifier(), com.luciad.shape.L.class, shapeMarshaller);
    // The rectangle marshaller is keyed on a GML 3.2 type identifier rather than an LTS schema
    // type.
    aConfiguration
        .getTypeMarshallerProvider().registerTypeMarshaller(com.luciad.internal.format.gml32.xml.f.xpc.getIdentifier(), com.luciad.shape.i.class, new RectangleMarshaller(aConfiguration));

    // GMLv3.2 marshallers
    new com.luciad.internal.format.gml32.xml.i().configureEncoder(aConfiguration);

    // GMLv3.1 marshallers
    aConfiguration.k(bZ.getDataModel());
    // Comes after the data model is added on the line above, so that the GML 3.1 configuration
    // runs with that model already present.
    new com.luciad.internal.format.gml31.xml.i().configureEncoder(aConfiguration);

    // OGC encoder configuration
    new com.luciad.ogc.b.c.h().configureEncoder(aConfiguration);

  }
}

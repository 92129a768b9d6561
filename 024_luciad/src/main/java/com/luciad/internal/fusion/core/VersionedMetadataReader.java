/*
 * Sets up `AbstractMetadataReader` for the 1.1.1 LTS namespace by building a matched encoder and
 * decoder pair from the LTS schema set and data model. The pair is built by the static
 * `createSchemas` call, which runs while the super constructor's arguments are evaluated, so each
 * reader gets its own pair.
 */
package com.luciad.internal.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.internal.format.xml.bind.schema.Q;
import com.luciad.internal.fusion.core.marshal.CoverageUtils;
import com.luciad.internal.fusion.core.marshal.LtsDataModelSet;
import com.luciad.internal.fusion.core.marshal.LtsSchemas;
import com.luciad.internal.fusion.core.schema.LtsDataModel;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.util.aZ;

/**
 * Reader for version 1.1.1 of the LTS schema.
 */
public class VersionedMetadataReader extends AbstractMetadataReader {

  public VersionedMetadataReader(LtsDataModelSet aDataModelSet,
                                 NamedExecutor aNamedExecutor,
                                 MetadataContext aMetadataContext) {
    super(aDataModelSet, aNamedExecutor, createSchemas(), "http://www.luciad.com/lts/1.1.1", "1.1.1", aMetadataContext);
  }

  private static aZ<TLcdXMLSchemaBasedEncoder, TLcdXMLSchemaBasedDecoder> createSchemas() {
    TLcdXMLSchemaBasedMapping builder = new TLcdXMLSchemaBasedMapping();
    // The mapping receives the `Q.b` setup and the LTS schema set before any encoder or decoder is
    // built from it.
    Q.b(builder, true);

    builder.a(LtsSchemas.getSchemaSet());

    TLcdDataModel preferedDataModel = LtsDataModel.getDataModel();

    com.luciad.format.xml.bind.schema.a.k contentBuilder = new com.luciad.format.xml.bind.schema.a.k();
    TLcdXMLSchemaBasedEncoder contentDefinition = new TLcdXMLSchemaBasedEncoder(builder);
    contentDefinition.k(preferedDataModel);
    // The decoder is built from the encoder's mapping, so both sides work on one schema mapping.
    TLcdXMLSchemaBasedDecoder contentHandler = new TLcdXMLSchemaBasedDecoder(contentBuilder, contentDefinition.getMapping());
    contentHandler.k(preferedDataModel);
    // The content builder is linked back to the decoder that was given that builder, so the two
    // refer to each other.
    contentBuilder.c(contentHandler);

    // Coverage schemas are registered on both halves before the pair is returned.
    CoverageUtils.registerSchemas(contentDefinition, contentHandler);

    // The encoder comes first and the decoder second, matching the order of `aZ`'s type
    // parameters.
    return new aZ<>(contentDefinition, contentHandler);
  }

}

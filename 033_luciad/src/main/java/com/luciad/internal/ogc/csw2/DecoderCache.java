/*
 * Caches one XML decoder per CSW version. Each decoder reads the version's own data model plus the
 * base metadata, OpenSearch and metadata type models, then runs the decoded object through the
 * inverse of the matching encoding transformer from CswTransformers, so callers get objects in the
 * CSW data types.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.datamodel.transformation.TLcdTransformer;
import com.luciad.format.metadata.base.model.BaseMetadataDataModel;
import com.luciad.format.metadata.model.MetadataTypesDataModel;
import com.luciad.format.xml.bind.schema.XmlSchemaDecoder;
import com.luciad.format.xml.bind.schema.support.DefaultSchemaBindingContext;
import com.luciad.format.xml.config.XmlConfiguration;
import com.luciad.internal.format.xml.bind.schema.SchemaSettingsSupport;
import com.luciad.internal.ogc.csw5.CswVersion;
import com.luciad.internal.ogc.csw.CswDataModel;
import com.luciad.internal.ogc.csw.CswDataModel2;
import com.luciad.opensearch.OpenSearchModel;

import java.util.HashMap;
import java.util.Map;

public class DecoderCache {

  private final Map<CswVersion, XmlSchemaDecoder> decoderCache = new HashMap<>();

  public XmlSchemaDecoder getDecoder(CswVersion version) {
    return decoderCache.computeIfAbsent(version, DecoderCache::createDecoder);
  }

  private static XmlSchemaDecoder createDecoder(CswVersion version) {
    // Filled in below, once the version is known; the decoder holds on to the array.
    TLcdTransformer[] transformer = new TLcdTransformer[1];
    // The context and decoder point at each other, so the decoder is built with this context first
    // and then handed back to it.
    DefaultSchemaBindingContext handler = new DefaultSchemaBindingContext();
    XmlSchemaDecoder decoder = new TransformingDecoder(handler, null, transformer);
    handler.setDecoder(decoder);
    SchemaSettingsSupport.configure(decoder.getSchemaSettings(), true);

    // A fresh XmlConfiguration per decoder, so no two decoders share the same configuration
    // object.
    decoder.getSchemaSettings().setXmlConfiguration(new XmlConfiguration());
    switch (version) {
      case CSW3_0_0:
        decoder.addDataModel(CswDataModel2.getDataModel());
        transformer[0] = CswTransformers.createCsw30Transformer().getInverse();
        break;
      case CSW2_0_2:
        decoder.addDataModel(CswDataModel.getDataModel());
        transformer[0] = CswTransformers.createCsw202Transformer().getInverse();
        break;
      default:
        // Throws before anything is cached, so computeIfAbsent records no entry for the
        // unsupported version.
        throw new IllegalArgumentException("Unsupported version: " + version);
    }
    decoder.addDataModel(BaseMetadataDataModel.getDataModel());
    decoder.addDataModel(OpenSearchModel.getDataModel());
    decoder.addDataModel(MetadataTypesDataModel.getDataModel());
    return decoder;
  }

}

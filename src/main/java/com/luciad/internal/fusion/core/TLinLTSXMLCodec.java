package com.luciad.internal.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectSchemaHandler;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParserProvider;
import com.luciad.internal.fusion.core.model.TLinLTSDataTypes;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.xml.TLinLTSEntityResolverFactory;
import com.luciad.internal.fusion.core.xml.TLinLTSVersionTransformer;
import com.luciad.internal.fusion.core.xml.TLinXMLUtil;
import com.luciad.util.TLcdPair;

/**
 * XML encoder/decoder for the LTS data types.
 */
public class TLinLTSXMLCodec extends ALinXMLCodec {

  /**
   * Creates a new XML codec.
   *
   * @param aVersionTransformer   A class that can be used to convert objects from one version to another.
   * @param aExecutor             The executor service to use.
   * @param aModelReferenceCodec  A codec instance that can be used to resolve references to models.
   */
  public TLinLTSXMLCodec(TLinLTSVersionTransformer aVersionTransformer, TLinExecutorService aExecutor, TLinCompositeModelReferenceCodec aModelReferenceCodec) {
    // The LTS namespace URI and version 1.1.1 passed here must match each other.
    super(aVersionTransformer, aExecutor, createCodecPair(), "http://www.luciad.com/lts/1.1.1", "1.1.1", aModelReferenceCodec);
  }

  /**
   * Builds an encoder and a decoder that share one mapping, so schemas loaded by either one are
   * visible to both.
   */
  private static TLcdPair<TLcdXMLSchemaBasedEncoder, TLcdXMLSchemaBasedDecoder> createCodecPair() {
    TLcdXMLSchemaBasedMapping mapping = new TLcdXMLSchemaBasedMapping();
    // Schemas may be added to the mapping's schema pool, which lets the decoder resolve LTS
    // schemas that were loaded while parsing.
    TLinXMLXSOMSchemaParserProvider.setAddToSchemaPoolAllowed(mapping, true);
    mapping.setDefaultEntityResolver(TLinLTSEntityResolverFactory.createEntityResolver());

    TLcdDataModel dataModel = TLinLTSDataTypes.getDataModel();

    // Create encoder, based on shared mapping
    TLcdXMLDataObjectSchemaHandler schemaHandler = new TLcdXMLDataObjectSchemaHandler();
    TLcdXMLSchemaBasedEncoder encoder = new TLcdXMLSchemaBasedEncoder(mapping);
    encoder.configure(dataModel);

    // Create decoder, based on shared mapping
    TLcdXMLSchemaBasedDecoder decoder = new TLcdXMLSchemaBasedDecoder(schemaHandler, encoder.getMapping());
    decoder.configure(dataModel);
    // The schema handler and the decoder refer to each other, so the handler can only be linked
    // once the decoder exists.
    schemaHandler.setDecoder(decoder);

    // Configure the S52 display settings handling on both encoder and decoder.
    TLinXMLUtil.configureForS52DisplaySettings(encoder, decoder);

    return new TLcdPair<TLcdXMLSchemaBasedEncoder, TLcdXMLSchemaBasedDecoder>(encoder, decoder);
  }
}

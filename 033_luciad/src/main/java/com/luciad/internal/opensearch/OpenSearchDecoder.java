/*
 * Decodes OpenSearch XML using the data model from com.luciad.model.opensearch.OpenSearchModel.
 * The name is written in full because this package has its own OpenSearchModel class.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.support.SchemaDecoderBase;

/**
 * XML decoder for the OpenSearch XML format.
 */
public class OpenSearchDecoder extends SchemaDecoderBase {

  public OpenSearchDecoder() {
    super(com.luciad.model.opensearch.OpenSearchModel.getDataModel());
  }

  @Override
  protected void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    super.doConfigureDecoder(aDecoder);
  }
}

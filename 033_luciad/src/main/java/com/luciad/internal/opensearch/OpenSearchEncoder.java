/*
 * Encodes OpenSearch XML from the com.luciad.model.opensearch data model and passes "os" to the
 * base class. doConfigureEncoder only calls the base implementation.
 */
package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.support.SchemaEncoderBase;

/**
 * XML encoder for the OpenSearch XML format.
 */
public class OpenSearchEncoder extends SchemaEncoderBase {

  public OpenSearchEncoder() {
    super(com.luciad.model.opensearch.OpenSearchModel.getDataModel(), "os");
  }

  @Override
  protected void doConfigureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
    super.doConfigureEncoder(aEncoder);
  }
}

/*
 * Static factories that build a fresh, uncached decoder or encoder on every call, each with its
 * schema settings passed through SchemaSettingsSupport.configure with true and the OpenSearch data
 * model registered; unlike DecoderCache and CswEncoderFactory, no CSW data model or transformer is
 * attached.
 */
package com.luciad.internal.ogc.csw2;

import com.luciad.format.xml.bind.schema.XmlSchemaDecoder;
import com.luciad.format.xml.bind.schema.XmlSchemaEncoder;
import com.luciad.internal.format.xml.bind.schema.SchemaSettingsSupport;
import com.luciad.opensearch.OpenSearchModel;

public class CswCodecFactory {

  public static XmlSchemaDecoder newDecoder() {
    XmlSchemaDecoder decoder = new XmlSchemaDecoder();
    SchemaSettingsSupport.configure(decoder.getSchemaSettings(), true);
    decoder.addDataModel(OpenSearchModel.getDataModel());
    return decoder;
  }

  public static XmlSchemaEncoder newEncoder() {
    XmlSchemaEncoder encoder = new XmlSchemaEncoder();
    SchemaSettingsSupport.configure(encoder.getSchemaSettings(), true);
    encoder.addDataModel(OpenSearchModel.getDataModel());
    return encoder;
  }
}

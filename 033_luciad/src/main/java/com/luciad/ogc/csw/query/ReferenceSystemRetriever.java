/*
 * Extracts reference system identifiers from ISO metadata through the inherited path extraction,
 * turning each identifier into one string.
 */
package com.luciad.ogc.csw.query;

import com.luciad.format.metadata.model.iso.TLcdISO19115Metadata;
import com.luciad.internal.format.xml.bind.schema.SchemaBindings;
import com.luciad.internal.util.TextUtil;

import java.util.stream.Stream;

class ReferenceSystemRetriever extends MetadataValueExtractor {
  final MetadataToRecordTransformation owner;

  ReferenceSystemRetriever(MetadataToRecordTransformation aOwner, Class aClass, SchemaBindings aSchemaBindings, String ... aPaths) {
    super(aClass, aSchemaBindings, aPaths);
    owner = aOwner;
  }

  /**
   * The version goes through TextUtil.toText, while the code space and code are concatenated as
   * they are.
   */
  @Override
  protected Stream<?> extractValues(TLcdISO19115Metadata aObj) {
    // Formats each identifier as codeSpace:version:code
    return super.extractValues(aObj).map(v -> v.getCodeSpace() + ":" + TextUtil.toText(v.getVersion()) + ":" + v.getCode());
  }
}

package com.luciad.internal.opensearch;

import com.luciad.format.xml.bind.schema.support.SchemaModelBase;

/**
 * Internal OpenSearch data model support for XML encoding/decoding.
 */
public class OpenSearchModel extends SchemaModelBase {

  public OpenSearchModel() {
    // Fully qualified, since the simple name would resolve to this class.
    super(com.luciad.model.opensearch.OpenSearchModel.getDataModel());
  }
}

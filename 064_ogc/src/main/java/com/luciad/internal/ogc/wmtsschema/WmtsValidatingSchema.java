/*
 * Builds a validating schema over the WMTS data model, then passes it with true to
 * SchemaSettings.configure once the superclass constructor has finished.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.internal.format.xml.bind.schema.impl.SchemaSettings;
import com.luciad.internal.format.xml.bind.schema.impl.ValidatingDataModelSchema;
import com.luciad.internal.ogc.wmts.datamodel.WmtsDataTypes;

public class WmtsValidatingSchema extends ValidatingDataModelSchema {

  public WmtsValidatingSchema() {
    super(WmtsDataTypes.getDataModel());

    SchemaSettings.configure(this, true);
  }
}

/*
 * Builds a schema by handing the WMTS data model from WmtsDataTypes to DataModelSchema.
 */
package com.luciad.internal.ogc.wmtsschema;

import com.luciad.format.xml.bind.schema.impl.DataModelSchema;
import com.luciad.internal.ogc.wmts.datamodel.WmtsDataTypes;

public class WmtsSchema extends DataModelSchema {
  public WmtsSchema() {
    super(WmtsDataTypes.getDataModel());
  }
}

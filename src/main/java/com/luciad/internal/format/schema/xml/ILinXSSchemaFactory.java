package com.luciad.internal.format.schema.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.internal.format.schema.TLinXSSchema;

/**
 * Creates XML schemas from data models.
 */
public interface ILinXSSchemaFactory {

  /**
   * Builds a schema describing the given data model; implementations may return types that point
   * back into the model.
   */
  TLinXSSchema createSchema( TLcdDataModel aDataModel );

}

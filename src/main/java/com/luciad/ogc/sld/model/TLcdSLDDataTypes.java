/*
 * Holds one SLD data model that is built when the class is first loaded and declares no types of
 * its own.
 */
package com.luciad.ogc.sld.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;

/**
 * Provides the data model of Styled Layer Descriptor: it builds on the Symbology Encoding data
 * model ({@link TLcdSEDataTypes}), so data models of vendor symbolizers can depend on it.
 */
public final class TLcdSLDDataTypes {

  /**
   * The name space of Styled Layer Descriptor 1.1.
   */
  private static final String NAMESPACE = "http://www.opengis.net/sld";

  /**
   * Calling TLcdSEDataTypes.getDataModel runs that class's static initializer first if needed, so
   * the dependency is always fully built before this model.
   */
  private static final TLcdDataModel DATA_MODEL = new TLcdDataModelBuilder(NAMESPACE)
      .addDependency(TLcdSEDataTypes.getDataModel())
      .createDataModel();

  /**
   * Returns the Styled Layer Descriptor data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private TLcdSLDDataTypes() {
  }
}

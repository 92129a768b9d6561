/*
 * Builds the SE 1.1 data model once, in the static initializer, and exposes it with its one
 * declared type.
 */
package com.luciad.internal.ogc.se.model11;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.sld.model.TLcdSEDataTypes;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

/**
 * The data model of Symbology Encoding 1.1 as stored in other documents: its feature type style
 * type holds {@link TLcdSLDFeatureTypeStyle} objects, on top of the symbolizer types of
 * {@link TLcdSEDataTypes}.
 */
public final class TLinSE11DataTypes {

  /**
   * The name of the data model; its XML name space is http://www.opengis.net/se.
   */
  public static final String NAME = "http://www.opengis.net/se/1.1.0";

  private static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType FeatureTypeStyleType;

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAME);
    // The dependency brings the symbolizer types of the styling model into reach of this model.
    builder.addDependency(TLcdSEDataTypes.getDataModel());
    builder.typeBuilder("FeatureTypeStyleType").instanceClass(TLcdSLDFeatureTypeStyle.class);
    // The model is created before the type is looked up, so FeatureTypeStyleType is the very type
    // declared in DATA_MODEL.
    DATA_MODEL = builder.createDataModel();
    FeatureTypeStyleType = DATA_MODEL.getDeclaredType("FeatureTypeStyleType");
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private TLinSE11DataTypes() {
  }
}

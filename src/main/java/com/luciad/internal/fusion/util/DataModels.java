package com.luciad.internal.fusion.util;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.transformation.TLcdDataModelMapping;
import com.luciad.format.s52.TLcdS52DataTypes;
import com.luciad.format.s52.sld.TLcdS52SLDDataTypes;
import com.luciad.internal.format.s52.sld.TLinS52SLDUtil;

/**
 * Static accessors for the S52 data models so callers depend on this class only.
 */
public final class DataModels {

  private DataModels() {
  }

  /**
   * Returns the S52-SLD data model.
   */
  public static TLcdDataModel getS52SLDDataModel() {
    return TLcdS52SLDDataTypes.getDataModel();
  }

  /**
   * Returns the S52 data model.
   */
  public static TLcdDataModel getS52DataModel() {
    return TLcdS52DataTypes.getDataModel();
  }

  /**
   * Returns a dataMapping instance that has rules to translate from S52 to S52-SLD.
   */
  public static TLcdDataModelMapping createSLDDataMapping() {
    // A new mapping is built on every call.
    return TLinS52SLDUtil.createSLDMapping();
  }
}

/*
 * Holds the single Binz data model, built once when the class initializes: b_2.a declares the
 * feature type and the root feature type on a builder. Every getDataModel call returns that same
 * instance.
 */
package com.luciad.internal.format.binz;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.internal.bim.a;
import com.luciad.internal.bim.b_2;

public class BinzModelHolder implements a {

  private static final String MODEL_NAME = "BinzModel";

  public static final String FEATURE_TYPE_NAME = "BinzFeatureType";
  public static final String ROOT_FEATURE_TYPE_NAME = "BinzRootFeatureType";
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  public static synchronized TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(MODEL_NAME);
    b_2.a(FEATURE_TYPE_NAME, ROOT_FEATURE_TYPE_NAME, builder);
    return builder.createDataModel();
  }
}

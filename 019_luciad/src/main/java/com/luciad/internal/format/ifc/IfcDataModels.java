/*
 * Builds the IFC data model once, when the class is initialized, and hands out that single
 * instance. The builder gets its feature types from the shared BIM helper, using the names
 * declared here.
 */
package com.luciad.internal.format.ifc;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.internal.bim.BimDataModel;
import com.luciad.internal.bim.BimUtil;

/**
 * The IFC {@link TLcdDataModel data model}, created once.
 */
public class IfcDataModels implements BimDataModel {

  public static final String TYPE_PROPERTY = "Type";
  public static final String LAYER_PROPERTY = "Layer";

  private static final String MODEL_NAME = "IFCModel";

  public static final String FEATURE_TYPE = "IFCFeatureType";
  public static final String ROOT_FEATURE_TYPE = "IFCRootFeatureType";

  /**
   * This is initialized statically before any call to getDataModel, so every caller receives the
   * same model object.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder lBuilder = new TLcdDataModelBuilder(MODEL_NAME);

    // The helper registers both the plain feature type and the root feature type on the builder
    // before the model is created.
    BimUtil.addFeatureTypes(FEATURE_TYPE, ROOT_FEATURE_TYPE, lBuilder);

    return lBuilder.createDataModel();
  }

}

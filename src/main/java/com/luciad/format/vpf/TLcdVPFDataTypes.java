package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

/**
 * This class provides access to the {@link #getDataModel() "http://www.luciad.com/datamodel/vpf"} data model,
 * which describes the content of VPF (Vector Product Format) data.
 */
public class TLcdVPFDataTypes {

  /**
   * The namespace doubles as the identifier of this data model and is the name returned by
   * getDataModel().
   */
  private static final String NAMESPACE_URI = "http://www.luciad.com/datamodel/vpf";
  private static final TLcdDataModel DATA_MODEL;

  static final String FEATURE_TYPE_NAME = "FeatureType";
  static final String LEVEL1_TEXT_TYPE_NAME = "Level1FixedLengthTextType";
  static final String LEVEL2_TEXT_TYPE_NAME = "Level2FixedLengthTextType";
  static final String LEVEL3_TEXT_TYPE_NAME = "Level3FixedLengthTextType";

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(NAMESPACE_URI);
    // The core data model is registered as a dependency before any VPF type is declared on this
    // builder.
    builder.addDependency(TLcdCoreDataTypes.getDataModel());

    // Abstract type: the model declares no concrete instances of it, and its instances are
    // ILcdVPFFeature objects.
    builder.typeBuilder(FEATURE_TYPE_NAME)
           .abstractType(true)
           .instanceClass(ILcdVPFFeature.class);

    // The three text levels are separate primitive types that all hold String values; only their
    // names tell them apart.
    builder.typeBuilder(LEVEL1_TEXT_TYPE_NAME)
           .primitive(true)
           .instanceClass(String.class);

    builder.typeBuilder(LEVEL2_TEXT_TYPE_NAME)
           .primitive(true)
           .instanceClass(String.class);

    builder.typeBuilder(LEVEL3_TEXT_TYPE_NAME)
           .primitive(true)
           .instanceClass(String.class);

    // The declared-type fields below read DATA_MODEL, and static initializers run in textual
    // order, so those fields must stay after this block.
    DATA_MODEL = builder.createDataModel();
  }

  public static final TLcdDataType FeatureType = DATA_MODEL.getDeclaredType(FEATURE_TYPE_NAME);

  public static final TLcdDataType Level1TextType = DATA_MODEL.getDeclaredType(LEVEL1_TEXT_TYPE_NAME);
  public static final TLcdDataType Level2TextType = DATA_MODEL.getDeclaredType(LEVEL2_TEXT_TYPE_NAME);
  public static final TLcdDataType Level3TextType = DATA_MODEL.getDeclaredType(LEVEL3_TEXT_TYPE_NAME);

  /* forbid instantiation */
  private TLcdVPFDataTypes() {
  }

  /**
   * Returns the "http://www.luciad.com/datamodel/vpf" data model, which describes the content of VPF (Vector Product Format) data.
   * @return the "http://www.luciad.com/datamodel/vpf" data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}

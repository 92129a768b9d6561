/*
 * Builds one data model, once, when the class loads, in its own namespace and dependent on the
 * core data types. It declares an abstract feature type whose instances are VpfDataObject and
 * three primitive fixed-length text types whose instances are String. After the model is created,
 * each declared type is looked up by the same name it was built with and kept in a public
 * constant.
 */
package com.luciad.format.vpf;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

public class VPFDataModels {

  private static final String namespace = "http://www.mapvendor.example/datamodel/vpf";

  private static final TLcdDataModel dataModel;

  public static final TLcdDataType featureType;
  public static final TLcdDataType level1FixedLengthTextType;
  public static final TLcdDataType level2FixedLengthTextType;
  public static final TLcdDataType level3FixedLengthTextType;

  static final String featureTypeName = "FeatureType";

  static final String level1FixedLengthTextTypeName = "Level1FixedLengthTextType";

  static final String level2FixedLengthTextTypeName = "Level2FixedLengthTextType";

  static final String level3FixedLengthTextTypeName = "Level3FixedLengthTextType";

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(namespace);
    // Adding the core model as a dependency lets types in this model refer to the core data types.
    builder.addDependency(TLcdCoreDataTypes.getDataModel());

    // Marked abstract, so no value has exactly this type; concrete feature types are meant to
    // extend it.
    builder.typeBuilder(featureTypeName).abstractType(true).instanceClass(VpfDataObject.class);
    builder.typeBuilder(level1FixedLengthTextTypeName).primitive(true).instanceClass(String.class);
    builder.typeBuilder(level2FixedLengthTextTypeName).primitive(true).instanceClass(String.class);
    builder.typeBuilder(level3FixedLengthTextTypeName).primitive(true).instanceClass(String.class);

    dataModel = builder.createDataModel();

    // Lookups reuse the name constants from the builder calls, so a type's name cannot drift
    // between declaration and lookup.
    featureType = dataModel.getDeclaredType(featureTypeName);

    level1FixedLengthTextType = dataModel.getDeclaredType(level1FixedLengthTextTypeName);
    level2FixedLengthTextType = dataModel.getDeclaredType(level2FixedLengthTextTypeName);
    level3FixedLengthTextType = dataModel.getDeclaredType(level3FixedLengthTextTypeName);
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * The private constructor prevents instances; the class only exposes static members.
   */
  private VPFDataModels() {
  }
}

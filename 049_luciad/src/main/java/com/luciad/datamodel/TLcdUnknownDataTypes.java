package com.luciad.datamodel;

/**
 * Data types that are used to indicate that an object is of an unknown data type.
 */
public class TLcdUnknownDataTypes {

  private static final TLcdDataModel unknownDataModel;
  public static final TLcdDataType UNKNOWN_TYPE;

  static {
    // The unknown type is primitive and accepts any Object, so any value can be tagged with it.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.vendor.example/format/Unknown");
    builder.typeBuilder("UnknownType")
      .primitive(true)
      .instanceClass(Object.class);

    unknownDataModel = builder.createDataModel();
    // The name must match the one given to typeBuilder, or UNKNOWN_TYPE is null.
    UNKNOWN_TYPE = unknownDataModel.getDeclaredType("UnknownType");
  }

  private TLcdUnknownDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return unknownDataModel;
  }
}

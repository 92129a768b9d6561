package com.luciad.datamodel;

/**
 * <p>
 *   Provides a data model with a single type, {@link #UNKNOWN_TYPE}, for values of unknown type.
 * </p>
 *
 */
public class TLcdUnknownDataTypes {

  private static final TLcdDataModel DATA_MODEL;
  public static final TLcdDataType UNKNOWN_TYPE;
  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/format/Unknown");
    // The type is primitive with Object as instance class, so any value fits and the default
    // factory refuses to instantiate it.
    builder.typeBuilder("UnknownType").primitive(true).instanceClass(Object.class);
    DATA_MODEL = builder.createDataModel();
    UNKNOWN_TYPE = DATA_MODEL.getDeclaredType("UnknownType");
  }

  private TLcdUnknownDataTypes() {
  }

  /**
   * Returns the DataModel.
   * @return The DataModel.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }
}

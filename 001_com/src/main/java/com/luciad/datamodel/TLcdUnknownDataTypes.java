package com.luciad.datamodel;

/**
 * This class contains some utility definitions to handle legacy data objects for which the
 * properties are not known to the SDK.
 *
 */
public class TLcdUnknownDataTypes {

  private static final TLcdDataModel DATAMODEL;

  static {
    // The static block runs before UNKNOWN_TYPE is initialized, since static initializers run in
    // textual order.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/format/Unknown");
    // Primitive with instance class Object, so it holds any value and cannot be instantiated
    // through newInstance().
    builder.typeBuilder("UnknownType").primitive(true).instanceClass(Object.class);

    DATAMODEL = builder.createDataModel();
  }

  /**
   * This type can be used in a {@link ILcdDataModeled} object to indicate that we don't know the data type of it.
   * By definition, this type will stand for any instance type, so all casts to sub classes are allowed too.
   * Note however that this will make the cast unsafe at runtime, as the {@link ILcdDataObject} could
   * contain completely different properties than expected.
   */
  public static final TLcdDataType UNKNOWN_TYPE = DATAMODEL.getDeclaredType("UnknownType");

  /**
   * Returns the data model that defines the unknown data type.
   *
   * @return the data model that defines the unknown data type.
   */
  public static TLcdDataModel getDataModel() {
    return DATAMODEL;
  }
}

package com.luciad.datamodel;

/**
 * The implementing class provides human-readable name for the data model elements. The returned name does not have to be
 * unique within a data model.
 *
 */
public interface ILcdDataModelDisplayNameProvider {

  /**
   * Returns the display name for the {@link TLcdDataModel} as a string.
   *
   * @param aDataModel The data model for which the name is requested.
   * @return The display name of the data model.
   * @see TLcdDataModel#getName()
   */
  String getDisplayName( TLcdDataModel aDataModel);

  /**
   * Returns the display name for the {@link TLcdDataType} as a string.
   *
   * @param aDataType The data type for which the name is requested.
   * @return The display name of the data type.
   * @see TLcdDataType#getName()
   */
  String getDisplayName( TLcdDataType aDataType);

  /**
   * Returns the display name for the {@link TLcdDataProperty} as a string.
   *
   * @param aDataProperty The data property for which the name is requested.
   * @return The display name of the data property.
   * @see TLcdDataProperty#getName()
   */
  String getDisplayName( TLcdDataProperty aDataProperty);

  /**
   * Returns the display name for the object with the given data type.
   *
   * @param aDataType The data type for which the name is requested.
   * @param aObject The object for which the name is requested.
   * @return The display name of the object.
   */
  String getDisplayName( TLcdDataType aDataType, Object aObject);
}

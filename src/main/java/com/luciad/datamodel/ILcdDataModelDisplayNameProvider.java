package com.luciad.datamodel;

/**
 * Interface that provides display names for the elements of a data model.
 * <p>
 * To set the display name provider, invoke
 * {@link TLcdDataModelBuilder#displayNameProvider(ILcdDataModelDisplayNameProvider)} on the
 * builder that creates the data model.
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

package com.luciad.internal.dataobjects;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;

/**
 * Gives access to the {@code TLcdDataModel} created by a {@code TLcdDataModelBuilder}.
 */
public interface DataModelAccessor {

  /**
   * Returns the created {@code TLcdDataModel} object
   * @param aDataModelBuilder the builder
   * @return the {@code TLcdDataModel} object
   */
  TLcdDataModel getDataModel(TLcdDataModelBuilder aDataModelBuilder);

}

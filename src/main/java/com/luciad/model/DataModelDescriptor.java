package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

/**
 * {@code DataModelDescriptor} describes a model by means of a {@code TLcdDataModel}.
 */
public interface DataModelDescriptor extends ILcdModelDescriptor {
  /**
   * Returns a {@code TLcdDataModel} that describes this model.
   * @return a {@code TLcdDataModel} that describes this model.
   */
  TLcdDataModel getDataModel();

  /**
   * Returns the {@code TLcdDataType}s of the elements in this model.
   * @return a {@code Set} which contains the {@code TLcdDataType}s of the model elements
   */
  Set<TLcdDataType> getModelElementTypes();


  /**
   * Returns the {@code TLcdDataType}s used by the model.
   * @return a {@code Set} which contains the {@code TLcdDataType}s used by the model
   */
  Set<TLcdDataType> getModelTypes();
}

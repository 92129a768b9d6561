package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

/**
 * A model descriptor that contains a reference to a {@link TLcdDataModel},
 * which describes all information in the model.
 *
 */
public interface ILcdDataModelDescriptor extends ILcdModelDescriptor {

  /**
   * Returns the data model corresponding to this model descriptor.
   *
   * @return The data model corresponding to this descriptor.
   */
  TLcdDataModel getDataModel();

  /**
   * Returns all of the data types that can be part of the model represented by this descriptor.
   * This includes both data types of instances in the model as well as general 'utility' data types
   * that the model may refer to.
   *
   * @return a set of TLcdDataType instances.
   */
  Set<TLcdDataType> getModelTypes();

  /**
   * Returns the data types of the elements that can be passed into the
   * {@link com.luciad.model.ILcdModel#addElement(Object, int)} method.
   *
   * @return a set of TLcdDataType instances.
   */
  Set<TLcdDataType> getModelElementTypes();
}

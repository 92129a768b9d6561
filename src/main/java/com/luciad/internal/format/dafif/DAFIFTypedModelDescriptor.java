/*
 * Derives a descriptor's data model, model types and element types from its single data type, so
 * an implementation only has to supply getDataType.
 */
package com.luciad.internal.format.dafif;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;

import java.util.Set;

/**
 * A descriptor of a DAFIF model whose objects are all of one data type, the DAFIF table they come
 * from (see {@code TLcdDAFIFDataTypes}).
 */
public interface DAFIFTypedModelDescriptor extends ILcdDataModelDescriptor {

  /**
   * @return the data type of the objects, or null for a model made without one
   */
  TLcdDataType getDataType();

  @Override
  default TLcdDataModel getDataModel() {
    // The data model is the one the data type belongs to.
    return getDataType() == null ? null : getDataType().getDataModel();
  }

  @Override
  default Set<TLcdDataType> getModelTypes() {
    // Model types and element types are the same set.
    return getModelElementTypes();
  }

  @Override
  default Set<TLcdDataType> getModelElementTypes() {
    // An immutable set holding the one type, or an empty set when there is no type.
    return getDataType() == null ? Set.of() : Set.of(getDataType());
  }
}

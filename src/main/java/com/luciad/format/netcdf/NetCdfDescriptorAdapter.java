/*
 * Answers data-model queries for a NetCDF model through a TLcdDataModelDescriptor built once at
 * construction, while the superclass copy carries over the NetCDF descriptor's own state.
 */
package com.luciad.format.netcdf;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Collections;
import java.util.Set;

/**
 * Copies a NetCDF descriptor and adds the data model, so elements are described by the NetCDF data
 * types.
 */
class NetCdfDescriptorAdapter extends TLcdNetCDFModelDescriptor implements DataModelDescriptor {

  private final TLcdDataModelDescriptor delegate;

  NetCdfDescriptorAdapter(TLcdNetCDFModelDescriptor aNetCdfModelDescriptor, TLcdDataModel aDataModel) {
    super(aNetCdfModelDescriptor);

    // The element types passed here are only the NetCDF type from NetCdfDataTypes, whatever
    // aDataModel holds, and an empty set is passed as the model types.
    this.delegate = new TLcdDataModelDescriptor(aDataModel, Collections.singleton(NetCdfDataTypes.NET_CDF_TYPE), Collections.emptySet());
  }

  @Override
  public TLcdDataModel getDataModel() {
    return delegate.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return delegate.getModelElementTypes();
  }

  /**
   * Answered from the empty set given to the delegate.
   */
  @Override
  public Set<TLcdDataType> getModelTypes() {
    return delegate.getModelTypes();
  }
}

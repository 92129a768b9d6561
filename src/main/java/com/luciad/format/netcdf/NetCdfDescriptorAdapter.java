package com.luciad.format.netcdf;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.DataModelDescriptorSupport;

import java.util.Set;

/**
 * Copies a NetCDF descriptor and adds the data model, so elements are described by the NetCDF data
 * types.
 */
class NetCdfDescriptorAdapter extends NetCdfModelDescriptor implements DataModelDescriptor {

  private final DataModelDescriptorSupport delegate;

  NetCdfDescriptorAdapter(NetCdfModelDescriptor aNetCdfModelDescriptor, TLcdDataModel aDataModel) {
    super(aNetCdfModelDescriptor);

    this.delegate = new DataModelDescriptorSupport(aDataModel);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return delegate.getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return delegate.getModelElementTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return delegate.getModelTypes();
  }
}

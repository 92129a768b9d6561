/*
 * Builds the descriptor of a decoded CSV model from its data model, its selectable and visible
 * types, and a display name derived from the source name, using "CSV" as the type name. It also
 * keeps the TLcdCSVDataSource the model was read with. getDescriptor hands that same data source
 * out through DescriptorHolder.
 */
package com.luciad.format.csv;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.CompositeDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.DescriptorHolder;

import java.util.Set;

/**
 * Model descriptor for CSV models.
 */
final class CsvModelDescriptor extends CompositeDescriptor implements DescriptorHolder {
  private final TLcdCSVDataSource dataSource;

  CsvModelDescriptor(String sourceName,
                     TLcdDataModel aDataModel,
                     Set<TLcdDataType> aSelectableTypes,
                     Set<TLcdDataType> aVisibleTypes,
                     TLcdCSVDataSource aDataSource) {
    super(sourceName, "CSV", sourceNameToDisplayName( sourceName ), aDataModel, aSelectableTypes, aVisibleTypes);
    dataSource = aDataSource;
  }

  public TLcdCSVDataSource getDataSource() {
    return dataSource;
  }

  @Override
  public ILcdDataSource getDescriptor() {
    return getDataSource();
  }
}

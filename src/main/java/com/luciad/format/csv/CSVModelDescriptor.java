/*
 * Describes a decoded CSV model and keeps the CSV data source it was built from, so that code
 * holding only the model can get that source back through either getter.
 */
package com.luciad.format.csv;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdDataModelDescriptor;

import java.util.Set;

/**
 * <p>Model descriptor for CSV models. It contains a TLcdCSVDataSource describing the csv source.</p>
 * <p>This is not part of the API.</p>
 */
final class CSVModelDescriptor extends TLcdDataModelDescriptor implements ILcdDataSourceModelDescriptor {

  /**
   * The decoder's model metadata function reads this field's source to find support files next to
   * the CSV file.
   */
  private final TLcdCSVDataSource csvDataSource;

  CSVModelDescriptor(String source, TLcdDataModel dataModel, Set<TLcdDataType> typesDeclaredInModel, Set<TLcdDataType> typesSupportedByModel, TLcdCSVDataSource csvDataSource) {
    // The type name is always the decoder's constant, whatever the source.
    super(source, TLcdCSVModelDecoder.TYPE_NAME, sourceNameToDisplayName(source), dataModel, typesDeclaredInModel, typesSupportedByModel);
    this.csvDataSource = csvDataSource;
  }

  public TLcdCSVDataSource getCsvDataSource() {
    return csvDataSource;
  }

  @Override
  public ILcdDataSource getDataSource() {
    return getCsvDataSource();
  }
}

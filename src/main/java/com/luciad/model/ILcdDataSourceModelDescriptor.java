package com.luciad.model;

/**
 * This {@link ILcdModelDescriptor model descriptor} describes a model that is read from an
 * {@link ILcdDataSource}. The model can be read by calling
 * {@link ILcdDataSourceModelDecoder#decodeSource(ILcdDataSource)} with
 * the data source that is returned by the {@link #getDataSource()} method.
 */
public interface ILcdDataSourceModelDescriptor<T extends ILcdDataSource> extends ILcdModelDescriptor {

  /**
   * Returns the data source of this model descriptor.
   */
  T getDataSource();
}

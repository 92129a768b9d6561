package com.luciad.format.mbtiles;

import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.DataSourceModelDescriptor;
import com.luciad.model.ILcdDataSource;
import com.luciad.shape.ILcdBounds;

import java.util.Map;

/**
 * Model descriptor for the models decoded by {@link TLcdMBTilesModelDecoder#decodeSource(ILcdDataSource)}
 */
public class MBTilesModelDescriptor extends BasicModelDescriptor implements DataSourceModelDescriptor<TLcdMBTilesDataSource> {

  private final TLcdMBTilesDataSource dataSource;
  private final ILcdBounds dataBounds;
  private final Map<String, String> metadata;

  /**
   * Bounds and metadata are stored as given, not copied. The vector and raster models both build
   * their metadata bounds from dataBounds.
   */
  MBTilesModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, TLcdMBTilesDataSource aDataSource,
                                ILcdBounds aDataBounds, Map<String, String> someMetadata) {
    super(aSourceName, aTypeName, aDisplayName);
    this.dataSource = aDataSource;
    this.dataBounds = aDataBounds;
    metadata = someMetadata;
  }

  /**
   * Returns the data source which was used to decode the model
   *
   * @return the data source which was used to decode the model
   */
  public TLcdMBTilesDataSource getDataSource() {
    return dataSource;
  }

  /**
   * Returns the bounds of the MBTiles set of the decoded model
   *
   * @return the bounds of the MBTiles set of the decoded model
   */
  ILcdBounds getDataBounds() {
    return dataBounds;
  }

  /**
   * Provides the metadata of the MBTiles set of the decoded model.
   * @return a map holding the metadata of the decoded source.
   */
  public Map<String, String> getMetadata() {
    // Returns the stored map reference itself, the same one passed to the constructor.
    return metadata;
  }

  @Override
  public ILcdDataSource getModelDataSource() {
    // Links a decoded model back to the TLcdMBTilesDataSource that was passed to decodeSource.
    return getDataSource();
  }

}

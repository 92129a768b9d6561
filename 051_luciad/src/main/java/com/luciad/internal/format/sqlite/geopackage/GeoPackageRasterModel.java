/*
 * Presents a GeoPackage elevation tile pyramid as a multilevel raster. The constructor builds one
 * band descriptor list and one quadtree root structure, then one GeoPackageRasterLevel per data
 * source level from the minimum level upward. All levels share the same data source, reader and
 * descriptors.
 */
package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.raster.BandDescriptor;
import com.luciad.raster.DataType;
import com.luciad.raster.MultilevelRaster;
import com.luciad.raster.MultilevelStructure;
import com.luciad.raster.PyramidScheme;
import com.luciad.raster.RasterLevel;
import com.luciad.raster.RasterStructure;
import com.luciad.internal.format.sqlite.tiledb.TileDataSource;
import com.luciad.internal.format.sqlite.tiledb.TileTableReader;
import com.luciad.internal.imaging.util.ImagingUtil;
import com.luciad.model.ILcdModelReference;

import java.util.List;

/**
 * Multilevel raster model backed by a GeoPackage tile data source.
 */
public class GeoPackageRasterModel extends MultilevelRaster {

  private final MultilevelStructure rootModel;
  /**
   * Index i holds data source level i + getMinLevel().
   */
  private final GeoPackageRasterLevel[] levels;

  public GeoPackageRasterModel(TileDataSource aTileDataSource, TileTableReader aTileReader) {
    List<BandDescriptor> descriptors = createDescriptors(aTileDataSource);
    rootModel = buildRootModel(descriptors, aTileDataSource);

    // With 10 levels and minimum level 3, this creates 7 entries, for data source levels 3 to 9.
    levels = new GeoPackageRasterLevel[aTileDataSource.getLevelCount() - aTileDataSource.getMinLevel()];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = new GeoPackageRasterLevel(aTileDataSource, aTileReader, i + aTileDataSource.getMinLevel(), descriptors);
    }
  }

  /**
   * aLevel is an index into levels, not a data source level number; values outside 0 to
   * levels.length - 1 throw ArrayIndexOutOfBoundsException.
   */
  @Override
  public RasterLevel getLevel(int aLevel) {
    return levels[aLevel];
  }

  private MultilevelStructure buildRootModel(List<BandDescriptor> aDescriptors, TileDataSource aTileDataSource) {
    return MultilevelStructure.newBuilder()
            .levelCount(aTileDataSource.getLevelCount() - aTileDataSource.getMinLevel())
            .bounds(aTileDataSource.getLevelBounds(0))
            .modelReference((ILcdModelReference) aTileDataSource.getReference())
            .pyramidScheme(PyramidScheme.QUADTREE)
            .bands(aDescriptors)
            .build();
  }

  @Override
  public MultilevelStructure getRootModel() {
    return rootModel;
  }

  /**
   * Only the exact data type string "float" gives FLOAT bands; every other value gives
   * UNSIGNED_SHORT. A null no-data value becomes NaN.
   */
  private static List<BandDescriptor> createDescriptors(TileDataSource aTileDataSource) {
    DataType type = DataType.UNSIGNED_SHORT;
    if (aTileDataSource.getDataType().equals("float")) {
      type = DataType.FLOAT;
    }

    Double nodata = aTileDataSource.getNoDataValue();
    double nd = nodata == null ? Double.NaN : nodata.doubleValue();

    return ImagingUtil.createBandDescriptors(ImagingUtil.ELEVATION, type, nd);
  }

  public RasterStructure getStructure() {
    return getRootModel();
  }
}

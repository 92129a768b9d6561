package com.luciad.format.sqlite.geopackage;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.internal.format.dbmodel.DecoderAccessor;
import com.luciad.internal.util.misc.QuotingOperator;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdDataSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.service.LcdService;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <p>A GeoPackage decoder.
 * This decoder creates an instance of {@link com.luciad.model.ILcdModel} for each supported dataset in the
 * file: tile pyramid user data tables, 2D gridded coverage user data tables and feature tables.</p>
 * <p>If multiple supported datasets are included in the GeoPackage file, a
 * {@link com.luciad.model.TLcdModelList} will be used
 * as the model, containing the {@link com.luciad.model.ILcdModel} instances for the included datasets.</p>
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdGeoPackageModelDecoder implements ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * MIME types that identify GeoPackage tile and feature content.
   */
  public static final String TILES_MIME_TYPE = "application/vnd.luciad.gpkg.tiles";
  public static final String FEATURES_MIME_TYPE = "application/vnd.luciad.gpkg.features";
  static final String DISPLAY_NAME = "GeoPackage";

  private int batchSize;

  /**
   * Creates a new instance.
   */
  public TLcdGeoPackageModelDecoder() {
    // Default batch size used for feature models; it is read only when a feature model is created,
    // so changing it later does not affect models already decoded.
    setBatchSize(300);
  }


  /**
   * Sets the number of features to be loaded at once. Default: 300.
   *
   * @param batchSize the batch size.
   */
  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  /**
   * Returns the number of features to be loaded at once.
   *
   * @return the batch size.
   */
  public int getBatchSize() {
    return batchSize;
  }

  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource dataSource) {
    // Parsed as (GeoPackage source and supported) or the default check, so a GeoPackage source can
    // still be accepted by the inherited rule.
    return dataSource instanceof TLcdGeoPackageDataSource &&
        ((TLcdGeoPackageDataSource) dataSource).isSupported() ||
        ILcdDataSourceModelDecoder.super.canDecodeSource(dataSource);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource dataSource) throws IOException {
    if (!canDecodeSource(dataSource)) {
      String message = "Cannot decode source " + dataSource.getDescription();
      // For GeoPackage sources the message also lists why the dataset was rejected.
      if (dataSource instanceof TLcdGeoPackageDataSource) {
        message += ": " + ((TLcdGeoPackageDataSource) dataSource).getUnsupportedReason();
      }
      throw new IOException(message);
    }

    if (dataSource instanceof TLcdGeoPackageDataSource) {
      TLcdGeoPackageDataSource gpkgds = (TLcdGeoPackageDataSource) dataSource;

      // Tiles and gridded coverages share the tile store path; only features go through the
      // database decoder.
      if (TLcdGeoPackageDataSource.TYPE_TILES.equalsIgnoreCase(gpkgds.getDataType()) ||
          TLcdGeoPackageDataSource.TYPE_2D_GRIDDED_COVERAGE.equalsIgnoreCase(gpkgds.getDataType())) {
        return createTileModel(gpkgds);
      } else if (TLcdGeoPackageDataSource.TYPE_FEATURES.equalsIgnoreCase(gpkgds.getDataType())) {
        return createFeatureModel(gpkgds);
      } else {
        throw new IOException("Incompatible data source: " + dataSource);
      }
    }

    return ILcdDataSourceModelDecoder.super.decodeSource(dataSource);
  }

  public boolean canDecodeSource(String source) {
    // Only the extension is checked, without regard to case or surrounding whitespace; the file is
    // not opened.
    return source != null && source.trim().toLowerCase().endsWith(".gpkg");
  }

  public ILcdModel decode(String source) throws IOException {
    if (!canDecodeSource(source)) {
      throw new IOException("Invalid file");
    }

    Collection<TLcdGeoPackageDataSource> dataSources = readDataSources(source);
    Iterator<TLcdGeoPackageDataSource> it = dataSources.iterator();
    // readDataSources already filters out unsupported sets, so this loop is a second pass over
    // that result and relies on the list allowing removal.
    while (it.hasNext()) {
      if (!it.next().isSupported()) {
        it.remove();
      }
    }

    // No supported dataset gives an error, one gives its model directly, and more than one are
    // wrapped in a ModelList.
    if (dataSources.isEmpty()) {
      throw new IOException("Could not find compatible data set in GeoPackage file");
    } else if (dataSources.size() == 1) {
      return decodeSource(dataSources.iterator().next());
    } else {
      // If the GeoPackage contains more than one item, create a composite model.
      TLcdModelList result = new TLcdModelList(new TLcdGeoPackageModelDescriptor(source, DISPLAY_NAME, new File(source).getName(), null));
      result.setModelReference(new TLcdGeodeticReference());

      for (TLcdGeoPackageDataSource ds : dataSources) {
        result.addModel(decodeSource(ds));
      }
      return result;
    }
  }

  /**
   * Returns all supported datasets in the given Geopackage file (tile datasets and feature datasets).
   *
   * @param source the geopackage file
   * @return all supported datasets contained in the GeoPackage file.
   */
  public List<TLcdGeoPackageDataSource> readDataSources(String source) throws IOException {
    if (!canDecodeSource(source)) {
      throw new IOException("File " + source + " is not a valid .gpkg file");
    }

    Properties properties = new Properties();
    // Opens the file read-only and never creates it, so reading a missing path fails instead of
    // producing an empty database.
    properties.setProperty("create_if_necessary", "false");
    properties.setProperty("read_only", "true");
    GeoPackageDatabase db = new GeoPackageDatabase(source, properties);
    try {
      return db.getDataSources().stream()
               .filter(TLcdGeoPackageDataSource::isSupported)
               .toList();
    } finally {
      // The database is closed even if listing fails; the returned data sources do not depend on
      // it staying open.
      db.close();
    }
  }

  /**
   * This method returns the same as {@code readDataSources(source)}.
   */
  public List<TLcdGeoPackageDataSource> listDataSources(String source) throws IOException {
    return readDataSources(source);
  }

  private ILcdModel createTileModel(TLcdGeoPackageDataSource dataSource) throws IOException {
    Properties properties = new Properties();
    properties.setProperty("create_if_necessary", "false");
    properties.setProperty("read_only", "true");
    // This database stays open for the lifetime of the tile store and is not closed here.
    GeoPackageDatabase database = new GeoPackageDatabase(dataSource.getSource(), properties);
    return new TileModelCreator(new GeoPackageTileStore(database, dataSource.getTableName()), dataSource).createModel();
  }

  private ILcdModel createFeatureModel(TLcdGeoPackageDataSource dataSource) throws IOException {
    TLcdDatabaseModelDecoder decoder = new TLcdDatabaseModelDecoder(false, null);
    DecoderAccessor.getAccessor().setColumnNameEscaper(decoder, new QuotingOperator());
    // The batch size bounds the number of features that the model keeps decoded.
    decoder.setDefaultMaxCacheSize(batchSize);
    Properties properties = new Properties();
    properties.setProperty("create_if_necessary", "false");
    // Feature models open the file writable, unlike the tile path, so that edits can be saved back
    // through save().
    properties.setProperty("read_only", "false");
    decoder.setDatabaseFactory(new GpkgModelSource(dataSource, properties));
    Properties modelProperties = new Properties();
    modelProperties.put("absolutePath", dataSource.getSource());
    modelProperties.put("tableName", dataSource.getTableName());
    modelProperties.put("displayName", dataSource.getDescription());
    ILcdModel result = decoder.decode(modelProperties);
    ((ALcdModel) result).setModelMetadataFunction(model -> TLcdModelMetadata.newBuilder().fromModel(model).format(DISPLAY_NAME).addDataCategory(TLcdModelMetadata.DataCategory.VECTOR).build());
    return result;
  }
}

/*
 * Decodes S-101 sources into models. A cell file, whose name starts with "101" and ends with
 * ".000", becomes one bounds-indexed model. An exchange catalog file becomes a tree node with one
 * lazily loaded child model per data set. Native libraries load and a static check runs once when
 * the class initializes; if the check fails, no source is accepted and decode throws. Catalog
 * decoding gives the catalog a permit source and an optional manufacturer key before building the
 * children. All children share one data set cache, and the node's metadata lists the metadata of
 * each child.
 */
package com.luciad.format.s101.model;

import com.luciad.internal.format.s101.DataSetCache;
import com.luciad.internal.format.s101.model.BoundingBox;
import com.luciad.internal.format.s101.model.ExchangeCatalog;
import com.luciad.internal.format.s101.model.S100CellDecoder;
import com.luciad.internal.format.s101.model.S100ExchangeCatalogDecoder;
import com.luciad.internal.format.s101.model.TLcdS101DecoderSupport;
import com.luciad.internal.format.s101.model.TLcdS101LazyDataSetModel;
import com.luciad.internal.format.s101.model.TLcdS101Natives;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.file.Paths;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A model decoder for S-101 input sources.
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class,
        priority = 20000)
public class TLcdS101ModelDecoder implements ILcdModelDecoder {

  /**
   * Size given to the DataSetCache that is created per decoded catalog and shared by all of its
   * data set models.
   */
  private static final int cacheSize = 40;

  /**
   * Computed once at class initialization. When it is false, canDecodeSource rejects every source
   * and decode throws IllegalStateException.
   */
  private static final boolean licensed = TLcdOutOfBoundsException.internal(new byte[]{-25, -117, -9, 89, 109, -16, 49, 9, 79});

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcdS101ModelDecoder.class);
  private static final String CELL_FILE_EXTENSION = ".000";
  private static final String PRODUCT_ID = "101";
  private static final String CATALOG_FILE_NAME = "catalog.xml";
  private static final String MULTI_CATALOG_FILE_NAME = "multicatalog.xml";

  /**
   * Defaults to permitFileFor. setPermitSourceResolver can replace it with another function or
   * with null, which skips setting a permit source.
   */
  private Function<String, String> permitSourceResolver = this::permitFileFor;
  /**
   * Read from the com.luciad.format.s101.s101ManufacturerKey system property when the decoder is
   * created, and null if the property is unset. setManufacturerKey replaces it.
   */
  private String manufacturerKey = System.getProperty("com.luciad.format.s101.s101ManufacturerKey", null);

  static {
    // Runs once when the class initializes, so the libraries are loaded before any decoder
    // instance exists.
    TLcdS101Natives.loadNativeLibraries();
  }

  /**
   * The default resolver appends PERMIT.XML to the directory path of the catalog location.
   */
  private String permitFileFor(String aSource) {
    return TLcdIOUtil.getDirectoryPath(aSource) + "PERMIT.XML";
  }

  @Override
  public String getDisplayName() {
    return "S-101";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    if (!licensed) {
      return false;
    }
    String name = TLcdIOUtil.getFileName(aSource);
    // The prefix and extension tests are case-sensitive, while the two catalog names match in any
    // case. For example, 101XY.000 and CATALOG.XML are accepted, but 102XY.000 is not.
    return (name.startsWith(PRODUCT_ID) && name.endsWith(CELL_FILE_EXTENSION)) || name.equalsIgnoreCase(CATALOG_FILE_NAME) ||
           name.equalsIgnoreCase(MULTI_CATALOG_FILE_NAME);
  }


  @Override
  public ILcdModel decode(String aSource) throws IOException {
    if (!licensed) {
      throw new IllegalStateException("Your license doesn't include Maritime Standards.");
    }
    if (!canDecodeSource(aSource)) {
      throw new IOException("Can't decode source " + aSource);
    }
    // Falls back to the source string as given when it cannot be turned into an absolute,
    // normalized path; the failure is only logged at debug level.
    String realLocation = aSource;
    try {
      realLocation = Paths.get(aSource).toAbsolutePath().normalize().toString();
    } catch (Exception e) {
      logger.debug("Unable to resolve source " + aSource, e);
    }
    try {
      // The choice uses the original source string. Anything not ending in ".000" that
      // canDecodeSource accepted is one of the two catalog file names.
      if (aSource.endsWith(CELL_FILE_EXTENSION)) {
        return decodeCell(realLocation);
      } else {
        return decodeExchangeCatalog(realLocation);
      }
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private ILcdModel decodeCell(String aSourceLocation) {
    S100CellDecoder decoder = new S100CellDecoder();
    // The decoder is deleted only after dataSetToModel has consumed its decoded data set.
    ILcd2DBoundsIndexedModel model = TLcdS101DecoderSupport.dataSetToModel(aSourceLocation, decoder.decode(aSourceLocation, true));
    decoder.delete();
    return model;
  }

  /**
   * Sets the function that is used to resolve permit files for source URLs of decoded models.
   * By default, the function derives a 'PERMIT.XML' path from the source URL.
   * If the function is {@code null}, no permit source is set.
   *
   * @param aResolverFunction the function to resolve permit files for source URLs.
   */
  public void setPermitSourceResolver(Function<String, String> aResolverFunction) {
    permitSourceResolver = aResolverFunction;
  }

  /**
   * Sets the manufacturer key to be used for decoding.
   *
   * @param aManufacturerKey the manufacturer key to set.
   */
  public void setManufacturerKey(String aManufacturerKey) {
    manufacturerKey = aManufacturerKey;
  }

  /**
   * The permit source and manufacturer key are set on the catalog before the data set models are
   * created from it.
   */
  private ILcdModel decodeExchangeCatalog(String aSourceLocation) {
    S100ExchangeCatalogDecoder decoder = new S100ExchangeCatalogDecoder();
    ExchangeCatalog catalog = decoder.decode(aSourceLocation);
    if (permitSourceResolver != null) {
      catalog.setPermitSource(permitSourceResolver.apply(aSourceLocation));
    }
    // A null or empty key is not passed to the catalog.
    if (manufacturerKey != null && !manufacturerKey.isEmpty()) {
      catalog.setManufacturerKey(manufacturerKey);
    }

    TLcdS101ModelDescriptor source = new TLcdS101ModelDescriptor(aSourceLocation);
    TLcdModelTreeNode catalogModel = new S101CatalogModel(this, source, catalog);

    // The data set bounds are given in geodetic coordinates.
    catalogModel.setModelReference(new TLcdGeodeticReference());

    // One cache per catalog, shared by all of that catalog's lazy data set models.
    DataSetCache cache = new DataSetCache(cacheSize);

    catalog.getDatasetMetadataList().forEach(datasetMetadata -> {
      // Only the bounding box of the first file entry of each data set is used.
      BoundingBox metaDataBounds = datasetMetadata.getDatasetFileMetadataList().get(0).getBoundingBox().value();
      double western = metaDataBounds.getWestBoundLongitude();
      double eastern = metaDataBounds.getEastBoundLongitude();
      double northern = metaDataBounds.getNorthBoundLatitude();
      double southern = metaDataBounds.getSouthBoundLatitude();
      // Bounds are a lower-left corner plus width and height. For example, west 3.0, east 4.5,
      // south 51.0, north 52.0 gives corner (3.0, 51.0), width 1.5, height 1.0.
      TLcdLonLatBounds modelBounds = new TLcdLonLatBounds(western, southern, eastern - western, northern - southern);
      catalogModel.addModel(new TLcdS101LazyDataSetModel(aSourceLocation, catalog, datasetMetadata, modelBounds, cache));
    });

    // Only the decoder is released here. The catalog stays alive for the lazy models and is
    // deleted when the catalog node is disposed.
    decoder.delete();

    // The data series supplier reads the children's metadata each time it is invoked, not when the
    // function is installed.
    catalogModel.setModelMetadataFunction(
            model -> TLcdModelMetadata
                    .newBuilder()
                    .fromModel(model)
                    .dataSeries(() -> {
                      List<TLcdModelMetadata> datasetModelMetadata = new ArrayList<>();

                      ((ILcdModelContainer) model).getModels().forEach(m -> {
                        datasetModelMetadata.add(m.getModelMetadata());
                      });

                      return datasetModelMetadata;
                    })
                    .build());

    return catalogModel;
  }

}

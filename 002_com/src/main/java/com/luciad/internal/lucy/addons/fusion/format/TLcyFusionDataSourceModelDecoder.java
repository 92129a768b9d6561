/*
 * Wraps a TLfnTileStoreModelDecoder and filters by the vectorOnly flag, so that one instance
 * accepts only vector coverages and another only the other coverage types. Data source checks read
 * the coverage metadata, while string checks open the tile store model, test its descriptor type
 * and dispose of it. Decoding delegates to the wrapped decoder without applying the filter again.
 */
package com.luciad.internal.lucy.addons.fusion.format;

import com.luciad.fusion.core.CoverageServiceContext;
import com.luciad.fusion.tilestore.CoverageType;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.fusion.tilestore.metadata.CoverageMetadata;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDecoder;
import com.luciad.fusion.tilestore.model.TileStoreModel;
import com.luciad.fusion.tilestore.model.TileStoreVectorModelDescriptor;
import com.luciad.internal.io.uri.QueryParameters;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDataSource;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Tile Store data source model decoder that limits decoding to raster or vector datasets.
 * <p/>
 * Only accepts source names whose URI query specifies a COVERAGE_ID.
 */
public class TLcyFusionDataSourceModelDecoder implements ILcdModelDecoder {

  private final TLfnTileStoreModelDecoder tileStoreDecoder;

  /**
   * True admits only VECTOR coverages; false admits every other coverage type.
   */
  private final boolean vectorOnly;

  public TLcyFusionDataSourceModelDecoder(CoverageServiceContext aCoverageServiceContext, TileStoreProvider aTileStore, boolean aVectorOnly) {
    vectorOnly = aVectorOnly;
    tileStoreDecoder = new TLfnTileStoreModelDecoder(aCoverageServiceContext, aTileStore);
  }

  @Override
  public boolean canDecodeSource(ModelDataSource aDataSource) {
    if (aDataSource instanceof TLfnTileStoreDataSource) {
      TLfnTileStoreDataSource tlfnTileStoreDataSource = (TLfnTileStoreDataSource) aDataSource;
      CoverageMetadata coverageMetadata = tlfnTileStoreDataSource.getCoverageMetadata();
      if (coverageMetadata != null) {
        CoverageType coverageType = coverageMetadata.getCoverageType();
        // With vectorOnly false and type VECTOR, false != true holds and the source is rejected;
        // null metadata or a null type skips the filter entirely.
        if (coverageType != null && vectorOnly != (coverageType == CoverageType.VECTOR)) {
          return false;
        }
      }
      return tileStoreDecoder.canDecodeSource(aDataSource);
    }
    // Data sources that are not tile store sources bypass the filter and go straight to the
    // wrapped decoder.
    return tileStoreDecoder.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decodeSource(ModelDataSource aDataSource) throws IOException {
    // Callers are expected to check canDecodeSource first, because no filtering happens here.
    return tileStoreDecoder.decodeTileStoreSource(aDataSource);
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    try {
      URI uri = new URI(aSource);
      String queryString = uri.getQuery();
      // Sources without a query, or without a COVERAGE_ID parameter, are rejected before any tile
      // store is opened.
      if (queryString == null) {
        return false;
      }
      QueryParameters query = new QueryParameters(queryString);
      if (query.getParameter("COVERAGE_ID") == null) {
        return false;
      }
      // A model is opened only to inspect its descriptor; the finally block disposes of it even
      // after the return value is computed.
      TileStoreModel handle = tileStoreDecoder.decodeTileStore(aSource);
      try {
        // instanceof binds tighter than ==, so this compares "descriptor is vector" with
        // vectorOnly.
        return handle.getModelDescriptor() instanceof TileStoreVectorModelDescriptor == vectorOnly;
      } finally {
        handle.dispose();
      }
    } catch (URISyntaxException | IOException e) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    return tileStoreDecoder.decodeTileStore(aSource);
  }

  @Override
  public String getDisplayName() {
    // The suffix tells the two instances apart, for example "<wrapped name>/vector".
    return tileStoreDecoder.getDisplayName() + (vectorOnly ? "/vector" : "/raster");
  }

}

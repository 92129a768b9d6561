/*
 * Wraps a tile store model decoder and limits which sources it accepts to vector coverage or to
 * raster coverage, as chosen by the constructor flag. Decoding is passed straight to the wrapped
 * decoder, so the restriction only affects the can-decode checks and the display name. For a data
 * source object, the type in its coverage metadata is checked against the flag before delegating.
 * For a source name, the name must be a URI whose query has a COVERAGE_ID parameter; the model is
 * then decoded once so its descriptor can be inspected, and it is disposed right after.
 */
package com.luciad.internal.lucy.addons.fusion.format;

import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.model.ALfnTileStoreModel;
import com.luciad.fusion.tilestore.model.TLfnTileStoreDataSource;
import com.luciad.fusion.tilestore.model.TLfnTileStoreModelDecoder;
import com.luciad.fusion.tilestore.model.TLfnVectorTileStoreModelDescriptor;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Model decoder to decode a data source to a tile store model, restricted to either vector or raster data.
 */
public class TLcyFusionDataSourceModelDecoder implements ILcdModelDecoder {

  private final TLfnTileStoreModelDecoder tileStoreModelDecoder;
  private final boolean vectorData;

  public TLcyFusionDataSourceModelDecoder(ALfnEnvironment aEnvironment, ALfnTileStoreProvider aTileStoreProvider,
                                          boolean aVector) {
    vectorData = aVector;
    tileStoreModelDecoder = new TLfnTileStoreModelDecoder(aEnvironment, aTileStoreProvider);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    if (aDataSource instanceof TLfnTileStoreDataSource) {
      TLfnTileStoreDataSource dataSource = (TLfnTileStoreDataSource) aDataSource;
      ALfnCoverageMetadata coverageMetadata = dataSource.getCoverageMetadata();
      if (coverageMetadata != null) {
        ELfnDataType type = coverageMetadata.getType();
        if (type != null) {
          // A known type that disagrees with the flag rejects the source. Missing metadata or a
          // missing type falls through to the wrapped decoder. Example: with vectorData true and a
          // raster type, true != false holds, so the result is false.
          if (vectorData != (type == ELfnDataType.VECTOR)) {
            return false;
          }
        }
      }
      return tileStoreModelDecoder.canDecodeSource(aDataSource);
    } else {
      // Other data source kinds get no vector/raster check, so the wrapped decoder alone decides.
      return tileStoreModelDecoder.canDecodeSource(aDataSource);
    }
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    return tileStoreModelDecoder.decodeSource(aDataSource);
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    try {
      URI uri = new URI(aSourceName);
      String query = uri.getQuery();
      if (query == null) {
        return false;
      }

      TLinQueryBuilder queryBuilder = new TLinQueryBuilder(query);
      if (queryBuilder.getParameterIgnoringCase("COVERAGE_ID") == null) {
        return false;
      }

      // The whole model is decoded only to look at its descriptor. An IOException here makes the
      // method return false, and the finally block disposes the model even if the check throws.
      ALfnTileStoreModel tileStoreModel = tileStoreModelDecoder.decode(aSourceName);
      try {
        return (tileStoreModel.getModelDescriptor() instanceof TLfnVectorTileStoreModelDescriptor) == vectorData;
      } finally {
        tileStoreModel.dispose();
      }

    } catch (URISyntaxException ex) {
      // A name that is not a valid URI counts as not decodable instead of raising an error.
      return false;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    return tileStoreModelDecoder.decode(aSourceName);
  }

  @Override
  public String getDisplayName() {
    // The suffix keeps the vector and raster instances apart when both wrap the same decoder, for
    // example a name followed by "/raster".
    return tileStoreModelDecoder.getDisplayName() + (vectorData ? "/vector" : "/raster");
  }
}

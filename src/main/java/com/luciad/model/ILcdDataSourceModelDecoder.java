package com.luciad.model;

import java.io.IOException;

/**
 * A model decoder that can be used to decode an {@link ILcdDataSource}.
 * This model decoder has a {@link #decodeSource(ILcdDataSource)} method
 * to read {@code ILcdDataSource} instances.
 *
 */
public interface ILcdDataSourceModelDecoder extends ILcdModelDecoder {

  /**
   * Returns <code>true</code> if the specified data source can be decoded by this model decoder,
   * and returns <code>false</code> otherwise.
   *
   * @param aSource The {@link ILcdDataSource} to decode.
   *
   * @return <code>true</code> if the specified data source can be decoded by this model decoder.
   */
  default boolean canDecodeSource( ILcdDataSource aSource ) {
    return ILcdModelDecoder.super.canDecodeSource(aSource);
  }

  /**
   * Reads the specified data source and returns an {@link ILcdModel} which
   * represents the data source.
   *
   * @param aSource the data source to decode.
   * @return an ILcdModel containing the model elements
   * represented in this data source.
   * @throws IOException in case of errors while decoding.
   */
  default ILcdModel decodeSource( ILcdDataSource aSource ) throws IOException {
    return ILcdModelDecoder.super.decodeSource(aSource);
  }

}

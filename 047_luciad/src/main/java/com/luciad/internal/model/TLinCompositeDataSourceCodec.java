/*
 * Delegates encoding and decoding of data sources to the first codec in the supplied iterable that
 * accepts the source or can decode the map, so iteration order sets priority. accepts and
 * canDecode report whether such a codec exists; encode and decode throw IllegalArgumentException
 * when none does.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdDataSource;

import java.util.Map;

/**
 * Composes multiple data source codecs to encode and decode data sources.
 */
public class TLinCompositeDataSourceCodec implements ILinDataSourceCodec {

  /**
   * Iterated anew on every call, so the iterable must support repeated iteration.
   */
  private final Iterable<? extends ILinDataSourceCodec> codecs;

  public TLinCompositeDataSourceCodec(Iterable<? extends ILinDataSourceCodec> codecs) {
    this.codecs = codecs;
  }

  private ILinDataSourceCodec findAcceptingCodec(ILcdDataSource aDataSource) {
    for (ILinDataSourceCodec codec : codecs) {
      if (codec.accepts(aDataSource)) {
        return codec;
      }
    }
    // Null signals that no codec matched; callers turn it into false or an
    // IllegalArgumentException.
    return null;
  }

  private ILinDataSourceCodec findDecodingCodec(Map<String, String> aData) {
    for (ILinDataSourceCodec codec : codecs) {
      if (codec.canDecode(aData)) {
        return codec;
      }
    }
    return null;
  }

  @Override
  public boolean accepts(ILcdDataSource aDataSource) {
    return findAcceptingCodec(aDataSource) != null;
  }

  @Override
  public Map<String, String> encode(ILcdDataSource aDataSource) {
    ILinDataSourceCodec codec = findAcceptingCodec(aDataSource);
    if (codec == null) {
      throw new IllegalArgumentException("Can not find data source codec that can format " + aDataSource);
    }
    return codec.encode(aDataSource);
  }

  @Override
  public boolean canDecode(Map<String, String> aData) {
    return findDecodingCodec(aData) != null;
  }

  @Override
  public ILcdDataSource decode(Map<String, String> aData) {
    // Same first-match search as canDecode, so the codec that made canDecode true is the one used
    // here.
    ILinDataSourceCodec codec = findDecodingCodec(aData);
    if (codec == null) {
      throw new IllegalArgumentException("Can not find data source codec that can parse " + aData);
    }
    return codec.decode(aData);
  }

}

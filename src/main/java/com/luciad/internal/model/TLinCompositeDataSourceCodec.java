/*
 * Implements the codec by handing each call to the first delegate, in iteration order, whose
 * canFormat or canParse accepts the input. The canFormat and canParse methods report whether such
 * a delegate exists, while format and parse throw IllegalArgumentException when none does. Because
 * the delegates are searched anew on every call, their order decides which codec wins when several
 * accept.
 */
package com.luciad.internal.model;

import com.luciad.model.ILcdDataSource;

import java.util.Map;

/**
 * Composite data source codec.
 *
 */
public class TLinCompositeDataSourceCodec implements ILinDataSourceCodec {

  private final Iterable<? extends ILinDataSourceCodec> delegates;

  public TLinCompositeDataSourceCodec(Iterable<? extends ILinDataSourceCodec> aDelegates) {
    delegates = aDelegates;
  }

  /**
   * Returns the first accepting delegate, or null when none accepts or the iterable is empty.
   */
  private ILinDataSourceCodec findCodecForFormat(ILcdDataSource aDataSource) {
    for (ILinDataSourceCodec delegate : delegates) {
      if (delegate.canFormat(aDataSource)) {
        return delegate;
      }
    }
    return null;
  }

  private ILinDataSourceCodec findCodecForParse(Map<String, String> aProperties) {
    for (ILinDataSourceCodec delegate : delegates) {
      if (delegate.canParse(aProperties)) {
        return delegate;
      }
    }
    return null;
  }

  @Override
  public boolean canFormat(ILcdDataSource aDataSource) {
    ILinDataSourceCodec codec = findCodecForFormat(aDataSource);
    return codec != null;
  }

  @Override
  public Map<String, String> format(ILcdDataSource aDataSource) {
    // The search runs again here, so callers need not call canFormat first.
    ILinDataSourceCodec codec = findCodecForFormat(aDataSource);
    if (codec == null) {
      throw new IllegalArgumentException("Can not find data source codec that can format " + aDataSource);
    }
    return codec.format(aDataSource);
  }

  @Override
  public boolean canParse(Map<String, String> aProperties) {
    ILinDataSourceCodec codec = findCodecForParse(aProperties);
    return codec != null;
  }

  @Override
  public ILcdDataSource parse(Map<String, String> aProperties) {
    ILinDataSourceCodec codec = findCodecForParse(aProperties);
    if (codec == null) {
      throw new IllegalArgumentException("Can not find data source codec that can parse " + aProperties);
    }
    return codec.parse(aProperties);
  }
}

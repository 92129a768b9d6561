/*
 * Decodes Bing Maps sources by name. A name can be decoded only when it is a key of EPo. Its
 * mapped value is passed to the resolver, and the resulting data source is decoded through b,
 * which removes the stored application ID preference whenever decoding fails with IOException.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

/**
 * Decodes the Bing Maps sources known to Lucy, resolving their {@link ILcdBingMapsDataSource} first.
 */
final class TLcyBingMapsModelDecoder extends TLcdBingMapsModelDecoder {
  private final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  private final TLcyBingMapsAddOn addOn;
  private final BingDataSourceResolver sourceResolver;

  public TLcyBingMapsModelDecoder(com.luciad.lucy.ILcyLucyEnv aLucyEnv, TLcyBingMapsAddOn aAddOn, BingDataSourceResolver aSourceResolver) {
    lucyEnv = aLucyEnv;
    addOn = aAddOn;
    sourceResolver = aSourceResolver;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return com.luciad.internal.lucy.addons.f.a.EPo.containsKey(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // An unknown name fails with IOException instead of returning null, so callers always get
    // either a model or an exception.
    if (!canDecodeSource(aSourceName)) {
      throw new IOException("Cannot decode source[" + aSourceName + "]");
    }

    ILcdBingMapsDataSource dataSource =
      sourceResolver.
        resolve(com.luciad.internal.lucy.addons.f.a.EPo.get(aSourceName), false, null);
    // A null result from the resolver is reported as a missing application ID, and no decode is
    // attempted.
    if (dataSource != null) {
      return b(dataSource);
    } else {
      throw new IOException("Cannot decode source [" + aSourceName + "] because the BingMaps application ID cannot be found");
    }
  }

  @Override
  public ILcdModel b(com.luciad.model.ILcdDataSource aModelSource) throws IOException {
    try {
      return super.b(aModelSource);
    } catch (IOException e) {
      // Decoding failed: drop the stored application ID
      lucyEnv.getPreferencesManager().getCurrentUserPreferences().GH(addOn.getShortPrefix() + TLcyBingMapsAddOn.applicationIdKey);
      // Rethrowing keeps the original failure for the caller. The only side effect is the removed
      // preference.
      throw e;
    }
  }
}

/*
 * Model decoder that turns source names into Bing Maps models. Each name is a fixed package prefix
 * followed by the name of a map style constant. The matching style goes to DataSourceFactory,
 * which looks up stored credentials without prompting, and the resulting data source is decoded by
 * the library decoder. When that decoding throws an IOException, the add-on's applicationID entry
 * is removed from the current user preferences before the error is passed on.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes ILcdBingMapsDataSource instances obtained from the DataSourceFactory's method findDataSource
 */
final class TLcyBingMapsModelDecoder extends TLcdBingMapsModelDecoder {
  private final ILcyLucyEnv fLucyEnv;
  private final TLcyBingMapsAddOn bingMapsAddOn;
  private final DataSourceFactory dataSourceFactory;

  /**
   * Filled once when the class loads and only read afterwards. For a style constant X, the key is
   * "com.luciad.format.bingmaps.X".
   */
  final static Map<String, ELcdBingMapsMapStyle> styleByName = new HashMap<>();

  static {
    Arrays.stream(ELcdBingMapsMapStyle.values()).forEach(style -> {
      styleByName.put("com.luciad.format.bingmaps." + style.name(), style);
    });
  }

  public TLcyBingMapsModelDecoder(ILcyLucyEnv aLucyEnv, TLcyBingMapsAddOn aBingMapsAddOn, DataSourceFactory aBingMapsDataSourceFactory) {
    fLucyEnv = aLucyEnv;
    bingMapsAddOn = aBingMapsAddOn;
    dataSourceFactory = aBingMapsDataSourceFactory;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Exact, case-sensitive match against the map keys. A null name returns false.
    return styleByName.containsKey(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    if (!canDecodeSource(aSourceName)) {
      throw new IOException("Cannot decode source[" + aSourceName + "]");
    } else {
      // Passing false means no credentials dialog is shown during decoding, so the null action
      // source is never used.
      ILcdBingMapsDataSource dataSource = dataSourceFactory.findDataSource(styleByName.get(aSourceName), false, null);
      if (dataSource != null) {
        return decodeSource(dataSource);
      } else {
        // Reached when neither the application nor the user preferences hold a non-empty ID.
        throw new IOException("Cannot decode source [" + aSourceName + "] because the BingMaps application ID cannot be found");
      }
    }
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    try {
      // decode(String) also goes through this override, so failures there clear the stored ID as
      // well.
      return super.decodeSource(aDataSource);
    } catch (IOException e) {
      // A failed decode clears the stored application ID from the current user preferences.
      fLucyEnv.getPreferencesManager().getCurrentUserPreferences().remove(bingMapsAddOn.getShortPrefix() + "applicationID");
      // The same exception is rethrown, so callers still see the failure after the preference is
      // removed.
      throw e;
    }
  }
}

/*
 * Decodes models from source names listed in AzureMapsTypes.AZURE_MAPS_BY_NAME. Each name is
 * resolved to a map style, and a data source for it is obtained without prompting the user. The
 * actual decoding is delegated to the library decoder. When that throws an IOException, the
 * subscription key entry is removed from the current user preferences before the exception is
 * rethrown.
 */
package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.format.azuremaps.TLcdAzureMapsModelDecoder;
import com.luciad.internal.lucy.addons.azuremaps.AzureMapsTypes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.IOException;

final class TLcyAzureMapsModelDecoder extends TLcdAzureMapsModelDecoder {

  private final ILcyLucyEnv lucyEnv;
  private final TLcyAzureMapsAddOn addOn;
  private final DataSourceProvider dataSourceProvider;

  public TLcyAzureMapsModelDecoder(ILcyLucyEnv aLucyEnv, TLcyAzureMapsAddOn aAddOn, DataSourceProvider aDataSourceProvider) {
    lucyEnv = aLucyEnv;
    addOn = aAddOn;
    dataSourceProvider = aDataSourceProvider;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return AzureMapsTypes.AZURE_MAPS_BY_NAME.containsKey(aSource);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    // Unknown names are rejected with an IOException rather than a null model.
    if (!canDecodeSource(aSource)) {
      throw new IOException("Cannot decode source[" + aSource + "]");
    }

    // Passing false means the user is never prompted, so a missing key ends in the IOException
    // below. The null source object is only used when prompting, so it is never dereferenced here.
    TLcdAzureMapsDataSource dataSource = dataSourceProvider.getDataSource(AzureMapsTypes.AZURE_MAPS_BY_NAME.get(aSource), false, null);
    if (dataSource != null) {
      return decodeSource(dataSource);
    } else {
      throw new IOException("Cannot decode source [" + aSource + "] because the Azure Maps subscription key cannot be found");
    }
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    try {
      return super.decodeSource(aDataSource);
    } catch (IOException iOException) {
      // Any IOException clears the stored key, not only one caused by the key, and the original
      // exception is still propagated to the caller.
      lucyEnv.getPreferencesManager().getCurrentUserPreferences().remove(addOn.getShortPrefix() + TLcyAzureMapsAddOn.SUBSCRIPTION_KEY);
      throw iOException;
    }
  }
}

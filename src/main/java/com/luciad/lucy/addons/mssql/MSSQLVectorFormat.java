/*
 * GXY vector format for MS SQL Server models. The constructor gives the base format an
 * MSSQLModelFilter. The factory methods supply one TLcdMSSQLModelDecoder, the shared content type
 * provider, and an MSSQLLayerTypeProvider bound to this format.
 */
package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.internal.lucy.format.ModelContentTypeProvider;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class MSSQLVectorFormat extends ALcyGXYVectorFormat {

  public MSSQLVectorFormat(ILcyLucyEnv aLucyEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new MSSQLModelFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Each call builds a new array holding a new decoder.
    return new ILcdModelDecoder[]{
        new TLcdMSSQLModelDecoder(true)
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // The same shared instance is returned for every format rather than a new provider.
    return ModelContentTypeProvider.INSTANCE;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new MSSQLLayerTypeProvider(this);
  }
}

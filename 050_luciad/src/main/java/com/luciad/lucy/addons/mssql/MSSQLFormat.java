/*
 * Configures a GXY vector format for MSSQL data: the superclass gets an MSSQLModelFilter, decoding
 * goes through one TLcdMSSQLModelDecoder, the content type comes from the shared constant V.EgS,
 * and layer types come from an MSSQLLayerTypeProvider that gives 1 for every layer.
 */
package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.internal.lucy.format.V;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.model.f;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;

/**
 * This format uses a {@link com.luciad.format.mssql.TLcdMSSQLModelDecoder} to load the data into Lucy.
 *
 */
class MSSQLFormat extends ALcyGXYVectorFormat {

  public MSSQLFormat(com.luciad.lucy.d aLucyEnv, String aLongPrefix, String aShortPrefix, a_2 aPreferences ) {
    // The filter given here limits the format to models whose descriptor is a
    // TLcdMSSQLModelDescriptor.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new MSSQLModelFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Each call builds a new decoder array, and the true flag goes to the decoder constructor
    // unchanged.
    return new ILcdModelDecoder[]{new TLcdMSSQLModelDecoder(true)};
  }

  @Override
  protected f createModelContentTypeProvider() {
    return V.EgS;
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new MSSQLLayerTypeProvider(this);
  }
}

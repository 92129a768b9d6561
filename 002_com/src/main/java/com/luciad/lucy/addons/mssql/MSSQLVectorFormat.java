package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.internal.lucy.format.V;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.d;
import com.luciad.lucy.map.d_2;
import com.luciad.lucy.model.f;
import com.luciad.lucy.util.properties.a_2;
import com.luciad.model.ILcdModelDecoder;

class MSSQLVectorFormat extends ALcyGXYVectorFormat {

  public MSSQLVectorFormat(d aLucyEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           a_2 aPreferences) {
    // Only models whose descriptor is a TLcdMSSQLModelDescriptor are handled by this format.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new MSSQLModelFilter());
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // This format uses exactly one decoder.
    return new ILcdModelDecoder[]{
        new TLcdMSSQLModelDecoder(true)
    };
  }

  @Override
  protected f createModelContentTypeProvider() {
    return V.GVg;
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    // Every layer of this format gets the same layer type.
    return new MSSQLLayerTypeProvider(this);
  }
}

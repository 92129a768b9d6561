/*
 * Decodes Oracle GeoRaster sources through its superclass, but reports progress to the Lucy
 * environment and records each decoded model in the format's model store, keyed by its source.
 */
package com.luciad.lucy.addons.oracle.georaster;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.m;

import java.io.IOException;

class OracleGeoRasterDecoder extends TLcdOracleGeoRasterModelDecoder {

  final OracleGeoRasterFormat format;
  final com.luciad.lucy.ILcyLucyEnv env;

  OracleGeoRasterDecoder( OracleGeoRasterFormat aFormat, m aModelReference, com.luciad.lucy.ILcyLucyEnv aEnvironment ) {
    super(aModelReference);
    format = aFormat;
    env = aEnvironment;
  }

  @Override
  public com.luciad.model.ILcdModel decode(String source) throws IOException {
    final bh status = bg.b(env, this, TLinStatusSourceModelDecoder.Ks(source));
    try {
      // The model is stored only when decoding returns normally; if it throws, nothing is stored,
      // but the finally block still closes the status report.
      ILcdModel model = super.decode_2(source);
      format.modelStore.g(source, (com.luciad.model.ILcdModel) model);
      return (com.luciad.model.ILcdModel) model;
    } finally {
      status.ZN(TLinStatusSourceModelDecoder.Kt(source));
    }
  }
}

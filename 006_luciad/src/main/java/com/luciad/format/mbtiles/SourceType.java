/*
 * Lists the kinds of MBTiles locations, each carrying a factory that builds its own decoder from
 * the owning TLcdMBTilesModelDecoder, whose constructor calls every factory once.
 */
package com.luciad.format.mbtiles;

import com.luciad.internal.format.mbtiles.HttpMBTilesDecoder;
import com.luciad.internal.format.mbtiles.LocalMBTilesDecoder;
import com.luciad.internal.format.mbtiles.MBTilesDecoder;

import java.util.function.Function;

/**
 *
 * Defines some predefined types of sources for the <c>MBTiles</c> decoder
 */
public enum SourceType {
  FILE(LocalMBTilesDecoder::new),
  SERVICE(HttpMBTilesDecoder::new);

  private final Function<TLcdMBTilesModelDecoder, MBTilesDecoder> decoderFactory;

  SourceType(final Function<TLcdMBTilesModelDecoder, MBTilesDecoder> decoderFactory) {
    this.decoderFactory = decoderFactory;
  }

  Function<TLcdMBTilesModelDecoder, MBTilesDecoder> getDecoderFactory() {
    return decoderFactory;
  }
}

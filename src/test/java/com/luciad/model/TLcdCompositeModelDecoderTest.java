/*
 * Builds a composite that holds only a CSV decoder and gives it a shapefile path, once as a name
 * and once as a data source. Both calls must throw IOException.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.format.csv.TLcdCSVModelDecoder;
import java.io.IOException;
import org.junit.jupiter.api.Test;

/**
 * A source that none of the composite's decoders accepts ends in an IOException, not in a null
 * model: callers move on to their next source on it.
 */
class TLcdCompositeModelDecoderTest {

  @Test
  void refusesASourceNoDecoderAccepts() {
    TLcdCompositeModelDecoder decoder = new TLcdCompositeModelDecoder(new TLcdCSVModelDecoder());
    assertThrows(IOException.class, () -> decoder.decode("Data/Shp/World/world.shp"));
    // The data source path must refuse the same way as the plain name.
    assertThrows(IOException.class, () -> decoder.decodeSource(new TLcdDataSource("Data/Shp/World/world.shp")));
  }
}

/*
 * Writes a tile-store.xml and a coverage.xml into a temporary folder and builds the Fusion raster
 * format on a fresh environment, client environment, client factory and tile store provider. It
 * then checks how the format's two model decoders split the folder's sources between them. Both
 * environments are closed in finally.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.fusion.client.ALfnClientEnvironment;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.TLfnTileStoreProvider;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModelDecoder;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Fusion raster format, made as its add-on makes it on the environment, client factory and
 * tile store provider of the Fusion core and client add-ons: of a tile store folder, its coverage
 * decoder takes the coverage files but leaves tile-store.xml to the Fusion decoder, which takes
 * only sources that name a coverage. (Decoding the tile store itself runs behind the licence
 * check, in the tile store's class init.)
 */
class TLcyFusionRasterFormatTest {

  @Test
  void decodersSplitTheSourcesOfATileStore(@TempDir Path aDir) throws Exception {
    Files.writeString(aDir.resolve("tile-store.xml"), "<TileStore/>");
    Files.writeString(aDir.resolve("coverage.xml"), "<Coverage/>");
    ALfnEnvironment environment = ALfnEnvironment.newInstance();
    // The client environment is built on the core environment, so it is closed before that
    // environment.
    ALfnClientEnvironment clientEnvironment = ALfnClientEnvironment.newInstance(environment);
    try {
      TLfnClientFactory clientFactory = new TLfnClientFactory(clientEnvironment);
      TLcyFusionRasterFormat format = new TLcyFusionRasterFormat(environment, new TLfnTileStoreProvider(clientFactory, environment), clientFactory,
                                                                 new LucyEnvImpl(null, null), "p.FusionFormat.", "p.FusionFormat.", new TLcyProperties());
      format.createAll();
      ILcdModelDecoder[] decoders = format.getModelDecoders();
      // Exactly two decoders are expected, the Fusion decoder first and the coverage decoder
      // second; the assertions below rely on that order.
      assertEquals(2, decoders.length);
      ILcdModelDecoder fusionDecoder = decoders[0];
      ILcdModelDecoder coverageDecoder = decoders[1];
      assertTrue(coverageDecoder.canDecodeSource(aDir.resolve("coverage.xml").toString()));
      assertFalse(coverageDecoder.canDecodeSource(aDir.resolve("tile-store.xml").toString()));
      // The folder URI names no coverage, so the Fusion decoder refuses it.
      assertFalse(fusionDecoder.canDecodeSource(aDir.toUri().toString()));
    } finally {
      // Closing the client environment first releases it before the core environment it was built
      // on.
      clientEnvironment.close();
      environment.close();
    }
  }
}

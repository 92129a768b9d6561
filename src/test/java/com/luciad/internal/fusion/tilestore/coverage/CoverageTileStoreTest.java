/*
 * Uses a dynamic proxy repository whose setShadowAsHomeDir throws IOException on its first call
 * only, and checks that a coverage store going from incomplete to complete metadata tries the
 * switch again on the next update.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import java.io.IOException;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

/**
 * When the metadata of a coverage becomes complete, the shadow directory of its tiles becomes the
 * home directory.
 */
class CoverageTileStoreTest {

  @Test
  void completingAgainRetriesTheSwitchThatFailed() throws Exception {
    int[] switches = new int[1];
    ILinTileRepository repository = (ILinTileRepository) Proxy.newProxyInstance(
        ILinTileRepository.class.getClassLoader(), new Class<?>[]{ILinTileRepository.class},
        (aProxy, aMethod, aArguments) -> {
          // switches[0]++ == 0 holds only on the first call, so every call is counted but only the
          // first throws; all other repository methods return null.
          if (aMethod.getName().equals("setShadowAsHomeDir") && switches[0]++ == 0) {
            throw new IOException("Disk full");
          }
          return null;
        });
    // An asset marked INCOMPLETE makes the starting metadata incomplete; the second metadata has
    // no asset infos.
    ALfnCoverageMetadata incomplete = TLfnRasterCoverageMetadata.newBuilder().id("coverage")
        .assetInfos(new ALfnCoverageMetadata.AssetInfo("asset", "INCOMPLETE")).build();
    ALfnCoverageMetadata complete = TLfnRasterCoverageMetadata.newBuilder().id("coverage").build();
    CoverageTileStore store = new CoverageTileStore(repository, null, null, incomplete, null);

    assertThrows(IOException.class, () -> store.updateMetadata(complete));
    // The failed switch must not leave the store marked as complete; otherwise this second update
    // would skip the switch and the count would stay at 1.
    store.updateMetadata(complete);

    assertEquals(2, switches[0]);
  }
}

/*
 * Gives decoder tests a full cache round trip. repository() makes an empty repository, and
 * writtenAndRead encodes a given repository into a jar under the given directory and decodes that
 * jar into a new empty repository. Tests can then compare what comes back with what was written,
 * without the two sharing the written repository.
 */
package selveria.cfmu.map.service.decoder;

import java.nio.file.Path;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IStatusListener;

/** Writes a repository to a map cache file and reads it back into a new one, as the map does. */
final class CacheFiles {

  /**
   * Ignores every status change and message, so the codec runs without any display.
   */
  private static final IStatusListener SILENT = new IStatusListener() {
    @Override
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    @Override
    public void showMessage(short aType, String aMessage) {
    }
  };

  private CacheFiles() {
  }

  static Repository repository() {
    return new Repository("test", new StaticModelFactory(), 0);
  }

  static Repository writtenAndRead(Path aDir, Repository aRepository) throws Exception {
    // The encoder receives a fixed last-total-update date before writing the repository.
    aRepository.setLastTotalUpdate(new DateTime(1_700_000_000_000L));
    String jar = aDir.resolve("Oper452.jar").toString();
    new MapCacheCodec().testEncodeRepository(jar, new DataReleaseId("Oper452"), aRepository, SILENT);
    Repository read = repository();
    // Decoding fills a separate, freshly made repository, so every object found afterwards came
    // from the file.
    new MapCacheCodec().testDecodeMapCacheFile(jar, null, read, SILENT);
    return read;
  }
}

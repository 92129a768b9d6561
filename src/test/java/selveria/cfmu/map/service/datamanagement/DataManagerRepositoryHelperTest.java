/*
 * Each test points user.dir and user.home into its temporary directory before it runs and restores
 * both afterwards. This makes the helper look for its local cache file under that directory.
 * cacheFile writes Oper.jar with one point and FILE_UPDATE as its last total update. load runs
 * loadRepository on a fresh helper for release Oper452, with point types and a period from EPOCH
 * to ETERNITY. The server comes from GlobalCacheUpdateTest: it records the "since" date of each
 * global query, and its answerTime and answerCount decide what the update reports.
 */
package selveria.cfmu.map.service.datamanagement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.service.cache.MapCacheCodec;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.service.preload.TUpdateCacheException;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.ObjectType2DList;

/**
 * Loading a data release into the map (DataManagerRepositoryHelper.loadRepository, as TMapModel
 * loads a release): the local cache file fills the repository, a global update asks the server for
 * what changed since the file's last update, and the updated repository is written back to the
 * file. Without a local file and without a server copy, the load is refused. The local cache
 * directory is the working directory's etc/data (the user's home is redirected too); the server is
 * GlobalCacheUpdateTest's in-test source.
 */
class DataManagerRepositoryHelperTest {

  /**
   * Only points are loaded, matching the single object type written to the file.
   */
  private static final IObjectType2DList TYPES = new ObjectType2DList(new Enum[][]{{EnvObjectType.POINT}});
  /**
   * Written as the file's last total update, and expected back as the "since" date of the global
   * query.
   */
  private static final DateTime FILE_UPDATE = new DateTime(1_700_000_000_000L);

  @TempDir
  Path fDir;
  private String fUserDir;
  private String fUserHome;

  @BeforeEach
  void redirectWorkingDirectories() {
    // System properties are shared by the whole JVM, so the originals are kept here and put back
    // after each test.
    fUserDir = System.getProperty("user.dir");
    fUserHome = System.getProperty("user.home");
    System.setProperty("user.dir", fDir.toString());
    System.setProperty("user.home", fDir.resolve("home").toString());
  }

  @AfterEach
  void restoreWorkingDirectories() {
    System.setProperty("user.dir", fUserDir);
    System.setProperty("user.home", fUserHome);
  }

  private Path cacheFile() throws Exception {
    // Creates etc/data under the redirected working directory, the place the helper looks for the
    // file.
    Path data = Files.createDirectories(fDir.resolve("etc").resolve("data"));
    Repository repository = new Repository("file", new StaticModelFactory(), 0);
    repository.addObject(DomainObjectFactory.createPoint(
        DomainObjectFactory.createUniqueIdentifier(false, "P1", EnvObjectType.POINT), "HELEN", "HELEN", "HELEN",
        4, 50, PointType.values()[0], PointNvaType.values()[0], new DateTime(1000L), DateHelper.ETERNITY, false),
        EnvObjectType.POINT, 1);
    repository.setLastTotalUpdate(FILE_UPDATE);
    // The file of a release level is named after the level ("Oper"), its manifest holds the release.
    String jar = data.resolve("Oper.jar").toString();
    // The manifest gets release Oper452, although the file name carries only the level.
    new MapCacheCodec().testEncodeRepository(jar, new DataReleaseId("Oper452"), repository, new GlobalCacheUpdateTest.Listener());
    return Path.of(jar);
  }

  private static DataManager manager(GlobalCacheUpdateTest.Server aServer) {
    // Empty properties and a false fourth argument; the release is set before any load.
    DataManager manager = new DataManager(new GlobalCacheUpdateTest.Listener(), new Properties(), aServer, false);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    return manager;
  }

  private static void load(DataManager aManager, GlobalCacheUpdateTest.Listener aListener) throws Exception {
    new DataManagerRepositoryHelper(aManager, new MapCacheCodec(), null).loadRepository(new DataReleaseId("Oper452"), TYPES,
        new DateTime(1_750_000_000_000L), new Period(DateHelper.EPOCH, DateHelper.ETERNITY), aListener, false);
  }

  @Test
  void localFileIsLoadedUpdatedSinceItsLastUpdateAndWrittenBack() throws Exception {
    Path jar = cacheFile();
    GlobalCacheUpdateTest.Server server = new GlobalCacheUpdateTest.Server();
    server.answerTime = new DateTime(1_750_000_000_000L);
    // A non-zero count reports changes, so the updated repository is written back.
    server.answerCount = 4;
    DataManager manager = manager(server);

    load(manager, new GlobalCacheUpdateTest.Listener());

    assertEquals(1, manager.getRepository().getModel(EnvObjectType.POINT).size());
    // There was exactly one global query, and it asked from the file's last update rather than
    // from the start.
    assertEquals(List.of(FILE_UPDATE.getTime()), server.since);
    Repository written = new Repository("written", new StaticModelFactory(), 0);
    // The written file is read into a separate repository, so what is checked comes from disk.
    new MapCacheCodec().testDecodeMapCacheFile(jar.toString(), null, written, new GlobalCacheUpdateTest.Listener());
    // The file now carries the server's answer time as its last total update.
    assertEquals(1_750_000_000_000L, written.getLastTotalUpdate().getTime());
    // The server's global query adds no objects, so the point from the file is still the only one.
    assertEquals(1, written.getModel(EnvObjectType.POINT).size());
  }

  @Test
  void updateWithoutChangesLeavesTheFileAsItWas() throws Exception {
    Path jar = cacheFile();
    byte[] before = Files.readAllBytes(jar);
    GlobalCacheUpdateTest.Server server = new GlobalCacheUpdateTest.Server();
    server.answerTime = new DateTime(1_750_000_000_000L);
    // A count of zero reports no changes.
    server.answerCount = 0;

    load(manager(server), new GlobalCacheUpdateTest.Listener());

    // Unchanged bytes and no backup show that the file was not rewritten.
    assertArrayEquals(before, Files.readAllBytes(jar));
    assertTrue(Files.notExists(Path.of(jar + ".bak")));
  }

  @Test
  void withoutLocalFileOrServerCopyTheLoadIsRefused() {
    GlobalCacheUpdateTest.Server server = new GlobalCacheUpdateTest.Server();
    GlobalCacheUpdateTest.Listener listener = new GlobalCacheUpdateTest.Listener();
    // No cacheFile call here, and the server's exportMapCache returns false, so neither copy
    // exists.
    DataManager manager = manager(server);

    assertThrows(TUpdateCacheException.class, () -> load(manager, listener));

    // Exactly one message is shown: the refusal notice.
    assertEquals(List.of("No file found on the server (with map data). Please contact support."), listener.messages);
    // The load stops before any global query is sent.
    assertTrue(server.since.isEmpty());
  }
}

/*
 * Calls DataManager.updateGlobalCache with an aerodrome-only type list against Server. Server adds
 * GlobalDataSource to the area server of DataManagerCacheTest. getGlobalEnvObjects records the
 * aerodrome "since" date and the release of each query but adds no objects. The server's last
 * update time and count are the preset answerTime and answerCount, and the repository's last total
 * update follows answerTime. Listener keeps shown messages, so tests can count the "no local data"
 * notice. Tests set answerTime before each call, because the next query's "since" date and the
 * skip window depend on it.
 */
package selveria.cfmu.map.service.datamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.service.parameter.TimeStampedQueryParameter;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.ObjectType2DList;

/**
 * The map's global cache update (DataManager.updateGlobalCache through its GlobalCacheManager, as
 * TMapModel's load and the timer-driven updater call it): a first update asks the server for all
 * objects, the server's answer time becomes the repository's last total update, and the next update
 * asks only for what changed since then. An update started while one is running (15 s) is skipped.
 * The global server is a small in-test source.
 */
class GlobalCacheUpdateTest {

  /**
   * Keeps every shown message in order and ignores status changes.
   */
  static final class Listener implements IStatusListener {
    final List<String> messages = new ArrayList<>();

    @Override
    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
    }

    @Override
    public void showMessage(short aType, String aMessage) {
      messages.add(aMessage);
    }
  }

  /**
   * The global server, on DataManagerCacheTest's area server (no ids unless set): records the
   * aerodrome "since" date and release of each global query, answers with a time and a count.
   */
  static final class Server extends DataManagerCacheTest.Server implements GlobalDataSource {
    /**
     * The aerodrome "since" date of each global query, in call order; first and total updates
     * record 1.
     */
    final List<Long> since = new ArrayList<>();
    final List<String> releases = new ArrayList<>();
    /**
     * Returned as the server's last update time; the repository's last total update takes this
     * value.
     */
    DateTime answerTime;
    /**
     * Returned as the server's last update count; with 0, the repository's last total update stays
     * unset.
     */
    int answerCount;

    Server() {
      // An empty array, so an area query through the inherited getSystemIds gets a row with no ids
      // instead of a row holding null.
      ids = new IUniqueIdentifier[0];
    }

    @Override
    public void getGlobalEnvObjects(IObjectType2DList aObjectTypes, QueryParameter aQueryDetail, DataSource aSource,
        String aServerPathPrefix, String aDomainforServer, boolean aLoadFromJar, IStatusListener aStListener) {
      since.add(((TimeStampedQueryParameter) aQueryDetail).getLastQueryDateAsLong(EnvObjectType.AERODROME));
      releases.add(aQueryDetail.getDataRelease());
    }

    @Override
    public boolean exportMapCache(String aFileName, IObjectType2DList aTypes, QueryParameter aQueryDetail,
        DataSource aSource, String aServerPathPrefix, String aDomainforServer, IStatusListener aStListener) {
      // Always reports failure, so no server copy of a cache file is ever available.
      return false;
    }

    @Override
    public DateTime getLastServerUpdateDateTime() {
      return answerTime;
    }

    @Override
    public int getLastServerUpdateCount() {
      return answerCount;
    }

    @Override
    public GlobalDataSource getGlobalDataSource() {
      // Returns itself, so global queries reach this same recorder.
      return this;
    }
  }

  private static final IObjectType2DList TYPES = new ObjectType2DList(new Enum[][]{{EnvObjectType.AERODROME}});
  private static final DateTime DATE = new DateTime(1_750_000_000_000L);

  private static DataManager manager(Server aServer) {
    DataManager manager = new DataManager(new Listener(), new Properties(), aServer, false);
    manager.setDataReleaseService(new DataReleaseId("Oper452"));
    return manager;
  }

  @Test
  void firstUpdateAsksForAllThenOnlyForChangesSinceTheLastTotalUpdate() {
    Server server = new Server();
    DataManager manager = manager(server);
    Listener listener = new Listener();
    // An answer an hour old lies far outside the 15 s window, so the second update below runs.
    long hourAgo = System.currentTimeMillis() - 3_600_000L;
    server.answerTime = new DateTime(hourAgo);
    server.answerCount = 5;

    assertTrue(manager.updateGlobalCache(TYPES, DATE, listener, false));
    // The first update asks for everything.
    assertEquals(List.of(1L), server.since);
    // The query carries the release set on the manager.
    assertEquals("Oper452", server.releases.get(0));
    assertEquals(1, listener.messages.size(), "the 'no local data' notice");
    // The repository's last total update is the server's answer time.
    assertEquals(hourAgo, manager.getRepository().getLastTotalUpdate().getTime());

    // The next update asks only for the changes since the server's last answer.
    server.answerTime = new DateTime(hourAgo + 60_000L);
    assertTrue(manager.updateGlobalCache(TYPES, DATE, listener, false));
    // The second update asks from the previous answer time.
    assertEquals(List.of(1L, hourAgo), server.since);
    assertEquals(hourAgo + 60_000L, manager.getRepository().getLastTotalUpdate().getTime());
    // No second notice is shown.
    assertEquals(1, listener.messages.size());

    // A total update asks for all again.
    server.answerTime = new DateTime(hourAgo + 120_000L);
    manager.updateGlobalCache(TYPES, DATE, listener, true);
    // The true last argument asks from the start again, whatever the last total update is.
    assertEquals(1L, server.since.get(2));
  }

  @Test
  void updateWithinFifteenSecondsOfTheLastAnswerIsSkipped() {
    Server server = new Server();
    DataManager manager = manager(server);
    // An answer stamped now puts the second call within the 15 s window.
    server.answerTime = new DateTime(System.currentTimeMillis());
    server.answerCount = 3;

    manager.updateGlobalCache(TYPES, DATE, new Listener(), false);
    // The skipped update still returns true.
    assertTrue(manager.updateGlobalCache(TYPES, DATE, new Listener(), false));

    // Only the first call reached the server.
    assertEquals(1, server.since.size());
  }

  @Test
  void answerWithoutChangesLeavesTheLastTotalUpdateUnset() {
    Server server = new Server();
    DataManager manager = manager(server);
    long hourAgo = System.currentTimeMillis() - 3_600_000L;
    server.answerTime = new DateTime(hourAgo);
    // A count of zero reports no changes.
    server.answerCount = 0;
    Listener listener = new Listener();

    manager.updateGlobalCache(TYPES, DATE, listener, false);
    // With no changes, the last total update is not set from the answer time.
    assertNull(manager.getRepository().getLastTotalUpdate());

    // With no last total update the next query resumes from the server's last answer, without a
    // new 'no local data' notice.
    manager.updateGlobalCache(TYPES, DATE, listener, false);
    // The second query asks from hourAgo even though the repository's last total update is still
    // null.
    assertEquals(List.of(1L, hourAgo), server.since);
    assertEquals(1, listener.messages.size());
  }
}

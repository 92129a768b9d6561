/*
 * Each test builds a DataManager on GlobalCacheUpdateTest's server with a release and a boolean
 * fourth argument. It then wraps the manager in a MapViewObserver with a context spanning EPOCH to
 * ETERNITY, the aerodrome types, the area, a listener, the same flag and a refresh value.
 * updateCacheImmediately performs one update whose effect on the server's records can be checked
 * as soon as it returns. The timer test instead starts the observer with a refresh value and polls
 * the server until a global query shows up, then cleans the observer up.
 */
package selveria.cfmu.map.service.datamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.luciad.shape.shape2D.TLcdLonLatBounds;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.DataReleaseId;
import selveria.cfmu.map.view.MapViewObserver;

/**
 * The map's periodic cache update (TimerDrivenCacheUpdater, as Map builds it through
 * MapViewObserver): in ENV mode an update queries the area of interest; otherwise a loaded
 * repository gets a global update since its last total update, and the timer fires at once when
 * started. The server is GlobalCacheUpdateTest's small in-test source.
 */
class TimerDrivenCacheUpdateTest {

  /**
   * Aerodromes only, matching the type whose "since" date the server records.
   */
  private static final Enum[][] TYPES = {{EnvObjectType.AERODROME}};
  /**
   * Covers 10 W to 20 E and 40 to 60 N.
   */
  private static final TLcdLonLatBounds AREA = new TLcdLonLatBounds(-10, 40, 30, 20);

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start (MapContext reads the altitude preferences)
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  private static MapContext context() {
    return new MapContext(new Period(DateHelper.EPOCH, DateHelper.ETERNITY));
  }

  private static DataManager manager(GlobalCacheUpdateTest.Server aServer, String aRelease, boolean aEnv) {
    DataManager manager = new DataManager(new GlobalCacheUpdateTest.Listener(), new Properties(), aServer, aEnv);
    manager.setDataReleaseService(new DataReleaseId(aRelease));
    return manager;
  }

  @Test
  void envUpdateQueriesTheAreaOfInterest() {
    GlobalCacheUpdateTest.Server server = new GlobalCacheUpdateTest.Server();
    // A true flag for both the manager and the observer, and a refresh value of 0.
    MapViewObserver observer = new MapViewObserver(manager(server, "Oper452", true), context(), TYPES, AREA,
        new GlobalCacheUpdateTest.Listener(), true, 0);

    observer.updateCacheImmediately();

    assertEquals(1, server.queriedBounds.size());
    // Containment rather than equality is checked, because the asked bounds may be widened to grid
    // cells.
    assertTrue(server.queriedBounds.get(0).contains2D(AREA), "asked " + server.queriedBounds.get(0));
    // No global query was made.
    assertTrue(server.since.isEmpty());
  }

  @Test
  void loadedRepositoryGetsAGlobalUpdateSinceItsLastTotalUpdate() {
    GlobalCacheUpdateTest.Server server = new GlobalCacheUpdateTest.Server();
    // A release in preparation: the update is not written to a cache file.
    DataManager manager = manager(server, "Prepa452", false);
    // The repository was last updated an hour ago, and the server answers a minute later than
    // that.
    long loaded = System.currentTimeMillis() - 3_600_000L;
    manager.getRepository().setLastTotalUpdate(new DateTime(loaded));
    server.answerTime = new DateTime(loaded + 60_000L);
    server.answerCount = 2;
    MapViewObserver observer = new MapViewObserver(manager, context(), TYPES, AREA,
        new GlobalCacheUpdateTest.Listener(), false, 0);

    observer.updateCacheImmediately();

    // One global query, asking from the repository's last total update, and no area query.
    assertEquals(List.of(loaded), server.since);
    // The last total update moves to the server's answer time.
    assertEquals(loaded + 60_000L, manager.getRepository().getLastTotalUpdate().getTime());
    assertTrue(server.queriedBounds.isEmpty());
  }

  @Test
  @Timeout(20)
  void outsideEnvTheTimerUpdatesAtOnceWhenStarted() throws InterruptedException {
    GlobalCacheUpdateTest.Server server = new GlobalCacheUpdateTest.Server();
    DataManager manager = manager(server, "Prepa452", false);
    manager.getRepository().setLastTotalUpdate(new DateTime(System.currentTimeMillis() - 3_600_000L));
    // An answer a minute old lies outside the 15 s window, so the update is not skipped.
    server.answerTime = new DateTime(System.currentTimeMillis() - 60_000L);
    // A refresh every hour: only the start can make the update come now.
    MapViewObserver observer = new MapViewObserver(manager, context(), TYPES, AREA,
        new GlobalCacheUpdateTest.Listener(), false, 60);
    try {
      // Polls every 20 ms until the first global query is recorded.
      while (server.since.isEmpty()) {
        Thread.sleep(20);
      }
    } finally {
      // Runs in finally, so the observer is cleaned up even when the wait ends by interruption or
      // timeout.
      observer.clean();
    }
    // Exactly one global query had been made when checked.
    assertEquals(1, server.since.size());
  }
}

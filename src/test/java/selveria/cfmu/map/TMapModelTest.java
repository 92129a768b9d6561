/*
 * A single test that hands the map checks to OnDisplay.run by naming the helper class and its
 * method "run". The call is made by name, so renaming that method breaks it.
 */
package selveria.cfmu.map;

import com.luciad.lucy.OnDisplay;

import org.junit.jupiter.api.Test;

/**
 * The map of a data release as MapApp builds it, with its popup, overview and countries layer; a
 * feature shown through Show Feature; a dossier's projection changed and saved. The map's views
 * make mouse cursors, which needs a display: the checks (TMapModelOnDisplay) run in a JVM of their
 * own with one, here under xvfb-run (.ci/run), and are skipped where there is no display.
 */
class TMapModelTest {

  @Test
  void mapOfADataReleaseShowsAFeatureAndSavesTheProjectionOfItsDossier() throws Exception {
    OnDisplay.run(TMapModelOnDisplay.class, "run");
  }
}

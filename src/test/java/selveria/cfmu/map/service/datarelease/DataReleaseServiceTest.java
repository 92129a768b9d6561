/*
 * Drives the static listener registry and the release-level date lookup of DataReleaseService.
 * Cycle numbers are taken relative to CfmuAirac's current cycle, so the expected ids and dates
 * move with the calendar. The first test registers two listeners and removes one before selecting
 * two releases, then checks which ids each listener heard and in what order. The second test
 * compares getReleaseStartDate for each level prefix with the CfmuAirac start of the matching
 * cycle. The registry is shared by every test, so the listener that stays registered is removed in
 * a finally block.
 */
package selveria.cfmu.map.service.datarelease;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.cua.domain.env.process.ModelDataRelease;
import selveria.cfmu.cua.domain.env.process.ReleaseId;
import selveria.cfmu.map.util.DataReleaseId;

/**
 * The data release service of the map (DataReleaseService): a release selected in the host reaches
 * the registered listeners (MapApp's MapDataReleaseListener) as the map's release id, and the
 * reference date of a release level (TMapModel's load) is the start of its AIRAC cycle.
 */
class DataReleaseServiceTest {

  /**
   * Builds a ChmiDataRelease whose host-side id is "DR" plus the cycle number. Its model release
   * carries a fixed creation time, the given cycle and the given type, and the type decides which
   * prefix the map id heard by listeners gets.
   */
  private static ChmiDataRelease release(int aAirac, DataReleaseType aType) {
    DataRelease cuaRelease = new DataRelease();
    cuaRelease.setId("DR" + aAirac);
    return new ChmiDataRelease(cuaRelease,
        new ModelDataRelease(new ReleaseId(new DateTime(1_750_000_000_000L), aAirac), aType), DataReleaseKind.MAJOR, null);
  }

  @Test
  void selectedReleaseReachesTheRegisteredListenersAsTheMapReleaseId() {
    int current = CfmuAirac.getCurrentAirac().getAiracNumber();
    List<DataReleaseId> heard = new ArrayList<>();
    List<DataReleaseId> removedHeard = new ArrayList<>();
    // Each listener records only the map-side DataReleaseId carried by the event, so the
    // assertions compare ids, not event objects.
    IDataReleaseServiceListener listener = e -> heard.add(e.getDataReleaseId());
    IDataReleaseServiceListener removed = e -> removedHeard.add(e.getDataReleaseId());
    DataReleaseService.addDataReleaseServiceListener(listener);
    DataReleaseService.addDataReleaseServiceListener(removed);
    // Adding and then removing the second listener checks that removal takes effect: removedHeard
    // must stay empty even though two releases are selected afterwards.
    DataReleaseService.removeDataReleaseServiceListener(removed);
    try {
      // An operational release one cycle ahead is expected as "Prepa" plus that number, and a test
      // release of the current cycle as "Preval" plus the current number. With a current cycle of
      // 452, the listener hears Prepa453 and then Preval452, in selection order.
      DataReleaseService.dataReleaseSelected(this, release(current + 1, DataReleaseType.OPERATIONAL));
      DataReleaseService.dataReleaseSelected(this, release(current, DataReleaseType.TEST));
    } finally {
      // The listener is removed even if a selection throws, so it cannot leak into other tests
      // through the static registry.
      DataReleaseService.removeDataReleaseServiceListener(listener);
    }

    assertEquals(List.of(new DataReleaseId("Prepa" + (current + 1)), new DataReleaseId("Preval" + current)), heard);
    assertEquals(List.of(), removedHeard);
  }

  @Test
  void referenceDateIsTheStartOfTheCycleOfTheReleaseLevel() {
    CfmuAirac current = CfmuAirac.getCurrentAirac();
    int number = current.getAiracNumber();

    // Every prefix (Oper, Prepa, Arch, Preval) maps to the start of the cycle whose number follows
    // it, whether that cycle is the current, next or previous one. A null level yields null rather
    // than an exception.
    assertEquals(current.getStart().getTime(), DataReleaseService.getReleaseStartDate("Oper" + number).getTime());
    assertEquals(new CfmuAirac(number + 1).getStart().getTime(),
        DataReleaseService.getReleaseStartDate("Prepa" + (number + 1)).getTime());
    assertEquals(new CfmuAirac(number - 1).getStart().getTime(),
        DataReleaseService.getReleaseStartDate("Arch" + (number - 1)).getTime());
    assertEquals(current.getStart().getTime(), DataReleaseService.getReleaseStartDate("Preval" + number).getTime());
    assertNull(DataReleaseService.getReleaseStartDate(null));
  }
}

/*
 * Runs MapTimeAltitudeAction on a MapContext showing 10:00 to 12:00 at 11:00 between FL200 and
 * FL300, in a period of a whole day. The action runs on the default task executor, so perform
 * waits for that executor before any check. The tests then read the time line, the time range and
 * the flight levels from the context. They also read the AltitudeMaxFL preference, whose saved
 * value is restored afterwards along with AltitudeMinFL and the mapCurrentDate setting.
 */
package selveria.cfmu.map.controller.popup.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

/**
 * The popup's "time and altitude" command (MapTimeAltitudeAction): the map moves to the chosen
 * time and shows flight levels up to the chosen altitude, the time range and the lower level
 * widening to take them in.
 */
class MapTimeAltitudeActionTest {

  private static final long HOUR = 3_600_000L;
  /**
   * The base instant that the test's labels call 10:00; every other time is an offset from it in
   * whole hours.
   */
  private static final long T10 = 1_700_000_000_000L;

  private MapContext context;
  /**
   * Read when the test instance is built and put back in cleanUp, because the action writes these
   * preferences.
   */
  private final Integer minFl = PreferenceService.getValue(MapPreferences.AltitudeMinFL);
  private final Integer maxFl = PreferenceService.getValue(MapPreferences.AltitudeMaxFL);

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @AfterEach
  void cleanUp() {
    context.clean();
    PreferenceService.setValue(MapPreferences.AltitudeMinFL, minFl);
    PreferenceService.setValue(MapPreferences.AltitudeMaxFL, maxFl);
    TApplicationSettings.getApplicationSettings().set("mapCurrentDate", null, this);
  }

  /** A context on a day, showing 10:00-12:00 at 11:00 between FL200 and FL300. */
  private MapContext context() {
    // The period runs from 10 hours before T10 to 14 hours after it, 00:00 to 24:00 in the test's
    // labels.
    context = new MapContext(PeriodHelper.createPeriod(new DateTime(T10 - 10 * HOUR), new DateTime(T10 + 14 * HOUR)));
    context.setTimeRange(new DateTime(T10), new DateTime(T10 + 2 * HOUR));
    context.setTimeLine(new DateTime(T10 + HOUR));
    context.setFlightLevel(200, 300);
    return context;
  }

  private static void perform(MapContext aContext, long aTime, int aAltitude) throws InterruptedException {
    new MapTimeAltitudeAction(new DateTime(aTime), aAltitude, aContext).actionPerformed(null);
    // the action runs on the default task executor (one thread): wait for it
    TTaskExecutor.getDefaultTaskExecutor().executeTaskAndWait(new ITask() {
      public void execute() {
      }

      public String getDescription() {
        return "wait";
      }
    });
  }

  @Test
  void mapMovesToTheChosenTimeAndAltitude() throws InterruptedException {
    MapContext context = context();

    // 13:00 lies after the range end of 12:00 and FL150 lies below the lower level of 200, so both
    // range and lower level must widen.
    perform(context, T10 + 3 * HOUR, 150);

    assertEquals(new DateTime(T10 + 3 * HOUR), context.getTimeLine());
    // Only the range end moves; the 10:00 start is kept.
    assertArrayEquals(new DateTime[]{new DateTime(T10), new DateTime(T10 + 3 * HOUR)}, context.getTimeRange(null),
        "range widened to 13:00");
    assertEquals(150, context.getMinFlightLevel(), "lower level drops to the altitude");
    assertEquals(150, context.getMaxFlightLevel());
    // The upper level is also stored in the AltitudeMaxFL preference.
    assertEquals(150, (int) PreferenceService.getValue(MapPreferences.AltitudeMaxFL));
  }

  @Test
  void timeInsideTheRangeAndAltitudeAboveTheLowerLevelKeepThem() throws InterruptedException {
    MapContext context = context();

    // A fresh context: 09:00 lies before the 10:00 start, so only the start moves, to 09:00, and
    // the 12:00 end stays.
    perform(context, T10 - HOUR, 250);
    assertArrayEquals(new DateTime[]{new DateTime(T10 - HOUR), new DateTime(T10 + 2 * HOUR)}, context.getTimeRange(null),
        "range widened back to 09:00");

    // 10:30 lies inside 09:00 to 12:00, so the range is left alone; FL350 is above the lower level
    // of 200, so only the upper level changes.
    perform(context, T10 + HOUR / 2, 350);
    assertEquals(new DateTime(T10 + HOUR / 2), context.getTimeLine());
    assertArrayEquals(new DateTime[]{new DateTime(T10 - HOUR), new DateTime(T10 + 2 * HOUR)}, context.getTimeRange(null));
    assertEquals(200, context.getMinFlightLevel(), "lower level kept");
    assertEquals(350, context.getMaxFlightLevel());
  }
}

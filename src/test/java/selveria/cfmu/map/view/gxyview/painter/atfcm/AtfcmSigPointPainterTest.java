/*
 * Checks that one AtfcmSigPointPainter, reused for two loads, draws an icon only for the load
 * whose state covers the map's time line. The context spans one hour before TEN_O_CLOCK to five
 * hours after it, and the time line sits half an hour past TEN_O_CLOCK. Each load gets state 0 for
 * one hour. The first load's hour holds the time line; the second load's hour, two hours later,
 * does not.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.States;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.env.ReferenceLocationCategory;
import selveria.cfmu.map.model.atfm.AtfcmFactory;
import selveria.cfmu.map.model.atfm.sigpoint.LoadSigPointAtfcm;
import selveria.cfmu.map.model.monitor.DefaultTypeStates;
import selveria.cfmu.map.service.decoder.DomainObjectFactory;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.TApplicationSettings;

class AtfcmSigPointPainterTest {

  private static final long TEN_O_CLOCK = 1_700_038_800_000L;
  private static final long HOUR = 3_600_000L;

  /**
   * Each test sets this. cleanUp calls clean() on it without a null check, so a test that left it
   * unset would end in a NullPointerException there.
   */
  private MapContext context;

  /**
   * JUnit runs this once before any test of the class, and it must be static under the default
   * per-method test instance lifecycle.
   */
  @BeforeAll
  static void registerMapPreferences() {
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @AfterEach
  void cleanUp() {
    context.clean();
    // The application settings object is shared by every test, so the mapCurrentDate entry is
    // reset to null. This keeps any value set during this test out of later tests.
    TApplicationSettings.getApplicationSettings().set("mapCurrentDate", null, this);
  }

  /** A load on a point, in state 0 for the hour starting at aStart. */
  private static LoadSigPointAtfcm load(String aId, long aStart) {
    States states = AtfcmFactory.getInstance().createStates();
    states.add(0, PeriodHelper.createPeriod(new DateTime(aStart), new DateTime(aStart + HOUR)));
    // aId fills the unique identifier and the next three string arguments. The point is valid from
    // DateHelper.EPOCH to DateHelper.ETERNITY. values()[0] picks the first constant of each enum,
    // whichever it is.
    return new LoadSigPointAtfcm(new DefaultTypeStates(StateType.UNKNOWN, states),
        DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, aId, EnvObjectType.POINT), aId,
            aId, aId, 4.5, 50.9, PointType.PWP, PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false),
        "TV1", ReferenceLocationCategory.A, 0, aId, "M1", AtfcmServerDestination.values()[0], null, null);
  }

  @Test
  void pointWithoutStateAtMapTimeDoesNotKeepThePreviousPointsIcon() {
    context = new MapContext(PeriodHelper.createPeriod(new DateTime(TEN_O_CLOCK - HOUR), new DateTime(TEN_O_CLOCK + 5 * HOUR)));
    context.setTimeLine(new DateTime(TEN_O_CLOCK + HOUR / 2));
    AtfcmSigPointPainter painter = new AtfcmSigPointPainter(StateType.UNKNOWN,
        new AtfcmPainterSettings(context, TApplicationSettings.getApplicationSettings()));

    // EBBR's state covers the hour from TEN_O_CLOCK, and that hour holds the time line at half
    // past, so an icon is expected.
    painter.setObject(load("EBBR", TEN_O_CLOCK));
    assertNotNull(painter.getIcon());
    // EBAW's state starts two hours after TEN_O_CLOCK, so it has no state at the time line. Both
    // icons must then be null rather than carried over from EBBR.
    painter.setObject(load("EBAW", TEN_O_CLOCK + 2 * HOUR));
    assertNull(painter.getIcon());
    assertNull(painter.getSelectionIcon());
  }
}

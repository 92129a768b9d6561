/*
 * Checks the filter of an ATFCM load layer, built the way the layer factory composes it: an
 * AtfcmTimeFilter followed by a MonitorLayerFilter in one ComposedFilter, which accepts an object
 * only if both accept it. The time filter reads the map date from the shared application settings
 * under "mapCurrentDate", and the monitor filter holds the monitors and units hidden by its last
 * update. The map date is cleared before and after each test so no test inherits another's date.
 */
package selveria.cfmu.map.view.atfm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import selveria.cfmu.airspace.iem.PointType;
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
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.ComposedFilter;

/**
 * The filter of an ATFCM load layer as AtfcmLayerFactory composes it: the time filter shows a
 * monitor object only while one of its states covers the map's current date, and the monitor
 * filter hides the monitors and units the user filtered out.
 */
class AtfcmLayerFilterTest {

  /**
   * Base time in epoch milliseconds; the load's state runs from it for one hour.
   */
  private static final long TEN_O_CLOCK = 1_700_038_800_000L;

  @BeforeEach
  @AfterEach
  void clearMapDate() {
    // Running both before and after each test leaves the shared setting empty whatever order the
    // tests run in.
    TApplicationSettings.getApplicationSettings().set("mapCurrentDate", null, this);
  }

  /** A load on point EBBR in monitor M1, in state 2 from 10:00 to 11:00, built as the host does through the factory. */
  private static LoadSigPointAtfcm load(String aUnit) {
    States states = AtfcmFactory.getInstance().createStates();
    states.add(2, PeriodHelper.createPeriod(new DateTime(TEN_O_CLOCK), new DateTime(TEN_O_CLOCK + 3_600_000L)));
    // The enum arguments take each type's first constant; only the unit, passed as aUnit, and the
    // monitor M1 matter to the tests.
    return new LoadSigPointAtfcm(new DefaultTypeStates(StateType.LOAD, states),
        DomainObjectFactory.createPoint(DomainObjectFactory.createUniqueIdentifier(false, "EBBR", EnvObjectType.POINT), "EBBR",
            "EBBR", "EBBR", 4.5, 50.9, PointType.values()[0], PointNvaType.values()[0], DateHelper.EPOCH, DateHelper.ETERNITY, false),
        "TV1", ReferenceLocationCategory.values()[0], 0, aUnit, "M1", AtfcmServerDestination.values()[0], null, null);
  }

  private static ComposedFilter layerFilter(MonitorLayerFilter aMonitorFilter) {
    ComposedFilter filter = new ComposedFilter();
    filter.addFilter(new AtfcmTimeFilter());
    filter.addFilter(aMonitorFilter);
    return filter;
  }

  private static void mapDate(long aTime) {
    // The map date the time filter reads.
    TApplicationSettings.getApplicationSettings().set("mapCurrentDate", new DateTime(aTime), null);
  }

  @Test
  void loadIsShownOnlyWhileItsStateCoversTheMapTime() {
    ComposedFilter filter = layerFilter(new MonitorLayerFilter());
    LoadSigPointAtfcm load = load("EBBR");

    // With no map date set, the time filter accepts everything.
    assertTrue(filter.accept(load), "no map time yet");
    mapDate(TEN_O_CLOCK + 1_800_000L);
    assertTrue(filter.accept(load));
    // A state's period excludes its end: at exactly 11:00 the load is hidden.
    mapDate(TEN_O_CLOCK + 3_600_000L);
    assertFalse(filter.accept(load), "state period ends at 11:00");
    // One millisecond before the period starts is hidden too.
    mapDate(TEN_O_CLOCK - 1);
    assertFalse(filter.accept(load));
  }

  @Test
  void filteredMonitorsAndUnitsAreHidden() {
    MonitorLayerFilter monitors = new MonitorLayerFilter();
    ComposedFilter filter = layerFilter(monitors);
    mapDate(TEN_O_CLOCK);

    // The first argument hides whole monitors and the map hides units per monitor: hiding M2
    // leaves M1 loads alone, while LFPG is hidden inside M1.
    monitors.update(List.of("M2"), Map.of("M1", List.of("LFPG")));
    assertTrue(filter.accept(load("EBBR")));
    assertFalse(filter.accept(load("LFPG")), "unit filtered in its monitor");

    // A null unit map leaves no unit hidden, but monitor M1 is now hidden as a whole.
    monitors.update(List.of("M1"), null);
    assertFalse(filter.accept(load("EBBR")), "whole monitor filtered");

    // Null for both clears every hidden monitor and unit.
    monitors.update(null, null);
    assertTrue(filter.accept(load("LFPG")));
  }
}

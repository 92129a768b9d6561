/*
 * Checks that AtfcmAirSpaceProfilesRenderer paints a load volume's outline in the colour its state
 * has at the map context's timeline. The test installs a monitor paint provider in the shared
 * application settings, builds a context whose timeline lies inside its period, gives the renderer
 * painter settings over that context, and asks for the outline paint of a LOAD states object.
 * After each test the context is cleaned and the provider removed, so no other test sees them.
 */
package selveria.cfmu.map.vertical.renderer.atfcm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.atfm.DefaultStates;
import selveria.cfmu.map.model.monitor.DefaultMonitorPaintProvider;
import selveria.cfmu.map.model.monitor.DefaultStatePaintProvider;
import selveria.cfmu.map.model.monitor.DefaultTypeStates;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.vertical.renderer.TVVStringDrawer;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;

/**
 * An ATFCM load volume in the vertical view: its outline takes the colour of its state at the
 * map's time.
 */
class AtfcmAirSpaceProfilesRendererTest {

  /**
   * Base time in epoch milliseconds; the test's period and states are offsets of whole hours from
   * it.
   */
  private static final long TEN_O_CLOCK = 1_700_038_800_000L;

  private MapContext context;

  @BeforeAll
  static void registerMapPreferences() {
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @AfterEach
  void cleanUp() {
    context.clean();
    // The application settings are a shared singleton, so the provider set in the test is reset
    // here.
    TApplicationSettings.getApplicationSettings().set(TApplicationSettingEvent.MONITOR_PAINT_PROVIDER, null, this);
  }

  @Test
  void outlineHasTheColourOfTheCurrentState() {
    DefaultStatePaintProvider load = new DefaultStatePaintProvider(StateType.LOAD);
    // Colours are indexed by state value: state 0 is green and state 1 red.
    load.setColors(new Color[]{Color.green, Color.red});
    DefaultMonitorPaintProvider provider = new DefaultMonitorPaintProvider();
    provider.addStatePaintProvider(StateType.LOAD, load);
    TApplicationSettings.getApplicationSettings().set(TApplicationSettingEvent.MONITOR_PAINT_PROVIDER, provider, this);
    // Period from one hour before to one hour after TEN_O_CLOCK, with the timeline at its centre.
    context = new MapContext(PeriodHelper.createPeriod(new DateTime(TEN_O_CLOCK - 3_600_000L), new DateTime(TEN_O_CLOCK + 3_600_000L)));
    context.setTimeLine(new DateTime(TEN_O_CLOCK));
    DefaultStates states = new DefaultStates();
    // State 0 starts exactly at the timeline, so the lookup at TEN_O_CLOCK has to include a
    // period's start to find it and give green.
    states.add(0, PeriodHelper.createPeriod(new DateTime(TEN_O_CLOCK), new DateTime(TEN_O_CLOCK + 3_600_000L)));

    AtfcmAirSpaceProfilesRenderer renderer = new AtfcmAirSpaceProfilesRenderer(StateType.LOAD,
        new AtfcmPainterSettings(context, TApplicationSettings.getApplicationSettings()), new TVVStringDrawer());

    assertEquals(Color.green, renderer.retrieveSectionOutlinePaint(new DefaultTypeStates(StateType.LOAD, states), false));
  }
}

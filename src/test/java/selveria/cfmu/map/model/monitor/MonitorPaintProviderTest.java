/*
 * Tests MonitorManager.updateCurrentMapMonitorPaintProvider against the process-wide
 * TApplicationSettings entry under MONITOR_PAINT_PROVIDER. Each test clears that entry and
 * registers a listener that records the source of every event for the key, and both are undone
 * afterwards because the settings object outlives a single test. The tests read the shared
 * provider back from the settings and change the colours of state providers to see which changes
 * are published again.
 */
package selveria.cfmu.map.model.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;

/**
 * The shared monitor paint provider of the map (MonitorManager.updateCurrentMapMonitorPaintProvider,
 * as DefaultMapComponent calls it when a flight list is plotted): the first plot installs a
 * provider in the application settings, a later list's state colours are merged into that same
 * provider, and a colour change on any of its state providers is published again to the settings
 * listeners (the monitor layers).
 */
class MonitorPaintProviderTest {

  private static final String KEY = TApplicationSettingEvent.MONITOR_PAINT_PROVIDER;

  /**
   * Sources of the setting events received for KEY, in arrival order; tests clear it just before
   * the step they measure.
   */
  private final List<Object> published = new ArrayList<>();
  /**
   * Only records events; addedAsListener does nothing and notifyAsLast returns false.
   */
  private final IApplicationSettingsListener listener = new IApplicationSettingsListener() {
    @Override
    public void applicationSettingChanged(TApplicationSettingEvent aEvent) {
      published.add(aEvent.getSource());
    }

    @Override
    public void addedAsListener() {
    }

    @Override
    public boolean notifyAsLast() {
      return false;
    }
  };

  @BeforeEach
  void clearSharedProvider() {
    // The reset comes first so that no provider left over from another test becomes the shared
    // one, and it happens before the listener is added, so it is not recorded.
    TApplicationSettings.getApplicationSettings().set(KEY, null, this);
    TApplicationSettings.getApplicationSettings().addApplicationSettingsListenerFor(listener, new String[]{KEY});
  }

  @AfterEach
  void removeSharedProvider() {
    // The listener is removed before the reset, so the closing null is not recorded, and the next
    // test starts with no shared provider.
    TApplicationSettings.getApplicationSettings().removeApplicationSettingsListener(listener);
    TApplicationSettings.getApplicationSettings().set(KEY, null, this);
  }

  private static MonitorPaintProvider current() {
    // Reads the shared provider directly from the settings; it is null until a plot installs one.
    return (MonitorPaintProvider) TApplicationSettings.getApplicationSettings().get(KEY);
  }

  /**
   * Builds a monitor provider whose only state provider is a LOAD one with the given colours.
   */
  private static DefaultMonitorPaintProvider loadColours(Color... aColours) {
    DefaultStatePaintProvider load = new DefaultStatePaintProvider(StateType.LOAD);
    load.setColors(aColours);
    DefaultMonitorPaintProvider provider = new DefaultMonitorPaintProvider();
    provider.addStatePaintProvider(StateType.LOAD, load);
    return provider;
  }

  @Test
  void listColoursAreMergedIntoTheSharedProviderAndTheirChangesPublished() {
    MonitorManager manager = new MonitorManager();
    // A plot without a list provider still installs a shared provider, and that provider already
    // has an UNKNOWN state provider.
    manager.updateCurrentMapMonitorPaintProvider(null);
    MonitorPaintProvider shared = current();
    assertNotNull(shared.getStatePaintProvider(StateType.UNKNOWN));

    DefaultMonitorPaintProvider list = loadColours(Color.green, Color.red);
    manager.updateCurrentMapMonitorPaintProvider(list);

    // The list provider is merged, not installed: the shared provider stays the same object, takes
    // over the list's LOAD state provider itself and keeps its UNKNOWN one.
    assertSame(shared, current());
    assertSame(list.getStatePaintProvider(StateType.LOAD), shared.getStatePaintProvider(StateType.LOAD));
    assertNotNull(shared.getStatePaintProvider(StateType.UNKNOWN));

    // A colour change of the merged load states is published again to the monitor layers.
    published.clear();
    ((DefaultStatePaintProvider) shared.getStatePaintProvider(StateType.LOAD)).setColors(new Color[]{Color.blue});
    // Exactly one event is published for a single colour change of a merged state provider.
    assertEquals(1, published.size());
    // setColors stores more than it was given: one colour in, two colours out.
    assertEquals(2, shared.getStatePaintProvider(StateType.LOAD).getColors().length, "blue and the closing white");
  }

  @Test
  void firstListProviderBecomesTheSharedOneAndALaterListReplacesItsStates() {
    MonitorManager manager = new MonitorManager();
    DefaultMonitorPaintProvider first = loadColours(Color.green);
    // With no shared provider yet, the first list provider is installed as it is.
    manager.updateCurrentMapMonitorPaintProvider(first);
    assertSame(first, current());

    // A plot without colours keeps the shared provider.
    manager.updateCurrentMapMonitorPaintProvider(null);
    assertSame(first, current());

    // Taken before the second plot, because afterwards first returns the new LOAD provider.
    DefaultStatePaintProvider oldLoad = (DefaultStatePaintProvider) first.getStatePaintProvider(StateType.LOAD);
    DefaultMonitorPaintProvider second = loadColours(Color.orange);
    // The second list's LOAD provider replaces first's, while first stays the shared object and
    // now gives orange as its first LOAD colour.
    manager.updateCurrentMapMonitorPaintProvider(second);
    assertSame(first, current());
    assertEquals(Color.orange, current().getStatePaintProvider(StateType.LOAD).getColors()[0]);

    // The replaced load states are no longer listened to; the new ones are, once.
    published.clear();
    oldLoad.setColors(new Color[]{Color.pink});
    assertEquals(0, published.size());
    ((DefaultStatePaintProvider) current().getStatePaintProvider(StateType.LOAD)).setColors(new Color[]{Color.pink});
    assertEquals(1, published.size());
  }
}

/*
 * Runs the same check for each of the three boolean toggle actions, fed by toggles(). Each run
 * saves the preference's value and forces it to false. It builds the action and registers it on
 * the preference through a TPreferencePropertyListenerManager. Then it clicks twice and sets the
 * preference once from outside, checking after each step both the preference and what the action
 * shows. The finally block unregisters the listeners and restores the saved value, whether or not
 * an assertion failed.
 */
package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.Action;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.luciad.gui.ALcdAction;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;

/**
 * The map's toggle buttons (azimuth filtering, point icons, point labels): each click flips its
 * preference, and the button, registered on its preference as the action manager does, shows the
 * new state whether the preference changed through it or elsewhere.
 */
class ToggleActionsTest {

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  /**
   * Each row gives the preference key, a constructor for its toggle action and the words that
   * follow "Enable " or "Disable " in the action's tooltip.
   */
  static Stream<Arguments> toggles() {
    return Stream.of(
        Arguments.of(MapPreferences.AzimuthFiltering, (Supplier<ALcdAction>) ToggleAzimuthFilteringAction::new, "azimuth filtering"),
        Arguments.of(MapPreferences.PaintPointIcon, (Supplier<ALcdAction>) TogglePaintPointIconAction::new, "point icon painting"),
        Arguments.of(MapPreferences.PaintPointLabel, (Supplier<ALcdAction>) TogglePaintPointLabelAction::new, "point label painting"));
  }

  /**
   * When on, the action is selected and offers to disable, for example "Disable point icon
   * painting"; when off, it is not selected and offers to enable.
   */
  private static void assertShows(ALcdAction aToggle, boolean aOn, String aWhat) {
    assertEquals(aOn, aToggle.getValue("Action Selected"));
    assertEquals((aOn ? "Disable " : "Enable ") + aWhat, aToggle.getValue(Action.SHORT_DESCRIPTION));
  }

  @ParameterizedTest
  @MethodSource("toggles")
  void clickFlipsThePreferenceAndTheButtonFollows(PreferenceKey<Boolean> aKey, Supplier<ALcdAction> aToggle, String aWhat) {
    Boolean old = PreferenceService.getValue(aKey);
    TPreferencePropertyListenerManager listeners = new TPreferencePropertyListenerManager();
    try {
      // Forced to false before the action is built, so the first click must turn the preference
      // on.
      PreferenceService.setValue(aKey, false);
      ALcdAction toggle = aToggle.get();
      // The toggle is cast to PreferenceListener, so the action class must implement it; the
      // registration is what makes it follow changes made elsewhere.
      listeners.registerPreferencePropertyListener(aKey, (PreferenceListener) toggle);
      assertShows(toggle, false, aWhat);

      toggle.actionPerformed(null);
      assertEquals(true, PreferenceService.getValue(aKey));
      assertShows(toggle, true, aWhat);

      toggle.actionPerformed(null);
      assertEquals(false, PreferenceService.getValue(aKey));
      assertShows(toggle, false, aWhat);

      // A change made directly in the preferences, not through the button, must still reach the
      // action through its registration.
      PreferenceService.setValue(aKey, true);
      assertShows(toggle, true, aWhat);
    } finally {
      // Listeners are removed before the old value is restored, so the restore no longer reaches
      // the toggle.
      listeners.clean();
      PreferenceService.setValue(aKey, old);
    }
  }
}

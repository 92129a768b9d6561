/*
 * Exercises the "Set Zoom" menu items of SetTypeZoomActionManager against a bare
 * TLcdGXYViewJPanel, looking each item up by name. PreferenceService is shared state, so each test
 * first records every main type's minimum scale and resets it to its default, then puts the
 * recorded values back afterwards. The single test walks through one sequence: set one type from
 * the view scale, set all, reset one, reset all. Each step checks that the scales of types it
 * should not touch stay as they were.
 */
package selveria.cfmu.map.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.luciad.view.gxy.TLcdGXYViewJPanel;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.settings.MapPreferenceNamesUtil;

/**
 * The "Set Zoom" menu (SetTypeZoomActionManager): "ROUTE" makes the current view scale the
 * smallest scale at which routes are shown, "All" does it for every type, and the "default"
 * entries put the type's, or every type's, minimum scale back to its default.
 */
class SetTypeZoomActionTest {

  /**
   * Each main type's minimum scale as found before the test, put back by restore.
   */
  private final Map<Enum, Double> saved = new HashMap<>();

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  private static PreferenceKey<Double> key(Enum aType) {
    return MapPreferenceNamesUtil.getMinScaleKey(aType);
  }

  private static double minScale(Enum aType) {
    return PreferenceService.getValue(key(aType));
  }

  private static double defaultMinScale(Enum aType) {
    return PreferenceService.getDefaultValue(key(aType));
  }

  @BeforeEach
  void setDefaults() {
    // Every type starts at its default, so a change by one menu item cannot be mistaken for one
    // left over from elsewhere.
    for (Enum type : TypeUtil.getAllMainExtensibleEnvTypes()) {
      saved.put(type, PreferenceService.getValue(key(type)));
      PreferenceService.setValue(key(type), PreferenceService.getDefaultValue(key(type)));
    }
  }

  @AfterEach
  void restore() {
    saved.forEach((aType, aScale) -> PreferenceService.setValue(key(aType), aScale));
  }

  private static void click(TLcdGXYViewJPanel aView, String aName) {
    @SuppressWarnings("unchecked")
    List<Action> items = (List<Action>) new SetTypeZoomActionManager(aView).getZoomActionGroup().getValue("Sub Actions");
    for (Action item : items) {
      if (aName.equals(item.getValue(Action.NAME))) {
        item.actionPerformed(null);
        return;
      }
    }
    // A missing menu name fails the test rather than doing nothing.
    throw new AssertionError("no menu item " + aName);
  }

  @Test
  void viewScaleBecomesTheMinimumScaleAndDefaultsComeBack() {
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    // The scale a "ROUTE" click should copy into the route minimum scale.
    view.setScale(0.003);
    double routeDefault = defaultMinScale(EnvObjectType.ROUTE);
    double pointDefault = defaultMinScale(EnvObjectType.POINT);

    click(view, "ROUTE");
    assertEquals(0.003, minScale(EnvObjectType.ROUTE), 1e-12);
    // Delta 0 is enough here: POINT was set to its default value in setDefaults and must not have
    // been touched since.
    assertEquals(pointDefault, minScale(EnvObjectType.POINT), 0, "other types kept");

    // A second scale, so "All" can be seen to overwrite ROUTE's earlier 0.003 as well as every
    // other type.
    view.setScale(0.0005);
    click(view, "All");
    for (Enum type : TypeUtil.getAllMainExtensibleEnvTypes()) {
      assertEquals(0.0005, minScale(type), 1e-12, "" + type);
    }

    click(view, "ROUTE default");
    assertEquals(routeDefault, minScale(EnvObjectType.ROUTE), 0);
    // POINT still holds the 0.0005 that "All" gave it: a type's default entry resets that type
    // only.
    assertEquals(0.0005, minScale(EnvObjectType.POINT), 1e-12, "other types kept");

    // After this every type is back at its default, including POINT.
    click(view, "All default");
    for (Enum type : TypeUtil.getAllMainExtensibleEnvTypes()) {
      assertEquals(defaultMinScale(type), minScale(type), 0, "" + type);
    }
  }
}

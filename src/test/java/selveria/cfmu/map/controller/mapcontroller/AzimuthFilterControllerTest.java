/*
 * Sends pressed, dragged and released mouse events straight to an AzimuthFilterController
 * installed on a 400 by 400 view, whose centre is pixel (200,200). Each test starts from the
 * filter off with start 0 and range 360. It then reads the three azimuth preferences back, and the
 * values found before the test are put back afterwards. dragEast always moves 60 px due east of
 * the centre; only the button and its modifier mask change between the tests.
 */
package selveria.cfmu.map.controller.mapcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.TLcdGXYViewJPanel;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;

/**
 * The azimuth filter mouse mode (AzimuthFilterController): a left drag from the view centre sets
 * the azimuth range, which is stored in the preferences with the filter switched on; the right
 * button (kept for the popup menu) changes nothing.
 */
class AzimuthFilterControllerTest {

  /**
   * The three azimuth preference values before the test, restored afterwards because
   * PreferenceService is shared.
   */
  private Boolean filtering;
  private Double start;
  private Double range;
  private TLcdGXYViewJPanel view;
  private AzimuthFilterController controller;

  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @BeforeEach
  void setUp() {
    filtering = PreferenceService.getValue(MapPreferences.AzimuthFiltering);
    start = PreferenceService.getValue(MapPreferences.StartAzimuth);
    range = PreferenceService.getValue(MapPreferences.AzimuthRange);
    // A known start: filter off over the full circle, so any change seen comes from the drag.
    PreferenceService.setValue(MapPreferences.AzimuthFiltering, false);
    PreferenceService.setValue(MapPreferences.StartAzimuth, 0.0);
    PreferenceService.setValue(MapPreferences.AzimuthRange, 360.0);

    view = new TLcdGXYViewJPanel();
    view.setSize(400, 400);
    // The view gets a geodetic grid reference with an equidistant cylindrical projection before
    // the controller is installed.
    view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));
    controller = new AzimuthFilterController();
    view.setGXYController(controller);
  }

  @AfterEach
  void restorePreferences() {
    PreferenceService.setValue(MapPreferences.AzimuthFiltering, filtering);
    PreferenceService.setValue(MapPreferences.StartAzimuth, start);
    PreferenceService.setValue(MapPreferences.AzimuthRange, range);
  }

  /** Press, drag 60 px east of the centre and release, with the given button. */
  private void dragEast(int aButton, int aModifier) {
    // Pressed at the view centre, dragged and released at (260,200), 60 px to the east.
    controller.mousePressed(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, aModifier, 200, 200, 1, false, aButton));
    controller.mouseDragged(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, aModifier, 260, 200, 0, false, aButton));
    controller.mouseReleased(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, aModifier, 260, 200, 1, false, aButton));
  }

  @Test
  void leftDragStoresTheAzimuthRangeAndSwitchesTheFilterOn() {
    dragEast(MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK);

    // 60 px between the 5 px full circle and the 120 px zero angle: 360 - 360 * 55 / 115 = 188
    // degrees, centred on east (90): from -4
    assertEquals(true, PreferenceService.getValue(MapPreferences.AzimuthFiltering));
    // The formula gives 187.83 degrees, yet the comparison allows no delta, so the stored range
    // comes out as whole degrees.
    assertEquals(188.0, PreferenceService.getValue(MapPreferences.AzimuthRange), 0);
    assertEquals(-4.0, PreferenceService.getValue(MapPreferences.StartAzimuth), 0);
  }

  @Test
  void rightDragChangesNothing() {
    dragEast(MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);

    // All three values are still those set in setUp: the right-button drag stored nothing.
    assertEquals(false, PreferenceService.getValue(MapPreferences.AzimuthFiltering));
    assertEquals(360.0, PreferenceService.getValue(MapPreferences.AzimuthRange), 0);
    assertEquals(0.0, PreferenceService.getValue(MapPreferences.StartAzimuth), 0);
  }
}

/*
 * Reads the map settings from the shared shipped properties and the registered map preferences,
 * then checks colours, fonts, bounds and scale ranges. A preference change made while a
 * MapProperties instance exists is shown through that same instance. A default zoom stored through
 * one instance is read back by a new one. The parser's rules are also checked directly, including
 * the default values returned for input that cannot be read.
 */
package selveria.cfmu.map.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.luciad.gui.TLcdColor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * The map's settings: colours and fonts from the shipped properties file ("r.g.b[.a]", lists
 * separated by ';', fonts "name.style.size"), view bounds and scale ranges from the preferences,
 * kept in step when a preference changes.
 */
class MapPropertiesTest {

  /**
   * MapProperties reads preference values, so the map preferences must be registered before any
   * test builds one.
   */
  @BeforeAll
  static void registerMapPreferences() {
    // as the map application controller does at start
    PreferenceService.registerPreferences(MapPreferences.getPreferences());
  }

  @Test
  void shippedPropertiesAndPreferencesGiveTheMapSettings() {
    MapProperties properties = new MapProperties(CHMIProperties.getSharedInstance());

    Color[] cdrColours = properties.getColors("RouteCATCDRColors");
    // Counted from the shipped file's list, which the message describes as an open and a closed
    // colour per CDR category followed by a neutral colour.
    assertEquals(13, cdrColours.length, "open and closed per CDR category, then neutral");
    // The first entry is "0.128.0" (green) and the second is red.
    assertArrayEquals(new Color[]{new Color(0, 128, 0), Color.RED}, new Color[]{cdrColours[0], cdrColours[1]});
    assertEquals(Color.RED, properties.getColor("RouteSelectColor"));
    // Font strings are parsed as "name.style.size"; 0 is Font.PLAIN.
    assertEquals(new Font("Dialog", Font.PLAIN, 10), properties.getFont("AirblockDefaultFont"));

    ILcdBounds initial = properties.getInitialDefaultBounds();
    int minLon = PreferenceService.getValue(MapPreferences.InitialBoundsMinLon);
    int maxLat = PreferenceService.getValue(MapPreferences.InitialBoundsMaxLat);
    // Bounds are stored as a location plus a size, so the minimum longitude is the location's x.
    assertEquals(minLon, initial.getLocation().getX(), 1e-6);
    // The maximum latitude is derived as y plus height; the wider tolerance allows for rounding in
    // that sum.
    assertEquals(maxLat, initial.getLocation().getY() + initial.getHeight(), 1e-4);
    assertEquals(PreferenceService.getValue(MapPreferences.RouteMinScale),
        properties.getScaleRange(EnvObjectType.ROUTE).getMin(), 0);
  }

  @Test
  void preferenceChangesReachTheSettings() {
    MapProperties properties = new MapProperties(CHMIProperties.getSharedInstance());
    // The current value is saved so that the finally block can put it back for later tests.
    Double oldScale = PreferenceService.getValue(MapPreferences.AerodromeMinScale);
    try {
      PreferenceService.setValue(MapPreferences.AerodromeMinScale, 0.125);
      // The instance built before the change already reports the new minimum, so it follows
      // preference changes without being rebuilt.
      assertEquals(0.125, properties.getScaleRange(EnvObjectType.AERODROME).getMin(), 0);

      properties.setDefaultZoom(new TLcdLonLatBounds(-5, 40, 20, 15));
      // A second instance sees the zoom set through the first, so setDefaultZoom stores the value
      // outside the instance.
      ILcdBounds zoom = new MapProperties(CHMIProperties.getSharedInstance()).getDefaultZoom();
      assertEquals(-5, zoom.getLocation().getX(), 1e-4);
      assertEquals(40, zoom.getLocation().getY(), 1e-4);
      assertEquals(20, zoom.getWidth(), 1e-4);
      assertEquals(15, zoom.getHeight(), 1e-4);
    } finally {
      // The original preference value is restored even if an assertion fails, and clean is called
      // on the instance the test created.
      PreferenceService.setValue(MapPreferences.AerodromeMinScale, oldScale);
      properties.clean();
    }
  }

  @Test
  void propertyValuesAreParsed() {
    // A ';'-separated list gives one colour per entry; the fourth value 64 becomes the alpha of
    // the blue.
    assertArrayEquals(new Color[]{Color.RED, new Color(0, 0, 255, 64)},
        PropertiesParser.getPropertyAsColorArray("255.0.0;0.0.255.64"));
    // With only two parts the value cannot be read, and the foreground default is returned.
    assertEquals(TLcdColor.FG_DEFAULT, PropertiesParser.getPropertyAsColor("255.0"));
    // A part that is not a number also gives the default colour.
    assertEquals(TLcdColor.FG_DEFAULT, PropertiesParser.getPropertyAsColor("red.0.0"));
    // Only the last two parts are read as style and size: 1 is Font.BOLD and 12 is the size, and
    // "Lucida.Sans" with its dot stays the name.
    assertEquals(new Font("Lucida.Sans", Font.BOLD, 12), PropertiesParser.getPropertyAsFont("Lucida.Sans.1.12"));
    // A style that is not a number makes the whole font fall back to Dialog, plain, 10.
    assertEquals(new Font("Dialog", Font.PLAIN, 10), PropertiesParser.getPropertyAsFont("Serif.bold.12"));
    // The value is trimmed and case is ignored before it is compared with true.
    assertTrue(PropertiesParser.getPropertyAsBoolean(" TRUE "));
    assertFalse(PropertiesParser.getPropertyAsBoolean("false"));
    // null is read as false and does not throw.
    assertFalse(PropertiesParser.getPropertyAsBoolean(null));
  }
}

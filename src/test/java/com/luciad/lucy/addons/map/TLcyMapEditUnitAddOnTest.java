/*
 * Checks the edit unit add-on through a fresh Lucy environment and through the add-on's shipped
 * configuration file. The first test sets nautical miles and knots as the default user units. It
 * then checks that the environment's default formats both format and parse in those units. The
 * second test walks each list of names in the configuration, resolves every name with the lookup
 * the add-on uses, and collects the menu path configured for that entry. Both tests read the one
 * CONFIG object, always through keys that begin with TLcyMapEditUnitAddOn.PREFIX.
 */
package com.luciad.lucy.addons.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.text.AzimuthFormat;
import com.luciad.internal.lucy.text.BngPointFormat;
import com.luciad.internal.lucy.text.DurationFormat;
import com.luciad.internal.lucy.text.GeorefPointFormat;
import com.luciad.internal.lucy.text.LonLatFormats;
import com.luciad.internal.lucy.text.MgrsPointFormat;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

/**
 * The edit unit add-on: choosing a unit sets the application's default user unit, and the
 * application's distance and speed formats then convert the program's metres and metres per
 * second to and from that unit. Its shipped configuration offers coordinate, azimuth, date/time
 * and duration formats and precisions in Edit > Units (every add-on class starts the licence check
 * when it loads, so the test resolves the configured entries the way the add-on does).
 */
class TLcyMapEditUnitAddOnTest {

  /**
   * Loaded once when the class initialises and only read afterwards, so both tests see the same
   * properties.
   */
  private static final ALcyProperties CONFIG = LcyPropertyUtils.readConfigFile("lucy/editunit/TLcyMapEditUnitAddOn.cfg");

  @Test
  void chosenUnitsConvertTheApplicationsDistancesAndSpeeds() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);

    // Both units are set before the formats are fetched below, and the assertions expect those
    // formats to use the new units.
    lucyEnv.setDefaultUserDistanceUnit(TLcdDistanceUnit.NM_UNIT);
    lucyEnv.setDefaultUserSpeedUnit(TLcdSpeedUnit.KNT);

    // With 1852 m to the nautical mile, 3704 m is 2.00 NM; String.format uses the default locale,
    // so the expected text has the same decimal separator as the format under test.
    assertEquals(String.format("%.2f NM", 2.0), lucyEnv.getDefaultDistanceFormat().format(3704.0));
    // 10 m/s is 36000 m an hour, and 36000 / 1852 = 19.438..., which prints rounded to two
    // decimals as 19.44 kn.
    assertEquals(String.format("%.2f kn", 19.44), lucyEnv.getDefaultSpeedFormat().format(10.0));
    // Parsing goes the other way: 2.5 NM times 1852 gives 4630 m, and the text is built with
    // String.format so its decimal separator matches the locale.
    assertEquals(4630.0, ((Number) lucyEnv.getDefaultDistanceFormat().parseObject(String.format("%.1f NM", 2.5))).doubleValue(), 1e-9);
    // 20 kn is 20 * 1852 m per 3600 s, about 10.29 m/s; the expected value is written as that
    // expression so it matches to within 1e-9.
    assertEquals(20 * 1852.0 / 3600.0, ((Number) lucyEnv.getDefaultSpeedFormat().parseObject("20 kn")).doubleValue(), 1e-9);
  }

  @Test
  void shippedConfigurationOffersCoordinateAzimuthDateTimeAndDurationFormats() {
    // Each expected list holds the menu items after Edit > Units, in the order the configuration
    // lists the entries; the lookup only has to return something non-null for every name.
    assertEquals(List.of("Coordinates,Degrees minutes seconds", "Coordinates,Decimal degrees"),
                 offered("point_formats.lon_lat_formats", "point_formats.LonLat.", LonLatFormats::forPattern));
    assertEquals(List.of("Coordinates,GEOREF"), offered("point_formats.georef_formats", "point_formats.Georef.", GeorefPointFormat::findByPattern));
    assertEquals(List.of("Coordinates,MGRS"), offered("point_formats.UTM_formats", "point_formats.UTM.", MgrsPointFormat::forPattern));
    assertEquals(List.of("Coordinates,British National Grid"), offered("point_formats.BNG_formats", "point_formats.BNG.", BngPointFormat::findByPattern));
    assertEquals(List.of("Azimuth,Degrees", "Azimuth,Degrees minutes seconds", "Azimuth,Mils"), offered("azimuth_formats", "azimuth_formats.", AzimuthFormat::forName));
    // The date/time entries are patterns themselves, so SimpleDateFormat::new serves as the
    // lookup, and a malformed pattern throws IllegalArgumentException there.
    assertEquals(List.of("Date and time,yyyy-MM-dd HH:mm:ss", "Date and time,dd/MM/yyyy HH:mm:ss"),
                 offered("datetime_formats", "datetime_formats.", SimpleDateFormat::new));
    assertEquals(List.of("Duration,Seconds", "Duration,Tenths of a second"), offered("duration_formats", "duration_formats.", DurationFormat::fromName));
    // Only the number of precisions is checked; Integer::valueOf throws NumberFormatException for
    // any entry that is not a whole number.
    assertEquals(4, offered("distance_precisions", "distance_precisions.", Integer::valueOf).size());
    // This action is not part of a format list, so its whole menu array, including Edit and Units,
    // is compared as one comma-joined string; a missing key gives an empty array and so an empty
    // string.
    assertEquals("Edit,Units,Coordinate system,Choose...",
                 String.join(",", CONFIG.getStringArray(TLcyMapEditUnitAddOn.PREFIX + "chooseReferenceActiveSettable.menuBar.item", new String[0])));
  }

  /**
   * The entries of the shipped list under aKey, each resolved the way the add-on resolves it
   * (aLookup), and the Edit > Units menu that the configuration gives the add-on's action ID for
   * each (aActionIDPrefix and the entry).
   */
  private static List<String> offered(String aKey, String aActionIDPrefix, Function<String, Object> aLookup) {
    List<String> menus = new ArrayList<>();
    // A missing list key yields the empty default array, so the method returns an empty list and
    // the caller's comparison fails.
    for (String name : CONFIG.getStringArray(TLcyMapEditUnitAddOn.PREFIX + aKey, new String[0])) {
      assertNotNull(aLookup.apply(name));
      // The action ID is aActionIDPrefix followed by the entry; a missing menu key yields the
      // one-element default, which makes subList(0, 2) below throw IndexOutOfBoundsException.
      List<String> item = List.of(CONFIG.getStringArray(TLcyMapEditUnitAddOn.PREFIX + aActionIDPrefix + name + ".menuBar.item", new String[]{"none"}));
      assertEquals(List.of("Edit", "Units"), item.subList(0, 2));
      // Only the part after Edit and Units is kept and joined with commas, so Edit, Units,
      // Coordinates, MGRS gives "Coordinates,MGRS".
      menus.add(String.join(",", item.subList(2, item.size())));
    }
    return menus;
  }
}

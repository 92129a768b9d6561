/*
 * Saves a list of AsterixTrack objects as flat properties and loads it back. Each attribute gets
 * its own key, built as the short prefix, then "sacsic.", then SAC, SIC and the attribute name,
 * joined by dots; for example SAC 12 and SIC 34 give "<prefix>sacsic.12.34.lon". Loading lists the
 * property keys, keeps one key for each distinct SAC/SIC pair through SacSicKeyFilter, and
 * rebuilds each track from the numbers parsed out of that key. Any attribute that has no stored
 * value keeps the default of a newly built track.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.util.properties.PropertyKeys;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.points.LonLatHeightPoint;
import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class to save or load the list of AsterixTracks as string properties.
 */
final class AsterixTrackStore {

  private static final String TRACK_PREFIX = "sacsic.";
  private static final String ENABLED_KEY = "enabled";
  private static final String VISIBLE_KEY = "visibleInUI";
  private static final String LON_KEY = "lon";
  private static final String LAT_KEY = "lat";
  private static final String HEIGHT_KEY = "height";

  private AsterixTrackStore() {
  }

  public static void saveTracks(List<AsterixTrack> aTracks, ALcyProperties aProperties, String aShortPrefix) {
    for (AsterixTrack lAsterixTrack : aTracks) {
      // Each track writes five keys under its own SAC/SIC key, so two tracks with the same code
      // write to the same keys and the later one wins.
      saveTrack(lAsterixTrack, aProperties, aShortPrefix + TRACK_PREFIX);
    }
  }

  public static void loadTracks(List<AsterixTrack> aTracks, ALcyProperties aProperties, String aShortPrefix) {
    // Only the SAC and SIC parts of the returned key are used. Its attribute suffix does not
    // matter, because loadTrack builds every attribute key again from the parsed numbers.
    for (String k : listTrackKeys(aProperties, aShortPrefix + TRACK_PREFIX)) {
      // A new track starts enabled, visible in the UI and at (0,0,0). These values act as the
      // fallbacks for any attribute that is missing from the properties.
      AsterixTrack lTrack = new AsterixTrack();
      loadTrack(lTrack, aProperties, aShortPrefix + TRACK_PREFIX, parseSac(k, aShortPrefix + TRACK_PREFIX), parseSic(k, aShortPrefix + TRACK_PREFIX));
      aTracks.add(lTrack);
    }
  }

  private static void saveTrack(AsterixTrack aTrack1, ALcyProperties aProps, String aPrefix) {
    String lKey = trackKey(aPrefix, aTrack1.getSac(), aTrack1.getSic());
    //Now save each attribute
    aProps.putBoolean(lKey + ENABLED_KEY, aTrack1.isEnabled());
    aProps.putBoolean(lKey + VISIBLE_KEY, aTrack1.isVisibleInUI());
    aProps.setDouble(lKey + LON_KEY, aTrack1.getLocation().getLon());
    aProps.setDouble(lKey + LAT_KEY, aTrack1.getLocation().getLat());
    aProps.setDouble(lKey + HEIGHT_KEY, aTrack1.getLocation().getHeight());
  }

  private static void loadTrack(AsterixTrack aTrack1, ALcyProperties aProps, String aPrefix, int aSac, int aSic) {
    String lKey = trackKey(aPrefix, aSac, aSic);

    // The track's current value is passed as the default, so a missing key leaves the constructor
    // default in place.
    aTrack1.setEnabled(aProps.getBoolean(lKey + ENABLED_KEY, aTrack1.isEnabled()));
    aTrack1.setVisibleInUI(aProps.getBoolean(lKey + VISIBLE_KEY, aTrack1.isVisibleInUI()));
    LonLatHeightPoint lLocation = aTrack1.getLocation();
    aTrack1.setLocation(new LonLatHeightPoint(
        aProps.getDouble(lKey + LON_KEY, lLocation.getLon()),
        aProps.getDouble(lKey + LAT_KEY, lLocation.getLat()),
        aProps.getDouble(lKey + HEIGHT_KEY, lLocation.getHeight())
    ));
    // The code is set last, as (SAC << 8) + SIC. For example, SAC 12 and SIC 34 give 3072 + 34 =
    // 3106.
    aTrack1.setSacSic(aSac, aSic);
  }

  private static String trackKey(String aPrefix, int aSac, int aSic) {
    // The trailing dot lets callers append the attribute names directly, as in "...12.34." +
    // "enabled".
    return aPrefix + aSac + "." + aSic + ".";
  }

  private static List<String> listTrackKeys(ALcyProperties aProps, String aShortPrefix) {
    // Split by dot, remove duplicates and filter by prefix
    List<String> lKeys = new ArrayList<String>();
    // The filter writes to this set as it accepts keys. Because of that, the first key found for
    // each SAC/SIC pair is kept and later keys for the same pair are rejected.
    Set<Integer> lSeen = new HashSet<Integer>();
    ILcdFilter lFilter = new SacSicKeyFilter(aShortPrefix, lSeen);

    Enumeration lKeyEnum = PropertyKeys.keys(aProps);
    while (lKeyEnum.hasMoreElements()) {
      String lKey = (String) lKeyEnum.nextElement();
      if (lFilter.accept(lKey)) {
        lKeys.add(lKey);
      }
    }

    return lKeys;
  }

  static int parseSac(String aKey, String aPrefix) {
    // For example, "<prefix>12.34.lon" becomes "12.34.lon" once the prefix is cut off. Splitting
    // on dots gives ["12", "34", "lon"], and index 0 parses to 12. Integer.parseInt throws
    // NumberFormatException if that segment is not an integer.
    return Integer.parseInt(aKey.substring(aPrefix.length()).split("\\.")[0]);
  }

  static int parseSic(String aKey, String aPrefix) {
    return Integer.parseInt(aKey.substring(aPrefix.length()).split("\\.")[1]);
  }
}

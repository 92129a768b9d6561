/*
 * Stores a list of SacSicSettings as Lucy properties under keys of the form prefix + "sacsic." +
 * SAC + "." + SIC + "." + field, and rebuilds settings from those keys. writeAll writes five
 * entries per setting. readAll scans every property key and picks one key per distinct SAC/SIC
 * pair. For each pair it creates a fresh settings object and appends it to the caller's list.
 * Fields without a key keep the defaults of the no-argument constructor: enabled, visible, and
 * location 0,0,0.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Persists {@link com.luciad.lucy.addons.asterix.SacSicSettings}.
 */
final class SacSicSettingsPersistence {

  private static final String PREFIX = "sacsic.";
  private static final String ENABLED_KEY = "enabled";
  private static final String VISIBLE_IN_UI_KEY = "visibleInUI";
  private static final String LON_KEY = "lon";
  private static final String LAT_KEY = "lat";
  private static final String HEIGHT_KEY = "height";

  private SacSicSettingsPersistence() {
  }

  /**
   * Writes the {@link com.luciad.lucy.addons.asterix.SacSicSettings} to the {@link com.luciad.lucy.util.properties.ALcyProperties ALcyProperties object}
   */
  public static void writeAll(List<SacSicSettings> aSACSICSettingsList, ALcyProperties aPropertiesSFCT, String aPrefix) {
    for (SacSicSettings settings : aSACSICSettingsList) {
      writeSettings(settings, aPropertiesSFCT, aPrefix + PREFIX);
    }
  }

  /**
   * Retrieves the {@link com.luciad.lucy.addons.asterix.SacSicSettings} from the {@link com.luciad.lucy.util.properties.ALcyProperties ALcyProperties object}.
   */
  public static void readAll(List<SacSicSettings> aSACSICSettingsListSFCT, ALcyProperties aProperties, String aPrefix) {
    // Each returned key is one of the five field keys of a pair, whichever was enumerated first.
    // Only its SAC and SIC segments are used.
    List<String> validKeys = findSacSicKeys(aProperties, aPrefix + PREFIX);
    for (String keyWithSACSICCode : validKeys) {
      SacSicSettings sacsicSettings = new SacSicSettings();
      readSettings(sacsicSettings, aProperties, aPrefix + PREFIX,
                   parseSac(keyWithSACSICCode, aPrefix + PREFIX),
                   parseSic(keyWithSACSICCode, aPrefix + PREFIX));
      aSACSICSettingsListSFCT.add(sacsicSettings);
    }
  }

  private static void writeSettings(SacSicSettings aSACSICSettings, ALcyProperties aPropertiesSFCT, String aPrefix) {
    // With prefix "p.sacsic.", SAC 12 and SIC 7, this gives "p.sacsic.12.7.", so the keys become
    // "p.sacsic.12.7.enabled", "p.sacsic.12.7.lon" and so on.
    aPrefix = buildKeyPrefix(aPrefix, aSACSICSettings.getSac(), aSACSICSettings.getSic());
    aPropertiesSFCT.putBoolean(aPrefix + ENABLED_KEY, aSACSICSettings.isEnabled());
    aPropertiesSFCT.putBoolean(aPrefix + VISIBLE_IN_UI_KEY, aSACSICSettings.isVisibleInUI());
    aPropertiesSFCT.putDouble(aPrefix + LON_KEY, aSACSICSettings.getLocation().getLon());
    aPropertiesSFCT.putDouble(aPrefix + LAT_KEY, aSACSICSettings.getLocation().getLat());
    aPropertiesSFCT.putDouble(aPrefix + HEIGHT_KEY, aSACSICSettings.getLocation().getHeight());
  }

  private static void readSettings(SacSicSettings aSACSICSettingsSFCT, ALcyProperties aProperties, String aPrefix, int aSAC, int aSIC) {
    aPrefix = buildKeyPrefix(aPrefix, aSAC, aSIC);
    // Each lookup defaults to the object's current value, so a missing key keeps the constructor
    // default.
    aSACSICSettingsSFCT.setEnabled(aProperties.getBoolean(aPrefix + ENABLED_KEY, aSACSICSettingsSFCT.isEnabled()));
    aSACSICSettingsSFCT.setVisibleInUI(aProperties.getBoolean(aPrefix + VISIBLE_IN_UI_KEY, aSACSICSettingsSFCT.isVisibleInUI()));
    TLcdLonLatHeightPoint location = aSACSICSettingsSFCT.getLocation();
    TLcdLonLatHeightPoint updatedLocation = new TLcdLonLatHeightPoint(
        aProperties.getDouble(aPrefix + LON_KEY, location.getLon()),
        aProperties.getDouble(aPrefix + LAT_KEY, location.getLat()),
        aProperties.getDouble(aPrefix + HEIGHT_KEY, location.getHeight())
    );
    aSACSICSettingsSFCT.setLocation(updatedLocation);
    // SAC and SIC come from the parsed key, not from a stored field, and are combined as (SAC <<
    // 8) + SIC.
    aSACSICSettingsSFCT.setSacAndSic(aSAC, aSIC);
  }

  private static String buildKeyPrefix(String aPrefix, int aSAC, int aSIC) {
    return aPrefix + aSAC + "." + aSIC + ".";
  }

  private static List<String> findSacSicKeys(ALcyProperties aProperties, final String aPrefix) {
    List<String> result = new ArrayList<>();
    // Collects the combined codes already seen, so that the five field keys of one pair yield a
    // single accepted key.
    final Set<Integer> sacsicSet = new HashSet<>();
    ILcdFilter<String> keyFilter = new ILcdFilter<String>() {
      @Override
      public boolean accept(String aObject) {
        // Keys outside the prefix are rejected before parsing. A key under the prefix whose first
        // two segments are not integers makes parseInt throw NumberFormatException, which ends
        // readAll.
        if (aObject.startsWith(aPrefix)) {
          int sac = parseSac(aObject, aPrefix);
          int sic = parseSic(aObject, aPrefix);
          Integer sacsic = (sac << 8) + sic;
          if (!sacsicSet.contains(sacsic)) {
            sacsicSet.add(sacsic);
            return true;
          }
        }
        return false;
      }
    };
    for (Enumeration keys = LcyPropertyUtils.enumerateKeys(aProperties); keys.hasMoreElements(); ) {
      String key = (String) keys.nextElement();
      if (keyFilter.accept(key)) {
        result.add(key);
      }
    }
    return result;
  }

  private static int parseSac(String aKey, String aPrefix) {
    // The prefix is cut off and the rest is split on dots. "12.7.lon" becomes ["12", "7", "lon"],
    // giving SAC 12.
    aKey = aKey.substring(aPrefix.length(), aKey.length());
    String[] parts = aKey.split("\\.");
    return Integer.parseInt(parts[0]);
  }

  private static int parseSic(String aKey, String aPrefix) {
    aKey = aKey.substring(aPrefix.length(), aKey.length());
    String[] parts = aKey.split("\\.");
    // A key with only one segment after the prefix throws ArrayIndexOutOfBoundsException here.
    return Integer.parseInt(parts[1]);
  }

}

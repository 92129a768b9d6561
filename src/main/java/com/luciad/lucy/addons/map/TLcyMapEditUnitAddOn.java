/*
 * Builds groups of menu toggles that choose the environment-wide default distance, altitude and
 * speed units, their precisions, the azimuth, point, date-time and duration formats, and the
 * default model reference. The option lists and initial defaults come from the add-on preferences.
 * Every toggle extends PropertyActiveSettable: it listens to the environment for one property and
 * is active while the environment's current default equals its own value. Selecting a toggle
 * writes that value into the environment, and the resulting property change refreshes the other
 * toggles of the group. plugInto inserts all groups and then registers a CodecDelegate, which
 * saves the current defaults as string properties with the workspace and restores them on the AWT
 * event thread when the workspace is loaded.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.modelreference.ChooseGeoReferenceAction;
import com.luciad.internal.lucy.text.AzimuthFormat;
import com.luciad.internal.lucy.text.BngPointFormat;
import com.luciad.internal.lucy.text.DurationFormat;
import com.luciad.internal.lucy.text.GeorefPointFormat;
import com.luciad.internal.lucy.text.LonLatFormats;
import com.luciad.internal.lucy.text.PointFormat;
import com.luciad.internal.lucy.text.MgrsPointFormat;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.text.TLcdDurationFormat;
import com.luciad.text.TLcdLonLatPointFormat;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Add-on that inserts active settables for the default edit units and formats
 * and for the default model reference, and stores these defaults in the workspace.</p>
 */
public class TLcyMapEditUnitAddOn extends ALcyPreferencesAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyMapEditUnitAddOn.class.getName());

  public final static TLcyGroupDescriptor EDIT_UNIT_GROUP_DESCRIPTOR = new TLcyGroupDescriptor();

  /**
   * The constant prefix for this class.
   */
  public static final String PREFIX = "TLcyMapEditUnitAddOn.";

  /**
   * Property name of the {@link com.luciad.util.TLcdDistanceUnit} instances that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String DISTANCE_UNIT_PROPERTY = "distance_units";

  /**
   * Property name of the default {@link com.luciad.util.TLcdDistanceUnit}.
   */
  public static final String DEFAULT_DISTANCE_UNIT_PROPERTY = "default_distance_unit";

  /**
   * Property name of the {@link com.luciad.util.TLcdAltitudeUnit} instances that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String ALTITUDE_UNIT_PROPERTY = "altitude_units";

  /**
   * Property name of the default {@link com.luciad.util.TLcdAltitudeUnit}.
   */
  public static final String DEFAULT_ALTITUDE_UNIT_PROPERTY = "default_altitude_unit";

  /**
   * Property name of the {@link com.luciad.util.TLcdSpeedUnit} instances that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String SPEED_UNIT_PROPERTY = "speed_units";

  /**
   * Property name of the default {@link com.luciad.util.TLcdSpeedUnit}.
   */
  public static final String DEFAULT_SPEED_UNIT_PROPERTY = "default_speed_unit";

  /**
   * Property name of the {@link com.luciad.internal.lucy.text.AzimuthFormat} names that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String AZIMUTH_FORMAT_PROPERTY = "azimuth_formats";

  /**
   * Property name of the default {@link com.luciad.internal.lucy.text.AzimuthFormat} name.
   */
  public static final String DEFAULT_AZIMUTH_FORMAT_PROPERTY = "default_azimuth_format";

  /**
   * Key suffix, appended to PREFIX, for the list of SimpleDateFormat patterns offered in the menu.
   */
  private static final String DATETIME_FORMATS_PROPERTY = "datetime_formats";

  /**
   * Key suffix for the date-time pattern to activate at start-up; the codec also uses it to save
   * the current pattern.
   */
  private static final String DEFAULT_DATETIME_FORMAT_PROPERTY = "default_datetime_format";

  /**
   * Key suffix for the named DurationFormat list under PREFIX, and also for the list of custom
   * duration format names under the short prefix plus "DurationFormat.".
   */
  private static final String DURATION_FORMATS_PROPERTY = "duration_formats";

  /**
   * Key suffix for the name of the DurationFormat to activate; the codec saves the current name
   * under the same key.
   */
  private static final String DEFAULT_DURATION_FORMAT_PROPERTY = "default_duration_format";

  /**
   * Used only by the codec, to save and restore the pattern of a TLcdDurationFormat default that
   * has no DurationFormat name.
   */
  private static final String DURATION_PATTERN_PROPERTY = "TLcdDurationFormat.pattern";

  /**
   * Property name of the {@link com.luciad.internal.lucy.text.PointFormat} names that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String POINT_FORMAT_PROPERTY = "point_formats.";

  /**
   * Property name of the {@link com.luciad.internal.lucy.text.LonLatFormats} names that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String LON_LAT_FORMAT_PROPERTY = "lon_lat_formats";

  /**
   * Property name of the {@link com.luciad.internal.lucy.text.GeorefPointFormat} names that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String GEOREF_FORMAT_PROPERTY = "georef_formats";

  /**
   * Property name of the {@link com.luciad.internal.lucy.text.MgrsPointFormat} names that need to be added to the edit unit menu.
   * It can be multiple values.
   */
  public static final String UTM_FORMAT_PROPERTY = "UTM_formats";

  /**
   * Like the other point-format list keys, this is read as PREFIX + POINT_FORMAT_PROPERTY + this
   * value, giving "TLcyMapEditUnitAddOn.point_formats.BNG_formats".
   */
  private static final String BNG_FORMATS_PROPERTY = "BNG_formats";

  /**
   * Property name of the default {@link com.luciad.internal.lucy.text.PointFormat} name.
   * This could be one of the formats added with the properties mentioned above.
   */
  public static final String DEFAULT_LON_LAT_FORMAT_PROPERTY = "default_lon_lat_format";

  /**
   * Used only by the codec, for a default TLcdLonLatPointFormat, which is saved by its pattern
   * instead of under DEFAULT_LON_LAT_FORMAT_PROPERTY.
   */
  private static final String LON_LAT_PATTERN_PROPERTY = "TLcdLonLatPointFormat.pattern";

  /**
   * Key suffix for an int array of fraction-digit counts offered for distances; when it is absent,
   * no distance precision toggles are inserted.
   */
  private static final String DISTANCE_PRECISIONS_PROPERTY = "distance_precisions";

  /**
   * Key suffix for the distance precision to activate; both the insert method and the codec fall
   * back to 2 when it is missing.
   */
  private static final String DEFAULT_DISTANCE_PRECISION_PROPERTY = "default_distance_precision";

  /**
   * Key suffix for the int array of altitude fraction-digit counts; when it is absent, no toggles
   * are inserted.
   */
  private static final String ALTITUDE_PRECISIONS_PROPERTY = "altitude_precisions";

  /**
   * Key suffix for the altitude precision to activate, with a fallback of 2.
   */
  private static final String DEFAULT_ALTITUDE_PRECISION_PROPERTY = "default_altitude_precision";

  /**
   * Key suffix for the int array of speed fraction-digit counts; when it is absent, no toggles are
   * inserted.
   */
  private static final String SPEED_PRECISIONS_PROPERTY = "speed_precisions";

  /**
   * Key suffix for the speed precision to activate, with a fallback of 2.
   */
  private static final String DEFAULT_SPEED_PRECISION_PROPERTY = "default_speed_precision";

  public TLcyMapEditUnitAddOn() {
    // The short prefix given here is what getShortPrefix() returns later, and it is used for the
    // custom lon-lat and duration format keys, which differ from the PREFIX-based keys.
    super(ALcyTool.getLongPrefixWithClassName(TLcyMapEditUnitAddOn.class), ALcyTool.getShortPrefix(TLcyMapEditUnitAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The base call comes first; every insert method below reads its lists and defaults through
    // getPreferences().
    super.plugInto(aLucyEnv);
    // Each group calls setActive(true) on the toggle that matches its configured default. That
    // call runs activate(), so plugging in also pushes the configured defaults into the
    // environment, one group after another in this order.
    insertDistanceUnitActions(aLucyEnv);
    insertAltitudeUnitActions(aLucyEnv);
    insertSpeedUnitActions(aLucyEnv);
    insertAzimuthFormatActions(aLucyEnv);
    insertDateTimeFormatActions(aLucyEnv);
    insertDurationFormatActions(aLucyEnv);
    insertLonLatFormatActions(aLucyEnv);
    insertDistancePrecisionActions(aLucyEnv);
    insertAltitudePrecisionActions(aLucyEnv);
    insertSpeedPrecisionActions(aLucyEnv);

    // Unlike the other groups, these toggles depend on the model reference add-on, so they are
    // inserted only once that add-on becomes available.
    insertModelReferenceActions(aLucyEnv);

    // Registered after all toggles exist, so the restored defaults reach toggles that are already
    // listening.
    registerCodecDelegate(aLucyEnv);
  }

  private void registerCodecDelegate(ILcyLucyEnv aLucyEnv) {
    // This string is the delegate's getUID() value, which identifies its section of a workspace.
    // Changing it would leave data saved earlier under the old identifier unmatched.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new CodecDelegate("com.luciad.lucy.addons." +
                                                                               "map.TLcyMapEditUnitAddon.CodecDelegate",
                                                                               aLucyEnv));
  }

  private void insertModelReferenceActions(final ILcyLucyEnv aLucyEnv) {
    // The connector runs with the plugged-in add-on once an add-on of this class name is
    // available; the cast below depends on that class name.
    ActionBarConfigs.addOnWhenAvailable(TLcyModelReferenceAddOn.class.getName(), aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        TLcyModelReferenceAddOn model_reference_addon = (TLcyModelReferenceAddOn) aAddOn;

        // A null reference stands for "Original Data Coordinate System". Its toggle is active
        // exactly when the environment's default model reference is null, because isCurrentDefault
        // compares the two with ==.
        ModelReferenceSettable original_coordiate_system = new ModelReferenceSettable(aLucyEnv, null);
        // The "LuciadMapActionID" value is the identifier that insertInConfiguredActionBars
        // matches against the action bar configuration in the preferences.
        original_coordiate_system.putValue("LuciadMapActionID", "TLcyMapEditUnitAddOn.originalModelReferenceActiveSettable");
        TLcyActionBarUtil.insertInConfiguredActionBars(original_coordiate_system, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);

        //Insert the choose action after the original one.
        ChooseReferenceSettable choose_action = new ChooseReferenceSettable(aLucyEnv, model_reference_addon);
        // The chooser dialog is parented to the first top-level component only if one exists;
        // otherwise no parent is set.
        if (aLucyEnv.getTopLevelComponentCount() > 0) {
          choose_action.setParentComponent(aLucyEnv.getTopLevelComponent(0));
        }
        choose_action.putValue("LuciadMapActionID", "TLcyMapEditUnitAddOn.chooseReferenceActiveSettable");
        TLcyActionBarUtil.insertInConfiguredActionBars(choose_action, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);
      }
    });
  }

  private void insertLonLatFormatActions(ILcyLucyEnv aLucyEnv) {
    // Each list is read from PREFIX + "point_formats." + family key, for example
    // "TLcyMapEditUnitAddOn.point_formats.lon_lat_formats". A missing key yields null, and
    // insertPointFormatActions then adds nothing for that family.
    String[] configLonLatFormats = getPreferences().getStringArray(PREFIX + POINT_FORMAT_PROPERTY + LON_LAT_FORMAT_PROPERTY, null);
    String[] configGeorefFormats = getPreferences().getStringArray(PREFIX + POINT_FORMAT_PROPERTY + GEOREF_FORMAT_PROPERTY, null);
    String[] configUTMFormats = getPreferences().getStringArray(PREFIX + POINT_FORMAT_PROPERTY + UTM_FORMAT_PROPERTY, null);
    String[] configBNGFormats = getPreferences().getStringArray(PREFIX + POINT_FORMAT_PROPERTY + BNG_FORMATS_PROPERTY, null);
    // One default pattern serves all four families. If nothing is configured, it is the pattern of
    // LonLatFormats.DEFAULT.
    String defaultPointFormat = getPreferences().getString(PREFIX + DEFAULT_LON_LAT_FORMAT_PROPERTY, LonLatFormats.DEFAULT.getPattern());
    // The families are inserted in this order: Georef, lon-lat, custom lon-lat patterns, UTM, then
    // BNG. The boolean results are not used, so an unmatched default point format produces no
    // warning.
    insertPointFormatActions(configGeorefFormats, defaultPointFormat, aLucyEnv);
    insertPointFormatActions(configLonLatFormats, defaultPointFormat, aLucyEnv);
    // Custom patterns are inserted between the lon-lat and UTM families, and none of them is
    // activated here.
    insertLonLatPatternFormats();
    insertPointFormatActions(configUTMFormats, defaultPointFormat, aLucyEnv);
    insertPointFormatActions(configBNGFormats, defaultPointFormat, aLucyEnv);
  }

  /**
   * Inserts the given point format configurations in the edit unit menu.
   *
   * @return <code>true</code> if a format was found and inserted that matches
   * with the given <code>aDefaultPointFormat</code>, <code>false</code> otherwise.
   */
  private boolean insertPointFormatActions(String[] aConfigFormats, String aDefaultPointFormat, ILcyLucyEnv aLucyEnv) {
    // format_type keeps its value from the previous entry. This does no harm, because it is read
    // only when a format was resolved for the current entry, and each resolution branch sets it.
    String format_type = "";
    boolean default_found = false;
    if (aConfigFormats != null) {
      for (String aConfigFormat : aConfigFormats) {
        // Each entry is resolved against the lon-lat, Georef, MGRS and BNG families in that order,
        // and the first family that recognises the pattern wins. A pattern known to LonLatFormats
        // therefore gets the id PREFIX + "point_formats.LonLat." + its pattern.
        PointFormat format = LonLatFormats.forPattern(aConfigFormat);
        if (format != null) {
          format_type = "LonLat.";
        } else {
          format = GeorefPointFormat.findByPattern(aConfigFormat);
          if (format != null) {
            format_type = "Georef.";
          } else {
            format = MgrsPointFormat.forPattern(aConfigFormat);
            if (format != null) {
              format_type = "UTM.";
            } else {
              format = BngPointFormat.findByPattern(aConfigFormat);
              if (format != null) {
                format_type = "BNG.";
              }
            }
          }
        }
        if (format != null) {
          LonLatPointFormatSettable activeSettable = new LonLatPointFormatSettable(aLucyEnv, format);
          // The id uses the resolved format's own pattern, not the raw configuration string.
          activeSettable.putValue("LuciadMapActionID", PREFIX + POINT_FORMAT_PROPERTY + format_type + format.getPattern());
          TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences(), false);
          // The comparison is case-sensitive on the pattern. Because the same default is passed
          // for every family, whichever list contains it activates it.
          if (format.getPattern().equals(aDefaultPointFormat)) {
            // setActive(true) runs activate() only when the toggle is not already active, so this
            // writes the format into the environment as its default.
            activeSettable.setActive(true);
            default_found = true;
          }
        } else {
          // Entries that no family recognises are logged and skipped; the remaining entries are
          // still processed.
          LOGGER.error("Don't know lon lat format " + aConfigFormat);
        }
      }
    }
    return default_found;
  }

  private void insertLonLatPatternFormats() {
    // Keys sit under the short prefix: "LonLatPointFormats.formatNames" lists the names, and each
    // name has "LonLatPointFormats.<name>.pattern". A missing name list gives an empty array and
    // no toggles.
    String prefix = getShortPrefix() + "LonLatPointFormats.";
    String[] formatNames = getPreferences().getStringArray(prefix + "formatNames", new String[0]);

    for (String formatName : formatNames) {
      String formatPrefix = prefix + formatName + ".";
      // A name without a pattern is skipped without any log entry.
      String pattern = getPreferences().getString(formatPrefix + "pattern", null);
      if (pattern != null) {
        try {
          // An invalid pattern makes this constructor throw IllegalArgumentException. The catch
          // below logs it and continues with the next name.
          TLcdLonLatPointFormat format = new TLcdLonLatPointFormat(pattern);
          LonLatPointFormatSettable activeSettable = new LonLatPointFormatSettable(getLucyEnv(), format);
          // The id is derived from the configured name, as "<short
          // prefix>LonLatPointFormats.<name>.active_settable", not from the pattern.
          activeSettable.putValue("LuciadMapActionID", formatPrefix + "active_settable");
          TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences(), false);
        } catch (IllegalArgumentException e) {
          LOGGER.warn("The pattern [" + pattern + "] for the lon lat format with name [" + formatName + "] is invalid");
          // The exception with its stack trace is logged only when trace logging is on; otherwise
          // only the warning above appears.
          if (LOGGER.isTraceEnabled()) {
            LOGGER.error("The pattern [" + pattern + "] for the lon lat format with name [" + formatName + "] is invalid", e);
          }
        }
      }
    }
  }

  private void insertAzimuthFormatActions(ILcyLucyEnv aLucyEnv) {
    String[] configAzimuthFormats = getPreferences().getStringArray(PREFIX + AZIMUTH_FORMAT_PROPERTY, null);
    // When no default is configured, the fallback is the name of AzimuthFormat.DEGREES.
    String defaultAzimuthFormat = getPreferences().getString(PREFIX + DEFAULT_AZIMUTH_FORMAT_PROPERTY, AzimuthFormat.DEGREES.getName());

    // replace old name formats.
    defaultAzimuthFormat = normalizeAzimuthFormat(defaultAzimuthFormat);
    // This flag is set only when a configured and recognised format carries the default name;
    // otherwise a warning is logged after the loop.
    boolean default_azimuth_format_found = false;
    if (configAzimuthFormats != null) {
      for (String config_name : configAzimuthFormats) {
        // The unnormalised name is kept for the action id, so an entry written as "DDMMSS" still
        // gets the id PREFIX + "azimuth_formats.DDMMSS", while the format itself is looked up by
        // its current name.
        String original_config_name = config_name;

        // replace old name formats.
        config_name = normalizeAzimuthFormat(config_name);

        // forName returns null for names it does not know; those entries are logged and skipped.
        AzimuthFormat format = AzimuthFormat.forName(config_name);
        if (format != null) {
          AzimuthFormatSettable activeSettable = new AzimuthFormatSettable(aLucyEnv, format);
          activeSettable.putValue("LuciadMapActionID", PREFIX + AZIMUTH_FORMAT_PROPERTY + "." + original_config_name);
          TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences(), false);
          // Both sides of this comparison are normalised names, so a legacy default such as
          // "DECIMAL" matches a configured "DDD°" entry.
          if (format.getName().equals(defaultAzimuthFormat)) {
            activeSettable.setActive(true);
            default_azimuth_format_found = true;
          }
        } else {
          LOGGER.error("Don't know azimuth format " + config_name);
        }
      }
    }
    if (!default_azimuth_format_found) {
      LOGGER.warn("Can't find default azimuth format " + defaultAzimuthFormat);
    }
  }

  private void insertSpeedUnitActions(ILcyLucyEnv aLucyEnv) {
    // A missing list (null) means every speed unit is offered. An empty list means none are
    // offered.
    String[] configSpeedUnits = getPreferences().getStringArray(PREFIX + SPEED_UNIT_PROPERTY, null);
    // The default unit name falls back to the name of TLcdSpeedUnit.MS.
    String defaultSpeedUnit = getPreferences().getString(PREFIX + DEFAULT_SPEED_UNIT_PROPERTY, TLcdSpeedUnit.MS.getUnitName());
    TLcdSpeedUnit[] speedUnits = TLcdSpeedUnit.getAllSpeedUnits();
    // Toggles follow the order of getAllSpeedUnits(), not the order of the configured list.
    for (TLcdSpeedUnit speedUnit : speedUnits) {
      boolean found = false;
      if (configSpeedUnits == null) {
        found = true;
      } else {
        // This loop has no body; all its work happens in the condition. Each check assigns to
        // found and advances index, and the loop stops at the first case-insensitive match or at
        // the end of the list. For a list ["a", "b"] and a unit named "B", index 0 gives false,
        // index 1 gives true, and the loop exits with found true.
        for (int index = 0; index < configSpeedUnits.length && !(found = speedUnit.getUnitName().equalsIgnoreCase(configSpeedUnits[index++]));) {
        }
      }
      if (found) {
        SpeedUnitSettable activeSettable = new SpeedUnitSettable(aLucyEnv, speedUnit);
        activeSettable.putValue("LuciadMapActionID", PREFIX + SPEED_UNIT_PROPERTY + "." + speedUnit.getUnitName());
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);

        // The default is compared case-insensitively, whereas point, date-time and duration
        // defaults use exact comparison.
        if (speedUnit.getUnitName().equalsIgnoreCase(defaultSpeedUnit)) {
          activeSettable.setActive(true);
        }
      }
    }
  }

  private void insertAltitudeUnitActions(final ILcyLucyEnv aLucyEnv) {
    // A null list offers every altitude unit; an empty list offers none.
    String[] configAltitudeUnits = getPreferences().getStringArray(PREFIX + ALTITUDE_UNIT_PROPERTY, null);
    // The default altitude unit falls back to the name of TLcdAltitudeUnit.METRE.
    String defaultAltitudeUnit = getPreferences().getString(PREFIX + DEFAULT_ALTITUDE_UNIT_PROPERTY, TLcdAltitudeUnit.METRE.getUnitName());
    TLcdAltitudeUnit[] altitudeUnits = TLcdAltitudeUnit.getAllAltitudeUnits();
    for (TLcdAltitudeUnit altitudeUnit : altitudeUnits) {
      boolean found = false;
      if (configAltitudeUnits == null) {
        found = true;
      } else {
        // This works the same way as the speed loop: found holds the result of the last
        // case-insensitive comparison, and the loop stops at the first match or after the last
        // entry.
        for (int index = 0; index < configAltitudeUnits.length && !(found = altitudeUnit.getUnitName().equalsIgnoreCase(configAltitudeUnits[index
            ++]));) {
        }
      }
      if (found) {
        AltitudeUnitSettable activeSettable = new AltitudeUnitSettable(aLucyEnv, altitudeUnit);
        activeSettable.putValue("LuciadMapActionID", PREFIX + ALTITUDE_UNIT_PROPERTY + "." + altitudeUnit.getUnitName());
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);
        // The toggle is activated only if the default name, compared case-insensitively, belongs
        // to an offered unit. Otherwise the environment keeps its current altitude unit.
        if (altitudeUnit.getUnitName().equalsIgnoreCase(defaultAltitudeUnit)) {
          activeSettable.setActive(true);
        }
      }
    }
  }


  private void insertDistanceUnitActions(final ILcyLucyEnv aLucyEnv) {
    // A null list offers every distance unit; an empty list offers none.
    String[] configDistanceUnits = getPreferences().getStringArray(PREFIX + DISTANCE_UNIT_PROPERTY, null);
    // The default distance unit falls back to the name of TLcdDistanceUnit.NM_UNIT.
    String defaultDistanceUnit = getPreferences().getString(PREFIX + DEFAULT_DISTANCE_UNIT_PROPERTY, TLcdDistanceUnit.NM_UNIT.getUnitName());
    TLcdDistanceUnit[] distanceUnits = TLcdDistanceUnit.getAllDistanceUnits();
    for (TLcdDistanceUnit distanceUnit : distanceUnits) {
      boolean found = false;
      if (configDistanceUnits == null) {
        found = true;
      } else {
        // This loop has no body: found is assigned in the condition and index is advanced inside
        // the array access. It ends at the first case-insensitive name match or at the end of the
        // list.
        for (int index = 0; index < configDistanceUnits.length && !(found = distanceUnit.getUnitName().equalsIgnoreCase(configDistanceUnits[index
            ++]));) {
        }
      }
      if (found) {
        DistanceUnitSettable activeSettable = new DistanceUnitSettable(aLucyEnv, distanceUnit);
        activeSettable.putValue("LuciadMapActionID", PREFIX + DISTANCE_UNIT_PROPERTY + "." + distanceUnit.getUnitName());
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);

        // Only an offered unit whose name matches the default, ignoring case, is activated, which
        // sets it as the environment's default distance unit.
        if (distanceUnit.getUnitName().equalsIgnoreCase(defaultDistanceUnit)) {
          activeSettable.setActive(true);
        }
      }
    }
  }

  private void insertDistancePrecisionActions(final ILcyLucyEnv aLucyEnv) {
    // Precisions have no built-in list. Without this key no toggles are inserted, and the
    // environment's distance fraction digits stay as they are.
    int[] configDistancePrecisions = getPreferences().getIntArray(PREFIX + DISTANCE_PRECISIONS_PROPERTY, null);
    int defaultDistancePrecision = getPreferences().getInt(PREFIX + DEFAULT_DISTANCE_PRECISION_PROPERTY, 2);
    if (configDistancePrecisions != null) {
      for (int configDistancePrecision : configDistancePrecisions) {
        DistancePrecisionSettable activeSettable = new DistancePrecisionSettable(aLucyEnv, configDistancePrecision);
        activeSettable.putValue("LuciadMapActionID", PREFIX + DISTANCE_PRECISIONS_PROPERTY + "." + configDistancePrecision);
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);
        // The default becomes active only if it appears in the configured list. With list [0, 2,
        // 4] and the fallback default 2, the second toggle activates, which sets two fraction
        // digits.
        if (configDistancePrecision == defaultDistancePrecision) {
          activeSettable.setActive(true);
        }
      }
    }
  }

  private void insertAltitudePrecisionActions(final ILcyLucyEnv aLucyEnv) {
    // No built-in list exists for altitudes either; without this key nothing is inserted.
    int[] configAltitudePrecisions = getPreferences().getIntArray(PREFIX + ALTITUDE_PRECISIONS_PROPERTY, null);
    int defaultAltitudePrecision = getPreferences().getInt(PREFIX + DEFAULT_ALTITUDE_PRECISION_PROPERTY, 2);
    if (configAltitudePrecisions != null) {
      for (int configAltitudePrecision : configAltitudePrecisions) {
        AltitudePrecisionSettable activeSettable = new AltitudePrecisionSettable(aLucyEnv, configAltitudePrecision);
        activeSettable.putValue("LuciadMapActionID", PREFIX + ALTITUDE_PRECISIONS_PROPERTY + "." + configAltitudePrecision);
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);
        // The default is applied only when it appears in the configured list.
        if (configAltitudePrecision == defaultAltitudePrecision) {
          activeSettable.setActive(true);
        }
      }
    }
  }

  private void insertSpeedPrecisionActions(final ILcyLucyEnv aLucyEnv) {
    // Without this key no speed precision toggles are inserted.
    int[] configSpeedPrecisions = getPreferences().getIntArray(PREFIX + SPEED_PRECISIONS_PROPERTY, null);
    int defaultSpeedPrecision = getPreferences().getInt(PREFIX + DEFAULT_SPEED_PRECISION_PROPERTY, 2);
    if (configSpeedPrecisions != null) {
      for (int configSpeedPrecision : configSpeedPrecisions) {
        SpeedPrecisionSettable activeSettable = new SpeedPrecisionSettable(aLucyEnv, configSpeedPrecision);
        activeSettable.putValue("LuciadMapActionID", PREFIX + SPEED_PRECISIONS_PROPERTY + "." + configSpeedPrecision);
        TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                       getPreferences(), false);
        // As with the other precisions, an integer equal to the configured default activates its
        // toggle, which sets that many fraction digits on the speed format.
        if (configSpeedPrecision == defaultSpeedPrecision) {
          activeSettable.setActive(true);
        }
      }
    }
  }

  private void insertDateTimeFormatActions(ILcyLucyEnv aLucyEnv) {
    // A missing list yields an empty one. In that case no toggles are created, and the warning
    // below is always logged.
    List<String> patterns = Arrays.asList(getPreferences().getStringArray(PREFIX + DATETIME_FORMATS_PROPERTY, new String[0]));
    // The fallback default is the pattern "yyyy-MM-dd HH:mm:ss"; it takes effect only if that
    // pattern is also in the list.
    String defaultPattern = getPreferences().getString(PREFIX + DEFAULT_DATETIME_FORMAT_PROPERTY, "yyyy-MM-dd HH:mm:ss");

    boolean default_datetime_format_found = false;
    for (String pattern : patterns) {
      try {

        // SimpleDateFormat throws IllegalArgumentException for a malformed pattern. The catch logs
        // the error, so one bad entry does not stop the remaining patterns.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        DateTimeFormatSettable activeSettable = new DateTimeFormatSettable(aLucyEnv, format);
        // The id embeds the raw pattern string, so the action bar configuration must name it the
        // same way.
        activeSettable.putValue("LuciadMapActionID", PREFIX + DATETIME_FORMATS_PROPERTY + "." + pattern);
        TLcyActionBarUtil.insertInConfiguredActionBars(
            activeSettable,
            null,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(),
            getPreferences(),
            false
        );

        // The default is matched against the configured string exactly, not against the parsed
        // format.
        if (pattern.equals(defaultPattern)) {
          activeSettable.setActive(true);
          default_datetime_format_found = true;
        }
      } catch (IllegalArgumentException e1) {
        LOGGER.error("Pattern [" +
                     pattern + "] is not a valid pattern. Pattern should be " +
                     "supported by java.text.SimpleDateFormat .");
      }
    }

    if (!default_datetime_format_found) {
      LOGGER.warn("Can't find default Date Time format. " +
                  "Make sure the pattern [" +
                  defaultPattern + "] is contained in the list of patterns in the configuration file.", this);
    }
  }

  private void insertDurationFormatActions(ILcyLucyEnv aLucyEnv) {
    // The named duration formats, and the default lookup and warning for them, apply only when
    // this list is configured.
    String[] configDurationFormats = getPreferences().getStringArray(PREFIX + DURATION_FORMATS_PROPERTY, null);
    if (configDurationFormats != null) {
      // When no default is configured, the fallback is the name of DurationFormat.FORMAT_SECONDS.
      String defaultDurationFormat = getPreferences().getString(PREFIX + DEFAULT_DURATION_FORMAT_PROPERTY, DurationFormat.FORMAT_SECONDS.getName());
      boolean default_duration_format_found = false;
      for (String config_name : configDurationFormats) {
        // fromName returns null for unknown names; those entries are logged as errors and skipped.
        DurationFormat format = DurationFormat.fromName(config_name);
        if (format != null) {
          DurationFormatSettable activeSettable = new DurationFormatSettable(aLucyEnv, format);
          activeSettable.putValue("LuciadMapActionID", PREFIX + DURATION_FORMATS_PROPERTY + "." + config_name);
          TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences(), false);
          // Names are compared with the resolved format's name, exactly and case-sensitively.
          if (format.getName().equals(defaultDurationFormat)) {
            activeSettable.setActive(true);
            default_duration_format_found = true;
          }
        } else {
          LOGGER.error("Don't know duration format " + config_name);
        }
      }
      if (!default_duration_format_found) {
        LOGGER.warn("Can't find default duration format " + defaultDurationFormat);
      }
    }

    // The second half of this method always runs, whether or not the named list exists. It adds
    // custom pattern formats listed under "<short prefix>DurationFormat.duration_formats", each
    // with its own "<name>.pattern" key. None of them is activated here.
    String prefix = getShortPrefix() + "DurationFormat.";
    String[] formatNames = getPreferences().getStringArray(prefix + DURATION_FORMATS_PROPERTY, new String[0]);

    for (String formatName : formatNames) {
      try {
        String formatPrefix = prefix + formatName + ".";
        String pattern = getPreferences().getString(formatPrefix + "pattern", null);
        // Unlike the lon-lat custom formats, a name without a pattern is reported as an error
        // here.
        if (pattern != null) {
          // A pattern that TLcdDurationFormat cannot parse throws IllegalArgumentException. The
          // surrounding catch logs it and moves on to the next name.
          TLcdDurationFormat format = new TLcdDurationFormat(pattern);
          DurationFormatSettable activeSettable = new DurationFormatSettable(aLucyEnv, format);
          activeSettable.putValue("LuciadMapActionID", formatPrefix + "active_settable");
          TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences(), false);

        } else {
          LOGGER.error(String.format("The configuration file did not specify the \"pattern\" property for format %s.", formatName));
        }
      } catch (IllegalArgumentException e) {
        LOGGER.error(String.format("The pattern of the format %s could not be parsed [" + e.getMessage() + "]", formatName));
      }
    }
  }

  /**
   * Maps two legacy names onto the current names: "DDMMSS" becomes "DDD°MM'SS\"" and "DECIMAL"
   * becomes "DDD°". Any other value, including null, is returned unchanged.
   */
  private String normalizeAzimuthFormat(String aAzimuthFormat) {
    // replace old name formats.
    if ("DDMMSS".equals(aAzimuthFormat)) {
      aAzimuthFormat = "DDD\u00b0MM'SS\"";
    } else if ("DECIMAL".equals(aAzimuthFormat)) {
      aAzimuthFormat = "DDD\u00b0";
    }
    return aAzimuthFormat;
  }

  /**
   * Base class for all toggles. It caches an active flag derived from the environment. Subclasses
   * supply isCurrentDefault(), which compares their value with the environment's default, and
   * activate(), which writes that value into the environment.
   */
  private static abstract class PropertyActiveSettable extends ALcyActiveSettable {
    private final ILcyLucyEnv fLucyEnv;
    private final PropertyChangeListener propertyChangeListener;
    /**
     * The environment property whose change events trigger a re-check of the active flag.
     */
    private final String propertyName;
    /**
     * The cached state reported by isActive(). It changes only through updateActive(), which
     * re-reads the environment.
     */
    private boolean active;

    public PropertyActiveSettable(ILcyLucyEnv aLucyEnv, String aPropertyName) {
      fLucyEnv = aLucyEnv;
      propertyName = aPropertyName;
      // The listener reacts only to events whose property name matches this toggle's name,
      // ignoring case; events for other defaults are ignored.
      propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if (propertyName.equalsIgnoreCase(evt.getPropertyName())) {
            updateActive();
          }
        }
      };
      fLucyEnv.addPropertyChangeListener(propertyChangeListener);
      // This runs inside the superclass constructor, before any subclass field is assigned. That
      // is why the subclass isCurrentDefault methods check their object fields for null; the int
      // precision fields still read 0 at this point.
      updateActive();
    }

    public ILcyLucyEnv getLucyEnv() {
      return fLucyEnv;
    }

    @Override
    public boolean isActive() {
      return active;
    }

    protected void updateActive() {
      boolean currentDefault = isCurrentDefault();
      // Fires "active" only on an actual change. The old value is the negation of the new one,
      // because the flag is a boolean.
      if (active != currentDefault) {
        active = currentDefault;
        firePropertyChange("active", !active, active);
      }
    }

    @Override
    public void setActive(boolean aActive) {
      // setActive(false) is ignored. A toggle is switched off only when another one changes the
      // environment's default, and an already active toggle does not re-apply its value.
      if (!active && aActive) {
        activate();
        // Re-reads the environment right after activate(). This covers the case where the setter
        // fires no event, for example because the value is already equal, and the case where
        // activation did not take effect.
        updateActive();
      }
    }

    protected abstract boolean isCurrentDefault();

    protected abstract void activate();
  }

  private static class DistanceUnitSettable extends PropertyActiveSettable {

    private TLcdDistanceUnit distanceUnit;

    public DistanceUnitSettable(ILcyLucyEnv aLucyEnv, TLcdDistanceUnit aDistanceUnit) {
      // Listens for "defaultUserDistanceUnit", the change event for the distance unit that
      // activate() sets.
      super(aLucyEnv, "defaultUserDistanceUnit");
      setDistanceUnit(aDistanceUnit);
    }

    public TLcdDistanceUnit getDistanceUnit() {
      return distanceUnit;
    }

    public void setDistanceUnit(TLcdDistanceUnit aDistanceUnit) {
      distanceUnit = aDistanceUnit;
      // The display name is the unit name passed through TLcyLang.getString.
      setName(TLcyLang.getString(distanceUnit.getUnitName()));
    }

    @Override
    protected boolean isCurrentDefault() {
      // Value equality on the unit. During the superclass constructor distanceUnit is still null,
      // so this returns false there.
      return distanceUnit != null && distanceUnit.equals(getLucyEnv().getDefaultUserDistanceUnit());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultUserDistanceUnit(distanceUnit);
    }
  }

  private static class AltitudeUnitSettable extends PropertyActiveSettable {

    private TLcdAltitudeUnit altitudeUnit;

    public AltitudeUnitSettable(ILcyLucyEnv aLucyEnv, TLcdAltitudeUnit aAltitudeUnit) {
      // Listens for "defaultUserAltitudeUnit".
      super(aLucyEnv, "defaultUserAltitudeUnit");
      setAltitudeUnit(aAltitudeUnit);
    }

    public TLcdAltitudeUnit getAltitudeUnit() {
      return altitudeUnit;
    }

    public void setAltitudeUnit(TLcdAltitudeUnit aAltitudeUnit) {
      altitudeUnit = aAltitudeUnit;
      // Labels the toggle with the unit name passed through TLcyLang.getString.
      setName(TLcyLang.getString(altitudeUnit.getUnitName()));
    }

    @Override
    protected boolean isCurrentDefault() {
      // Returns false while altitudeUnit is unset during construction; after that it compares with
      // equals.
      return altitudeUnit != null && altitudeUnit.equals(getLucyEnv().getDefaultUserAltitudeUnit());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultUserAltitudeUnit(altitudeUnit);
    }
  }

  private static class SpeedUnitSettable extends PropertyActiveSettable {

    private TLcdSpeedUnit speedUnit;

    public SpeedUnitSettable(ILcyLucyEnv aLucyEnv, TLcdSpeedUnit aSpeedUnit) {
      // Listens for "defaultUserSpeedUnit".
      super(aLucyEnv, "defaultUserSpeedUnit");
      setSpeedUnit(aSpeedUnit);
    }

    public TLcdSpeedUnit getSpeedUnit() {
      return speedUnit;
    }

    public void setSpeedUnit(TLcdSpeedUnit aSpeedUnit) {
      speedUnit = aSpeedUnit;
      // Labels the toggle with the unit name passed through TLcyLang.getString.
      setName(TLcyLang.getString(speedUnit.getUnitName()));
    }

    @Override
    protected boolean isCurrentDefault() {
      // Returns false until speedUnit is assigned; after that it compares with equals.
      return speedUnit != null && speedUnit.equals(getLucyEnv().getDefaultUserSpeedUnit());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultUserSpeedUnit(speedUnit);
    }
  }

  private static class DateTimeFormatSettable extends PropertyActiveSettable {
    private final SimpleDateFormat dateTimeFormat;

    public DateTimeFormatSettable(ILcyLucyEnv aLucyEnv, SimpleDateFormat aDateTimeFormat) {
      // Listens for "defaultDateTimeFormat".
      super(aLucyEnv, "defaultDateTimeFormat");
      dateTimeFormat = aDateTimeFormat;
      // The toggle shows the format's pattern as its label.
      setName(aDateTimeFormat.toPattern());
    }

    @Override
    protected boolean isCurrentDefault() {
      // SimpleDateFormat.equals compares content, not identity, so an equivalent format created
      // elsewhere, for example by the workspace decoder, also makes this toggle active.
      return dateTimeFormat != null && dateTimeFormat.equals(getLucyEnv().getDefaultDateTimeFormat());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultDateTimeFormat(dateTimeFormat);
    }
  }

  private static class DurationFormatSettable extends PropertyActiveSettable {
    private Format durationFormat;

    public DurationFormatSettable(ILcyLucyEnv aLucyEnv, Format aDurationFormat) {
      // Listens for "defaultDurationFormat". Both named DurationFormat values and custom
      // TLcdDurationFormat instances go through this class.
      super(aLucyEnv, "defaultDurationFormat");
      durationFormat = aDurationFormat;
    }

    public Format getDurationFormat() {
      return durationFormat;
    }

    @Override
    protected boolean isCurrentDefault() {
      // Relies on the format's equals method to recognise the environment's current duration
      // format.
      return durationFormat != null && durationFormat.equals(getLucyEnv().getDefaultDurationFormat());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultDurationFormat(durationFormat);
    }
  }

  private static class ModelReferenceSettable extends PropertyActiveSettable {

    private ILcdModelReference fModelReference;

    public ModelReferenceSettable(ILcyLucyEnv aLucyEnv, ILcdModelReference aModelReference) {
      // Listens for "defaultModelReference", the same property as ChooseReferenceSettable.
      super(aLucyEnv, "defaultModelReference");
      setModelReference(aModelReference);
    }

    public ILcdModelReference getModelReference() {
      return fModelReference;
    }

    public void setModelReference(ILcdModelReference aModelReference) {
      fModelReference = aModelReference;

      // A null reference gets the localised label "Original Data Coordinate System"; otherwise the
      // reference's toString() is the label.
      String name = aModelReference == null ?
                    TLcyLang.getString("Original Data Coordinate System") :
                    aModelReference.toString();
      setName(name);
    }

    @Override
    protected boolean isCurrentDefault() {
      // The identity test covers the case where both references are null. Otherwise two references
      // count as the same when TLinReferenceUtil.equalForTransformation says so. If this toggle
      // holds null and the environment holds a reference, the result is false.
      return fModelReference == getLucyEnv().getDefaultModelReference() ||
             fModelReference != null && TLinReferenceUtil.equalForTransformation(fModelReference, getLucyEnv().getDefaultModelReference());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultModelReference(fModelReference);
    }
  }

  private static class ChooseReferenceSettable extends PropertyActiveSettable {

    private final ChooseGeoReferenceAction modelReferenceChooser;
    private final TLcyModelReferenceAddOn modelReferenceAddOn;

    public ChooseReferenceSettable(ILcyLucyEnv aLucyEnv, TLcyModelReferenceAddOn aModelReferenceAddOn) {
      // Shares the model reference property, so this toggle refreshes whenever any toggle or the
      // decoder changes the default reference.
      super(aLucyEnv, "defaultModelReference");
      setName(TLcyLang.getString("Choose coordinate system..."));
      // The chooser is created once and reused on every activation; setParentComponent and
      // getParentComponent pass straight through to it.
      modelReferenceChooser = new ChooseGeoReferenceAction(getLucyEnv());
      modelReferenceAddOn = aModelReferenceAddOn;
    }

    public Component getParentComponent() {
      return modelReferenceChooser.getParentComponent();
    }

    public void setParentComponent(Component aParentComponent) {
      modelReferenceChooser.setParentComponent(aParentComponent);
    }

    @Override
    protected boolean isCurrentDefault() {
      // Active whenever an explicit default reference is set, which is exactly when the "original
      // data" toggle, holding null, is inactive.
      return getLucyEnv().getDefaultModelReference() != null;
    }

    @Override
    protected void activate() {
      // The grid and geodetic reference lists are copied from the model reference add-on on every
      // activation, so the chooser offers the add-on's current lists.
      modelReferenceChooser.setGridReferences(modelReferenceAddOn.getGridReferences());
      modelReferenceChooser.setGeodeticReferences(modelReferenceAddOn.getGeodeticReferences());
      // actionPerformed(null) triggers the chooser's dialog action; the code then reads the
      // chooser's result from getModelReferenceCopy().
      modelReferenceChooser.actionPerformed(null);
      ILcdModelReference selected_reference_clone = modelReferenceChooser.getModelReferenceCopy();

      // When no reference comes back, the current default model reference is left unchanged.
      if (selected_reference_clone != null) {
        getLucyEnv().setDefaultModelReference(selected_reference_clone);
      }
    }

    @Override
    public void setActive(boolean aActive) {
      //Adjust behaviour, always use ModelReferenceChooser.
      activate();
      // The aActive argument is ignored. The chooser opens even when this toggle is already active
      // or is being deselected, and the active flag is then re-read from the environment.
      updateActive();
    }
  }

  private static final class AzimuthFormatSettable extends PropertyActiveSettable {
    private final Format azimuthFormat;

    public AzimuthFormatSettable(final ILcyLucyEnv aLucyEnv, final AzimuthFormat aAzimuthFormat) {
      // Listens for "defaultAzimuthFormat".
      super(aLucyEnv, "defaultAzimuthFormat");
      azimuthFormat = aAzimuthFormat;
      // Labels the toggle with the AzimuthFormat's name, which after normalisation is the current
      // name, not a legacy one.
      setName(aAzimuthFormat.getName());
    }

    @Override
    protected boolean isCurrentDefault() {
      // The null check protects the call made from the superclass constructor, before
      // azimuthFormat is set.
      return azimuthFormat != null && azimuthFormat.equals(getLucyEnv().getDefaultAzimuthFormat());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultAzimuthFormat(azimuthFormat);
    }
  }

  private static class LonLatPointFormatSettable extends PropertyActiveSettable {
    private final Format lonLatPointFormat;

    public LonLatPointFormatSettable(final ILcyLucyEnv aLucyEnv, final Format aLonLatPointFormat) {
      // Listens for "defaultLonLatPointFormat". One class serves the four named families as well
      // as custom TLcdLonLatPointFormat patterns.
      super(aLucyEnv, "defaultLonLatPointFormat");
      lonLatPointFormat = aLonLatPointFormat;
      // Only PointFormat instances give a label, namely their pattern; other Format types receive
      // no name here.
      if (aLonLatPointFormat instanceof PointFormat) {
        setName(((PointFormat) aLonLatPointFormat).getPattern());
      }
    }

    @Override
    protected boolean isCurrentDefault() {
      // Compares by equals with the environment's current point format.
      return lonLatPointFormat != null && lonLatPointFormat.equals(getLucyEnv().getDefaultLonLatPointFormat());
    }

    @Override
    protected void activate() {
      getLucyEnv().setDefaultLonLatPointFormat(lonLatPointFormat);
    }
  }

  private static class DistancePrecisionSettable extends PropertyActiveSettable {

    private final int precision;

    public DistancePrecisionSettable(ILcyLucyEnv aLcyEnv, int aPrecision) {
      // Listens for "defaultDistanceFormat", which fires when activate() replaces the format.
      super(aLcyEnv, "defaultDistanceFormat");
      precision = aPrecision;
    }

    @Override
    protected boolean isCurrentDefault() {
      // Only the fraction digits are compared, so any distance format with the same digit count
      // makes this toggle active. For example, a format with 2 digits activates the toggle for 2
      // and deactivates the one for 3.
      return getLucyEnv().getDefaultDistanceFormat().getFractionDigits() == precision;
    }

    @Override
    protected void activate() {
      // clone the current format (preserving other settings) and adjust the number of digits
      TLcdDistanceFormat format = (TLcdDistanceFormat)getLucyEnv().getDefaultDistanceFormat().clone();
      format.setFractionDigits(precision);
      // Setting a new instance, rather than changing the current one in place, is what produces
      // the property change the toggles listen for.
      getLucyEnv().setDefaultDistanceFormat(format);
    }
  }

  private static class AltitudePrecisionSettable extends PropertyActiveSettable {

    private final int precision;

    public AltitudePrecisionSettable(ILcyLucyEnv aLcyEnv, int aPrecision) {
      // Listens for "defaultAltitudeFormat".
      super(aLcyEnv, "defaultAltitudeFormat");
      precision = aPrecision;
    }

    @Override
    protected boolean isCurrentDefault() {
      // Active when the current altitude format's fraction digits equal this toggle's precision.
      return getLucyEnv().getDefaultAltitudeFormat().getFractionDigits() == precision;
    }

    @Override
    protected void activate() {
      // clone the current format (preserving other settings) and adjust the number of digits
      TLcdAltitudeFormat format = (TLcdAltitudeFormat)getLucyEnv().getDefaultAltitudeFormat().clone();
      format.setFractionDigits(precision);
      // Installing the modified clone notifies every altitude precision toggle.
      getLucyEnv().setDefaultAltitudeFormat(format);
    }
  }

  private static class SpeedPrecisionSettable extends PropertyActiveSettable {

    private final int precision;

    public SpeedPrecisionSettable(ILcyLucyEnv aLcyEnv, int aPrecision) {
      // Listens for "defaultSpeedFormat".
      super(aLcyEnv, "defaultSpeedFormat");
      precision = aPrecision;
    }

    @Override
    protected boolean isCurrentDefault() {
      // Compares only the fraction digits of the current speed format.
      return getLucyEnv().getDefaultSpeedFormat().getFractionDigits() == precision;
    }

    @Override
    protected void activate() {
      // clone the current format (preserving other settings) and adjust the number of digits
      TLcdSpeedFormat format = (TLcdSpeedFormat)getLucyEnv().getDefaultSpeedFormat().clone();
      format.setFractionDigits(precision);
      // Replacing the format with the clone triggers the listeners of the speed precision toggles.
      getLucyEnv().setDefaultSpeedFormat(format);
    }
  }

  /**
   * Saves the environment's current defaults into the workspace and restores them when it is
   * loaded. It reads and writes the same PREFIX keys as the preferences, so a workspace holds the
   * same default keys that plugInto reads.
   */
  private class CodecDelegate extends ALcyWorkspaceCodecDelegate {

    private final String uid;
    private final ILcyLucyEnv fLucyEnv;

    public CodecDelegate(String aUID, ILcyLucyEnv aLucyEnv) {
      uid = aUID;
      fLucyEnv = aLucyEnv;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
      // All defaults are collected into one property set and written in one step by
      // TLcyStringPropertiesCodec; decode reads them back the same way.
      TLcyStringProperties properties = new TLcyStringProperties();
      putDefaultDistanceUnit(properties);
      putDefaultAltitudeUnit(properties);
      putDefaultSpeedUnit(properties);
      putDistancePrecision(properties);
      putAltitudePrecision(properties);
      putSpeedPrecision(properties);
      putDefaultAzimuthFormat(properties);
      putDefaultLonLatFormat(properties);
      putDefaultModelReference(properties);
      putDefaultDurationFormat(properties);
      putDefaultDateTimeFormat(properties);

      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }

    private void putDefaultDistanceUnit(ALcyProperties aConfiguration) {
      // The unit is stored by name, and restoreDistanceUnit looks it up again among
      // getAllDistanceUnits().
      String unit_name = fLucyEnv.getDefaultUserDistanceUnit().getUnitName();
      aConfiguration.putString(PREFIX + DEFAULT_DISTANCE_UNIT_PROPERTY, unit_name);
    }

    private void putDefaultSpeedUnit(ALcyProperties aConfiguration) {
      aConfiguration.putString(PREFIX + DEFAULT_SPEED_UNIT_PROPERTY, fLucyEnv.getDefaultUserSpeedUnit().getUnitName());
    }

    private void putDefaultAltitudeUnit(ALcyProperties aConfiguration) {
      aConfiguration.putString(PREFIX + DEFAULT_ALTITUDE_UNIT_PROPERTY, fLucyEnv.getDefaultUserAltitudeUnit().getUnitName());
    }

    private void putDistancePrecision(ALcyProperties aConfiguration) {
      // Only the fraction-digit count is stored; other format settings are not written.
      aConfiguration.putInt(PREFIX + DEFAULT_DISTANCE_PRECISION_PROPERTY, fLucyEnv.getDefaultDistanceFormat().getFractionDigits());
    }

    private void putAltitudePrecision(ALcyProperties aConfiguration) {
      aConfiguration.putInt(PREFIX + DEFAULT_ALTITUDE_PRECISION_PROPERTY, fLucyEnv.getDefaultAltitudeFormat().getFractionDigits());
    }

    private void putSpeedPrecision(ALcyProperties aConfiguration) {
      aConfiguration.putInt(PREFIX + DEFAULT_SPEED_PRECISION_PROPERTY, fLucyEnv.getDefaultSpeedFormat().getFractionDigits());
    }


    /**
     * The four named families are stored by pattern under DEFAULT_LON_LAT_FORMAT_PROPERTY and
     * resolved again through the same four lookups on decode. A TLcdLonLatPointFormat goes under
     * LON_LAT_PATTERN_PROPERTY instead. Any other Format type, or null, writes nothing, so the
     * environment keeps its current default on load.
     */
    private void putDefaultLonLatFormat(ALcyProperties aConfiguration) {
      Format defaultLonLatPointFormat = fLucyEnv.getDefaultLonLatPointFormat();
      if (defaultLonLatPointFormat instanceof LonLatFormats) {
        LonLatFormats lonlat_format = (LonLatFormats) defaultLonLatPointFormat;
        aConfiguration.putString(PREFIX + DEFAULT_LON_LAT_FORMAT_PROPERTY, lonlat_format.getPattern());
      } else if (defaultLonLatPointFormat instanceof GeorefPointFormat) {
        GeorefPointFormat georef_format = (GeorefPointFormat) defaultLonLatPointFormat;
        aConfiguration.putString(PREFIX + DEFAULT_LON_LAT_FORMAT_PROPERTY, georef_format.getPattern());
      } else if (defaultLonLatPointFormat instanceof MgrsPointFormat) {
        MgrsPointFormat utm_format = (MgrsPointFormat) defaultLonLatPointFormat;
        aConfiguration.putString(PREFIX + DEFAULT_LON_LAT_FORMAT_PROPERTY, utm_format.getPattern());
      } else if (defaultLonLatPointFormat instanceof BngPointFormat) {
        BngPointFormat bng_format = (BngPointFormat) defaultLonLatPointFormat;
        aConfiguration.putString(PREFIX + DEFAULT_LON_LAT_FORMAT_PROPERTY, bng_format.getPattern());
      } else if (defaultLonLatPointFormat instanceof TLcdLonLatPointFormat) {
        TLcdLonLatPointFormat lonlat_format = (TLcdLonLatPointFormat) defaultLonLatPointFormat;
        aConfiguration.putString(PREFIX + LON_LAT_PATTERN_PROPERTY, lonlat_format.getPattern());
      }
    }

    private void putDefaultAzimuthFormat(ALcyProperties aConfiguration) {
      Format defaultAzimuthFormat = fLucyEnv.getDefaultAzimuthFormat();
      // Only AzimuthFormat values are stored, by name. Any other azimuth Format type writes no
      // key, and restoreAzimuthFormat then leaves the default unchanged.
      if (defaultAzimuthFormat instanceof AzimuthFormat) {
        AzimuthFormat format = (AzimuthFormat) defaultAzimuthFormat;
        aConfiguration.putString(PREFIX + DEFAULT_AZIMUTH_FORMAT_PROPERTY, format.getName());
      }
    }

    private void putDefaultModelReference(ALcyProperties aConfiguration) {
      ILcdModelReference default_model_reference = fLucyEnv.getDefaultModelReference();
      // A null reference writes no keys. On decode, createModelReference then throws
      // IllegalArgumentException, which restoreModelReference turns back into a null default.
      if (default_model_reference != null) {
        // The reference's properties are written under the prefix PREFIX +
        // "defaultModelReference.", the same prefix that restoreModelReference reads.
        TLcdModelReferenceFactory.writePropertiesSFCT(default_model_reference,
                                                      PREFIX + "defaultModelReference.",
                                                      LcyPropertyUtils.asProperties(aConfiguration));
      }
    }

    private void putDefaultDurationFormat(ALcyProperties aProperties) {
      Format defaultDurationFormat = fLucyEnv.getDefaultDurationFormat();
      // Named formats are stored by name and custom TLcdDurationFormat instances by pattern. Each
      // goes under its own key, and restoreDurationFormat checks both.
      if (defaultDurationFormat instanceof DurationFormat) {
        aProperties.putString(PREFIX + DEFAULT_DURATION_FORMAT_PROPERTY, ((DurationFormat) defaultDurationFormat).getName());
      } else if (defaultDurationFormat instanceof TLcdDurationFormat) {
        aProperties.putString(PREFIX + DURATION_PATTERN_PROPERTY, ((TLcdDurationFormat) defaultDurationFormat).getPattern());
      }
    }

    private void putDefaultDateTimeFormat(ALcyProperties aProperties) {
      Format defaultDateTimeFormat = fLucyEnv.getDefaultDateTimeFormat();
      // Only SimpleDateFormat defaults are stored, as their toPattern() string.
      if (defaultDateTimeFormat instanceof SimpleDateFormat) {
        aProperties.putString(PREFIX + DEFAULT_DATETIME_FORMAT_PROPERTY, ((SimpleDateFormat) defaultDateTimeFormat).toPattern());
      }
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
      // The stream is fully read into properties on the calling thread, before any change is
      // applied on the event thread.
      final ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

      // Apply the decoded settings on the AWT Event Dispatch Thread.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // Most restore steps leave the current value untouched when their key is missing. The
          // exceptions are the three precisions, which fall back to 2, and the model reference,
          // which becomes null.
          restoreAzimuthFormat(configuration);
          restoreLonLatFormat(configuration);
          restoreAltitudeUnit(configuration);
          restoreSpeedUnit(configuration);
          restoreDistanceUnit(configuration);
          restoreDistancePrecision(configuration);
          restoreAltitudePrecision(configuration);
          restoreSpeedPrecision(configuration);
          restoreModelReference(configuration);
          restoreDurationFormat(configuration);
          restoreDateTimeFormat(configuration);

        }
      });


    }

    private void restoreDistanceUnit(ALcyProperties aConfiguration) {
      TLcdDistanceUnit[] distance_units = TLcdDistanceUnit.getAllDistanceUnits();
      String default_distance_unit = aConfiguration.getString(PREFIX + DEFAULT_DISTANCE_UNIT_PROPERTY, null);
      TLcdDistanceUnit unit = null;
      for (TLcdDistanceUnit distance_unit : distance_units) {
        // Exact, case-sensitive name comparison; the preference lookup in
        // insertDistanceUnitActions ignores case. A missing key gives null, which matches no unit
        // and keeps the current one.
        if (distance_unit.getUnitName().equals(default_distance_unit)) {
          unit = distance_unit;
          break;
        }
      }
      if (unit != null) {
        fLucyEnv.setDefaultUserDistanceUnit(unit);
      }
    }

    private void restoreSpeedUnit(ALcyProperties aConfiguration) {
      TLcdSpeedUnit[] speed_units = TLcdSpeedUnit.getAllSpeedUnits();
      TLcdSpeedUnit unit = null;
      String default_speed_unit = aConfiguration.getString(PREFIX + DEFAULT_SPEED_UNIT_PROPERTY, null);
      for (TLcdSpeedUnit speed_unit : speed_units) {
        // As for distance, only an exact name match replaces the environment's default speed unit.
        if (speed_unit.getUnitName().equals(default_speed_unit)) {
          unit = speed_unit;
          break;
        }
      }
      if (unit != null) {
        fLucyEnv.setDefaultUserSpeedUnit(unit);
      }
    }

    private void restoreAltitudeUnit(ALcyProperties aConfiguration) {
      TLcdAltitudeUnit[] altitude_units = TLcdAltitudeUnit.getAllAltitudeUnits();
      String default_altitude_unit = aConfiguration.getString(PREFIX + DEFAULT_ALTITUDE_UNIT_PROPERTY, null);
      TLcdAltitudeUnit unit = null;
      for (TLcdAltitudeUnit altitude_unit : altitude_units) {
        // An unknown or missing altitude unit name leaves the current unit in place.
        if (altitude_unit.getUnitName().equals(default_altitude_unit)) {
          unit = altitude_unit;
          break;
        }
      }
      if (unit != null) {
        fLucyEnv.setDefaultUserAltitudeUnit(unit);
      }
    }

    private void restoreDistancePrecision(ALcyProperties aConfiguration) {
      // A missing key resets the precision to 2, so a workspace without this key still changes the
      // digit count.
      int default_precision = aConfiguration.getInt(PREFIX + DEFAULT_DISTANCE_PRECISION_PROPERTY, 2);
      // Cloning keeps every other setting of the current format, and setting the new instance
      // notifies the distance precision toggles.
      TLcdDistanceFormat format = (TLcdDistanceFormat)fLucyEnv.getDefaultDistanceFormat().clone();
      format.setFractionDigits(default_precision);
      fLucyEnv.setDefaultDistanceFormat(format);
    }

    private void restoreAltitudePrecision(ALcyProperties aConfiguration) {
      // Falls back to 2 fraction digits when the workspace has no altitude precision.
      int default_precision = aConfiguration.getInt(PREFIX + DEFAULT_ALTITUDE_PRECISION_PROPERTY, 2);
      TLcdAltitudeFormat format = (TLcdAltitudeFormat)fLucyEnv.getDefaultAltitudeFormat().clone();
      format.setFractionDigits(default_precision);
      fLucyEnv.setDefaultAltitudeFormat(format);
    }

    private void restoreSpeedPrecision(ALcyProperties aConfiguration) {
      // Falls back to 2 fraction digits when the workspace has no speed precision.
      int default_precision = aConfiguration.getInt(PREFIX + DEFAULT_SPEED_PRECISION_PROPERTY, 2);
      TLcdSpeedFormat format = (TLcdSpeedFormat)fLucyEnv.getDefaultSpeedFormat().clone();
      format.setFractionDigits(default_precision);
      fLucyEnv.setDefaultSpeedFormat(format);
    }

    private void restoreLonLatFormat(ALcyProperties aConfiguration) {
      String def = aConfiguration.getString(PREFIX + DEFAULT_LON_LAT_FORMAT_PROPERTY, null);
      // Resolution follows the same order as insertPointFormatActions: lon-lat, Georef, MGRS, then
      // BNG, stopping at the first family that recognises the pattern.
      Format format = LonLatFormats.forPattern(def);
      if (format == null) {
        format = GeorefPointFormat.findByPattern(def);
      }
      if (format == null) {
        format = MgrsPointFormat.forPattern(def);
      }
      if (format == null) {
        format = BngPointFormat.findByPattern(def);
      }
      if (format != null) {
        fLucyEnv.setDefaultLonLatPointFormat(format);
      }

      // The custom pattern is applied after the named formats, so if a workspace held both keys
      // the custom pattern would end up as the default.
      String lonLatPattern = aConfiguration.getString(PREFIX + LON_LAT_PATTERN_PROPERTY, null);
      if (lonLatPattern != null) {
        TLcdLonLatPointFormat format2 = new TLcdLonLatPointFormat(lonLatPattern);
        fLucyEnv.setDefaultLonLatPointFormat(format2);
      }
    }


    private void restoreAzimuthFormat(ALcyProperties aConfiguration) {
      // An unknown or missing name makes forName return null, and the default azimuth format is
      // then left as it is.
      AzimuthFormat format = AzimuthFormat.forName(aConfiguration.getString(PREFIX + DEFAULT_AZIMUTH_FORMAT_PROPERTY, null));
      if (format != null) {
        fLucyEnv.setDefaultAzimuthFormat(format);
      }
    }

    private void restoreModelReference(ALcyProperties aConfiguration) {
      try {
        // Unlike the other restore steps, this one always sets a value: the decoded reference, or
        // null when decoding fails.
        fLucyEnv.setDefaultModelReference(TLcdModelReferenceFactory.createModelReference(PREFIX + "defaultModelReference.",
                                                                                         LcyPropertyUtils.asProperties(aConfiguration)));
      } catch (IllegalArgumentException e) {
        if (LOGGER.isDebugEnabled())
          LOGGER.debug("No default model reference seems to be encoded, setting null");
        // An absent reference is encoded by writing no keys, so the resulting failure maps back to
        // null, which activates the "Original Data Coordinate System" toggle.
        fLucyEnv.setDefaultModelReference(null);
      }

    }

    private void restoreDateTimeFormat(ALcyProperties aProperties) {
      String dateTimeFormat = aProperties.getString(PREFIX + DEFAULT_DATETIME_FORMAT_PROPERTY, null);
      if (dateTimeFormat != null) {
        SimpleDateFormat format = null;
        try {
          // A malformed pattern leaves format null, and the current date-time default is kept.
          format = new SimpleDateFormat(dateTimeFormat);
        } catch (IllegalArgumentException ignore) {
        }
        if (format != null) {
          fLucyEnv.setDefaultDateTimeFormat(format);
        }
      }
    }

    private void restoreDurationFormat(ALcyProperties aProperties) {
      String durationFormatName = aProperties.getString(PREFIX + DEFAULT_DURATION_FORMAT_PROPERTY, null);
      if (durationFormatName != null) {
        // Named duration formats are looked up with fromName; unknown names change nothing.
        DurationFormat format = DurationFormat.fromName(durationFormatName);
        if (format != null) {
          fLucyEnv.setDefaultDurationFormat(format);
        }
      }

      String durationFormatPattern = aProperties.getString(PREFIX + DURATION_PATTERN_PROPERTY, null);
      // A custom pattern is applied after any named format, so it takes precedence when both keys
      // are present.
      if (durationFormatPattern != null) {
        TLcdDurationFormat format = new TLcdDurationFormat(durationFormatPattern);
        fLucyEnv.setDefaultDurationFormat(format);
      }
    }


  }
}

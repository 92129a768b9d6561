package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.azimuth.AzimuthFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.gui.ActionInserter;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.SpeedUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This add-on provides actions to change the settings of units and formats used 
 * for editing in LuciadMap.
 */
public class TLcyMapEditUnitAddOn extends ALcyPreferencesAddOn {
  static final Logger logger = LoggerFactory.getLogger(TLcyMapEditUnitAddOn.class.getName());

  /**
   * The group descriptor of this add-on.
   */
  public static final TLcyGroupDescriptor mapEditGroup = new TLcyGroupDescriptor();

  /**
   * Prefix of the configuration keys used by this add-on.
   * The default value is <code>TLcyMapEditUnitAddOn.</code>.
   */
  public static final String keyPrefix = "TLcyMapEditUnitAddOn.";

  /**
   * Action IDs and the configuration keys for valid distance units.
   * The default value is <code>distance_units</code>.
   */
  public static final String distanceUnitsKey = "distance_units";

  /**
   * Action IDs and the configuration key of the default distance unit.
   * The default value is <code>default_distance_unit</code>.
   */
  public static final String defaultDistanceUnitKey = "default_distance_unit";

  /**
   * Action IDs and the configuration keys for valid altitude units.
   * The default value is <code>altitude_units</code>.
   */
  public static final String altitudeUnitsKey = "altitude_units";

  /**
   * Action IDs and the configuration key of the default altitude unit.
   * The default value is <code>default_altitude_unit</code>.
   */
  public static final String defaultAltitudeUnitKey = "default_altitude_unit";

  /**
   * Action IDs and the configuration keys for valid speed units.
   * The default value is <code>speed_units</code>.
   */
  public static final String speedUnitsKey = "speed_units";

  /**
   * Action IDs and the configuration key of the default speed unit.
   * The default value is <code>default_speed_unit</code>.
   */
  public static final String defaultSpeedUnitKey = "default_speed_unit";

  /**
   * Action IDs and the configuration keys for valid azimuth formats.
   * The default value is <code>azimuth_formats</code>.
   */
  public static final String azimuthFormatsKey = "azimuth_formats";

  /**
   * Action IDs and the configuration key of the default azimuth format.
   * The default value is <code>default_azimuth_format</code>.
   */
  public static final String defaultAzimuthFormatKey = "default_azimuth_format";

  /**
   * Action IDs and the configuration keys for valid date/time formats.
   * The default value is <code>datetime_formats</code>.
   */
  private static final String datetimeFormatsKey = "datetime_formats";

  /**
   * A Java time zone ID.
   * The default value is <code>timeZone</code>.
   */
  private static final String timeZoneKey = "timeZone";

  /**
   * Action ID and the configuration key of the default date/time format.
   * The default value is <code>default_datetime_format</code>.
   */
  private static final String defaultDatetimeFormatKey = "default_datetime_format";

  /**
   * The valid duration formats.
   * The default value is <code>duration_formats</code>.
   */
  private static final String durationFormatsKey = "duration_formats";


  /**
   * The default duration format.
   * The default value is <code>default_duration_format</code>.
   */
  private static final String defaultDurationFormatKey = "default_duration_format";

  /**
   * The configuration key of a duration format pattern.
   */
  private static final String durationPatternKey = "TLcdDurationFormat.pattern";


  /**
   * Action IDs and the configuration prefix for valid point formats.
   * The default value is <code>point_formats.</code>.
   */
  public static final String pointFormatsPrefix = "point_formats.";

  /**
   * Action IDs and the configuration key for valid Longitude Latitude formats.
   * The default value is <code>lon_lat_formats</code>.
   */
  public static final String lonLatFormatsKey = "lon_lat_formats";

  /**
   * Action IDs and the configuration key for valid GEOREF formats.
   * The default value is <code>georef_formats</code>.
   */
  public static final String georefFormatsKey = "georef_formats";

  /**
   * Action IDs and the configuration key for valid UTM formats.
   * The default value is <code>UTM_formats</code>.
   */
  public static final String utmFormatsKey = "UTM_formats";

  /**
   * Action ID and the configuration key of the default Longitude Latitude format.
   * The default value is <code>default_lon_lat_format</code>.
   */
  public static final String defaultLonLatFormatKey = "default_lon_lat_format";

  private static final String defaultLonLatFormatTypeKey = "default_lon_lat_format_type";

  private static final String lonLatPatternKey = "TLcdLonLatPointFormat.pattern";

  /**
   * Action IDs and the configuration keys for valid distance precision.
   * The default value is <code>distance_precisions</code>.
   */
  private static final String distancePrecisionsKey = "distance_precisions";

  /**
   * Action IDs and the configuration key for default distance precision.
   * The default value is <code>default_distance_precision</code>.
   */
  private static final String defaultDistancePrecisionKey = "default_distance_precision";

   /**
   * Action IDs and the configuration key for valid altitude precision.
   * The default value is <code>altitude_precisions</code>.
   */
  private static final String altitudePrecisionsKey = "altitude_precisions";

  /**
   * Action IDs and the configuration key for default altitude precision.
   * The default value is <code>default_altitude_precision</code>.
   */
  private static final String defaultAltitudePrecisionKey = "default_altitude_precision";

   /**
   * Action IDs and the configuration key for valid speed precision.
   * The default value is <code>speed_precisions</code>.
   */
  private static final String speedPrecisionsKey = "speed_precisions";

  /**
   * Action IDs and the configuration key for default speed precision.
   * The default value is <code>default_speed_precision</code>.
   */
  private static final String defaultSpeedPrecisionKey = "default_speed_precision";

  Map<String, FormatType> formatsByKey;

  /**
   * Creates a new <code>TLcyMapEditUnitAddOn</code>.
   */
  public TLcyMapEditUnitAddOn() {
    // The long and short prefixes are both derived from this class, and the short one is the start
    // of keys read in addConfiguredFormats and addDurationFormatActions.
    super(PrefixUtil.getLongPrefixWithClassName(TLcyMapEditUnitAddOn.class), PrefixUtil.getShortPrefix(TLcyMapEditUnitAddOn.class));
  }

  /**
   * {@inheritDoc}
   * This method adds actions to switch between all formats, units and precisions,
   * and registers a codec delegate with Lucy.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    List<FormatType> formatTypes = new ArrayList<FormatType>();
    // Subclasses can extend the list through addFormatTypes; each type must return a distinct
    // format key, because Collectors.toMap throws IllegalStateException on a duplicate key.
    addFormatTypes(formatTypes);

    // The format map must be built before addFormatActions, which iterates it; its iteration order
    // is unspecified, so the insertion order of the format actions is not guaranteed.
    formatsByKey = formatTypes.stream().collect(Collectors.toMap(FormatType::getFormatKey, Function.identity()));
    addDistanceUnitActions(aLucyEnv);
    addAltitudeUnitActions(aLucyEnv);
    addSpeedUnitActions(aLucyEnv);
    addAzimuthFormatActions(aLucyEnv);
    addDatetimeFormatActions(aLucyEnv);
    addDurationFormatActions(aLucyEnv);

    addFormatActions();

    addDistancePrecisionActions(aLucyEnv);
    addAltitudePrecisionActions(aLucyEnv);
    addSpeedPrecisionActions(aLucyEnv);

    // The codec delegate is registered last, after all actions exist.
    registerModelReferenceListener(aLucyEnv);
    registerCodecDelegate(aLucyEnv);
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Populates the given list with
   * format types to be configured.
   *
   * @param aFormatTypes the list of format types to be filled.
   */
  protected void addFormatTypes(List<FormatType> aFormatTypes) {
    // These three format types are always offered; the MGRS types are added only when their class
    // is on the class path.
    aFormatTypes.add(new LonLatFormatType(this));
    aFormatTypes.add(new GeorefFormatType(this));
    aFormatTypes.add(new UtmFormatType(this));
    try {
      // Class.forName only checks that the class is present; its absence silently leaves out the
      // two MGRS types.
      Class.forName("com.luciad.text.mgrs.TLcdMGRSFormat");
      aFormatTypes.add(new MgrsFormatType());
      aFormatTypes.add(new MgrsAltFormatType());
    } catch (ClassNotFoundException e) {
      // MGRS not available, no MGRS formats supported
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Registers the codec delegate
   * of this add-on with Lucy.
   */
  private void registerCodecDelegate(final ILcyLucyEnv aLucyEnv) {
    // The delegate ID spells "Addon" in lower case; it differs from the class name and is kept as
    // written.
    final EditUnitCodec codecDelegate = new EditUnitCodec(this, "com.luciad.lucy.addons.map.TLcyMapEditUnitAddon.CodecDelegate", aLucyEnv);
    aLucyEnv.getCodecManager().addCodecDelegate(codecDelegate);
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Registers a listener that is
   * called for the model reference add-on.
   */
  private void registerModelReferenceListener(ILcyLucyEnv aLucyEnv) {
    com.luciad.internal.lucy.util.AddOnUtil.whenAddOnPlugged(TLcyModelReferenceAddOn.class.getName(),
                                       aLucyEnv,
                                       new ModelReferenceListener(this, aLucyEnv));
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds format actions to the menu.
   */
  private void addFormatActions() {
    for (FormatType formatType : formatsByKey.values()) {
      addConfiguredFormats(formatType);
    }
  }

  /**
   * Given a {@link FormatType} add the formats that are configured from a configuration file.
   * The names of the formats are listed under the <code>formatNames</code> key, and each
   * format has a <code>pattern</code> key from which the format type creates the format.
   *
   * @param aFormatType the format type for which the configured formats are added.
   */
  private void addConfiguredFormats(FormatType aFormatType) {
    String formatKey = aFormatType.getFormatKey() + ".";
    String prefix = getShortPrefix() + formatKey;
    // Reads "<shortPrefix><formatKey>.formatNames"; with no such key the array is empty and no
    // actions are added for this type.
    String[] formatNames = getPreferences().getStringArray(prefix + "formatNames", new String[0]);
    for (String formatName : formatNames) {
      String keyPrefix = prefix + formatName + ".";
      String patternSpec = getPreferences().getString(keyPrefix + "pattern", null);
      // A format name without a pattern key is skipped without any log message.
      if (patternSpec != null) {
        try {
          Format format = aFormatType.createFormat(patternSpec);

          // A null format is turned into the same exception as an invalid pattern so that both are
          // reported by the single catch below.
          if (format == null) {
            throw new IllegalArgumentException("Unsupported pattern " + patternSpec);
          } else {
            FormatAction action = new FormatAction(getLucyEnv(), format, aFormatType);
            action.putValue("LuciadMapActionID", keyPrefix + "active_settable");
            ActionInserter.insertAction(action, null,
                                      getLucyEnv().getUserInterfaceManager()
                                                .getActionBarManager(),
                                      getPreferences(), false);
          }
        } catch (IllegalArgumentException iae) {
          // By default only a warning is logged; the stack trace is logged only when tracing is
          // enabled.
          logger.warn("The pattern [" +
                      patternSpec +
                      "] for the " +
                      formatKey +
                      " configuration line with name [" +
                      formatName +
                      "] is invalid");
          if (logger.isTraceEnabled()) {
            logger.error("The pattern [" +
                         patternSpec +
                         "] for the " +
                         formatKey +
                         " configuration line with name [" +
                         formatName +
                         "] is invalid", iae);
          }
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds azimuth unit actions to the menu.
   */
  private void addAzimuthFormatActions(ILcyLucyEnv aLucyEnv) {
    // Unlike the unit lists, a missing azimuth list adds no actions at all, and a warning about
    // the default follows.
    String[] azimuthFormats = getPreferences().getStringArray(keyPrefix + azimuthFormatsKey, null);
    String defaultAzimuthFormat = getPreferences().getString(keyPrefix + defaultAzimuthFormatKey, AzimuthFormat.DEFAULT_FORMAT.getName());
    // The default is normalized in the same way as the list entries, so "DDMMSS" and its pattern
    // form compare as equal.
    defaultAzimuthFormat = normalizeAzimuthFormat(defaultAzimuthFormat);
    boolean defaultFound = false;
    if (azimuthFormats != null) {
      for (String azimuthFormat : azimuthFormats) {
        String azimuthFormatNormalized = azimuthFormat;
        azimuthFormatNormalized = normalizeAzimuthFormat(azimuthFormatNormalized);
        AzimuthFormat azim = AzimuthFormat.forName(azimuthFormatNormalized);
        if (azim != null) {
          AzimuthFormatAction aza = new AzimuthFormatAction(aLucyEnv, azim);
          // The action ID uses the configured name before normalization, so it stays stable
          // whatever pattern it maps to.
          aza.putValue("LuciadMapActionID", keyPrefix + azimuthFormatsKey + "." + azimuthFormat);
          ActionInserter.insertAction(aza, null,
                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                   getPreferences(), false);
          // The default is compared with equals, so case matters here, whereas unit codes are
          // matched without regard to case.
          if (azim.getName().equals(defaultAzimuthFormat)) {
            aza.setActive(true);
            defaultFound = true;
          }
        } else {
          logger.error("Don't know azimuth format " + azimuthFormatNormalized);
        }
      }
    }
    if (!defaultFound) {
      logger.warn("Can't find default azimuth format " + defaultAzimuthFormat);
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds speed unit actions to the menu.
   */
  private void addSpeedUnitActions(ILcyLucyEnv aLucyEnv) {
    // A null list means every known speed unit is offered; an empty configured list offers none.
    String[] speedUnits = getPreferences().getStringArray(keyPrefix + speedUnitsKey, null);
    String defaultSpeedUnit = getPreferences().getString(keyPrefix + defaultSpeedUnitKey, SpeedUnit.DEFAULT_UNIT.getCode());
    for (SpeedUnit unit : SpeedUnit.getSpeedUnits()) {
      boolean codeFound = false;
      if (speedUnits == null) {
        // no filter: accept code
        codeFound = true;
      } else {
        // The loop stops at the first case-insensitive match, so a code listed twice still gives a
        // single action.
        for (int i = 0; i < speedUnits.length && (!codeFound); i++) {
          if (unit.getCode().equalsIgnoreCase(speedUnits[i])) {
            codeFound = true;
          }
        }
      }
      if (codeFound) {
        SpeedUnitAction bua = new SpeedUnitAction(aLucyEnv, unit);
        bua.putValue("LuciadMapActionID", keyPrefix + speedUnitsKey + "." + unit.getCode());
        ActionInserter.insertAction(bua, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        // When the default code is not among the offered units, no speed unit action is made
        // active and nothing is logged.
        if (unit.getCode().equalsIgnoreCase(defaultSpeedUnit)) {
          bua.setActive(true);
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds altitude unit actions to the menu.
   */
  private void addAltitudeUnitActions(ILcyLucyEnv aLucyEnv) {
    // Same filtering rules as the speed units: a null list means every known altitude unit is
    // offered.
    String[] altitudeUnits = getPreferences().getStringArray(keyPrefix + altitudeUnitsKey, null);
    String defaultAltitudeUnit = getPreferences().getString(keyPrefix + defaultAltitudeUnitKey, AltitudeUnit.DEFAULT_UNIT.getCode());
    for (AltitudeUnit unit : AltitudeUnit.getAltitudeUnits()) {
      boolean codeFound = false;

      if (altitudeUnits == null) {
        // no filter: accept code
        codeFound = true;
      } else {
        for (int i = 0; i < altitudeUnits.length && (!codeFound); i++) {
          if (unit.getCode().equalsIgnoreCase(altitudeUnits[i])) {
            codeFound = true;
          }
        }
      }
      if (codeFound) {
        AltitudeUnitAction bua = new AltitudeUnitAction(aLucyEnv, unit);
        bua.putValue("LuciadMapActionID", keyPrefix + altitudeUnitsKey + "." + unit.getCode());
        ActionInserter.insertAction(bua, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        if (unit.getCode().equalsIgnoreCase(defaultAltitudeUnit)) {
          bua.setActive(true);
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds distance unit actions to the menu.
   */
  private void addDistanceUnitActions(ILcyLucyEnv aLucyEnv) {
    // Same filtering rules as the speed units: a null list means every known distance unit is
    // offered.
    String[] distanceUnits = getPreferences().getStringArray(keyPrefix + distanceUnitsKey, null);

    String defaultDistanceUnit = getPreferences().getString(keyPrefix + defaultDistanceUnitKey, DistanceUnit.DEFAULT_UNIT.getCode());

    for (DistanceUnit distanceUnit : DistanceUnit.getRegisteredUnits()) {
      boolean unitFound = false;
      if (distanceUnits == null) {
        // no filter: accept code
        unitFound = true;
      } else {
        for (int i = 0; i < distanceUnits.length && (!unitFound); i++) {
          if (distanceUnit.getCode().equalsIgnoreCase(distanceUnits[i])) {
            unitFound = true;
          }
        }
      }
      if (unitFound) {
        DistanceUnitAction dua = new DistanceUnitAction(aLucyEnv, distanceUnit);
        dua.putValue("LuciadMapActionID", keyPrefix + distanceUnitsKey + "." + distanceUnit.getCode());
        ActionInserter.insertAction(dua, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        if (distanceUnit.getCode().equalsIgnoreCase(defaultDistanceUnit)) {
          dua.setActive(true);
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds distance precision actions to the menu.
   */
  private void addDistancePrecisionActions(ILcyLucyEnv aLucyEnv) {
    // Unlike the units, precision actions exist only when a list is configured; the default of 2
    // only selects which listed action becomes active.
    int[] precisions = getPreferences().getIntArray(keyPrefix + distancePrecisionsKey, (int[]) null);
    int defaultPrecision = getPreferences().getInt(keyPrefix + defaultDistancePrecisionKey, 2);
    if (precisions != null) {
      for (int i = 0; i < precisions.length; i++) {
        DistancePrecisionAction dop = new DistancePrecisionAction(aLucyEnv, precisions[i]);
        dop.putValue("LuciadMapActionID", keyPrefix + distancePrecisionsKey + "." + precisions[i]);
        ActionInserter.insertAction(dop, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        if (precisions[i] == defaultPrecision) {
          dop.setActive(true);
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds altitude precision actions to the menu.
   */
  private void addAltitudePrecisionActions(ILcyLucyEnv aLucyEnv) {
    int[] precisions = getPreferences().getIntArray(keyPrefix + altitudePrecisionsKey, (int[]) null);
    // Falls back to the older key "TLcyMapEditUnitAddOn.altitude_precision" before using 2; that
    // key is not built from keyPrefix.
    int defaultPrecision = getPreferences().getInt(keyPrefix + defaultAltitudePrecisionKey, getPreferences().getInt(
        "TLcyMapEditUnitAddOn.altitude_precision", 2));
    if (precisions != null) {
      for (int i = 0; i < precisions.length; i++) {
        AltitudePrecisionAction aop = new AltitudePrecisionAction(aLucyEnv, precisions[i]);
        aop.putValue("LuciadMapActionID", keyPrefix + altitudePrecisionsKey + "." + precisions[i]);
        ActionInserter.insertAction(aop, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        if (precisions[i] == defaultPrecision) {
          aop.setActive(true);
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds speed precision actions to the menu.
   */
  private void addSpeedPrecisionActions(ILcyLucyEnv aLucyEnv) {
    int[] precisions = getPreferences().getIntArray(keyPrefix + speedPrecisionsKey, (int[]) null);
    int defaultPrecision = getPreferences().getInt(keyPrefix + defaultSpeedPrecisionKey, 2);
    if (precisions != null) {
      for (int i = 0; i < precisions.length; i++) {
        SpeedPrecisionAction aop = new SpeedPrecisionAction(aLucyEnv, precisions[i]);
        aop.putValue("LuciadMapActionID", keyPrefix + speedPrecisionsKey + "." + precisions[i]);
        ActionInserter.insertAction(aop, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        if (precisions[i] == defaultPrecision) {
          aop.setActive(true);
        }
      }
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds DateTime unit actions to the menu.
   */
  private void addDatetimeFormatActions(ILcyLucyEnv aLucyEnv) {
    // When the list is missing, no date/time actions are added and the warning below is always
    // logged.
    String[] datetimeFormats = getPreferences().getStringArray(keyPrefix + datetimeFormatsKey, new String[0]);

    String defaultDatetimeFormat = getPreferences().getString(keyPrefix + defaultDatetimeFormatKey, "yyyy-MM-dd HH:mm:ss");
    boolean defaultFound = false;

    for (String pattern : datetimeFormats) {
      try {
        // checking validity of the pattern
        SimpleDateFormat aFormat = new SimpleDateFormat(pattern);
        String keyLine = keyPrefix + datetimeFormatsKey + "." + pattern;
        // The time zone is optional and is keyed per pattern, e.g.
        // "TLcyMapEditUnitAddOn.datetime_formats.HH:mm.timeZone"; the empty string means the JVM
        // default zone is kept.
        String timeZone = getPreferences().getString(keyLine + "." + timeZoneKey, "");
        if (!"".equals(timeZone)) {
          // TimeZone.getTimeZone returns GMT for an ID it does not recognize, and no error is
          // raised.
          aFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        final DatetimeFormatAction datetimeFormatAction = new DatetimeFormatAction(aLucyEnv, aFormat);
        datetimeFormatAction.putValue("LuciadMapActionID", keyLine);
        ActionInserter.insertAction(datetimeFormatAction, null,
                                 aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                 getPreferences(), false);
        // The default must equal one of the listed patterns exactly; the built-in default
        // "yyyy-MM-dd HH:mm:ss" is applied only if it is listed.
        if (pattern.equals(defaultDatetimeFormat)) {
          datetimeFormatAction.setActive(true);
          defaultFound = true;
        }
      } catch (IllegalArgumentException iae) {
        logger.error("Pattern [" + pattern +
                     "] is not a valid pattern. Pattern should be supported by java.text.SimpleDateFormat .");
      }
    }
    if (!defaultFound) {
      logger.warn("Can't find default Date Time format. Make sure the pattern ["
              + defaultDatetimeFormat + "] is contained in the list of patterns in the configuration file.", this);
    }
  }

  /**
   * Called from {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}. Adds an action for each configured
   * duration format that has a pattern.
   *
   * @param aLucyEnv the lucy environment of interest
   */
  private void addDurationFormatActions(ILcyLucyEnv aLucyEnv) {
    // The result of this call is discarded; the format names are read from the short-prefixed key
    // below.
    getPreferences().getStringArray(keyPrefix + durationFormatsKey, (String[]) null);
    String formatKey = "DurationFormat.";
    String prefix = getShortPrefix() + formatKey;
    // Reads "<shortPrefix>DurationFormat.duration_formats"; each name then needs a
    // "<...>.<name>.pattern" key.
    String[] formatNames = getPreferences().getStringArray(prefix + durationFormatsKey, new String[0]);
    for (String formatName : formatNames) {
      // This local keyPrefix hides the static field of the same name inside the loop body.
      String keyPrefix = null;
      try {
        keyPrefix = prefix + formatName + ".";
        String pattern = getPreferences().getString(keyPrefix + "pattern", null);
        if (pattern != null) {
          // An unparsable pattern makes this constructor throw IllegalArgumentException, which is
          // caught below so the other names are still processed.
          com.luciad.format.DurationFormat durationFormat = new com.luciad.format.DurationFormat(pattern);
          DurationFormatAction durationFormatAction = new DurationFormatAction(aLucyEnv, durationFormat);
          durationFormatAction.putValue("LuciadMapActionID", keyPrefix + "active_settable");
          ActionInserter.insertAction(durationFormatAction, null,
                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                   getPreferences(), false);
        } else {
          logger.error(String.format("The configuration file did not specify the \"pattern\" property for format %s.", formatName));
        }
      } catch (IllegalArgumentException e) {
        logger.error(String.format("The pattern of the format %s could not be parsed [" + e.getMessage() + "]", formatName));
      }
    }
  }

  // Maps the symbolic azimuth format names to their patterns.
  private String normalizeAzimuthFormat(String azimuthFormat) {
    // Only these two symbolic names are mapped; any other value is passed on unchanged as a
    // pattern, e.g. "DECIMAL" becomes "DDD°".
    if ("DDMMSS".equals(azimuthFormat)) {
      azimuthFormat = "DDD\u00b0MM'SS\"";
    } else if ("DECIMAL".equals(azimuthFormat)) {
      azimuthFormat = "DDD\u00b0";
    }
    return azimuthFormat;
  }
}

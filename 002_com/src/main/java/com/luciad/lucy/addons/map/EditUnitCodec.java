/*
 * Saves and restores the Lucy environment's default units and formats as one workspace entry.
 * encode gathers the current units, precisions, azimuth, lon-lat, duration and date-time formats
 * and the default model reference into a string properties object under "TLcyMapEditUnitAddOn."
 * keys, then writes it with PropertiesCodec. decode reads the properties back and runs an
 * EditUnitApplyTask, whose calls to the read methods each resolve one key and install the result
 * on the environment. Lon-lat formats pass through the owner's formatsByKey providers in both
 * directions, so saving and restoring rely on the same provider set.
 */
package com.luciad.lucy.addons.map;

import com.luciad.format.AltitudeFormat;
import com.luciad.format.DistanceFormat;
import com.luciad.format.DurationFormat;
import com.luciad.format.LonLatPointFormat;
import com.luciad.format.SpeedFormat;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.format.AlternatePointFormatLookup;
import com.luciad.internal.lucy.format.FallbackPointFormatLookup;
import com.luciad.internal.lucy.format.NamedAzimuthFormat;
import com.luciad.internal.lucy.format.NamedDurationFormat;
import com.luciad.internal.lucy.format.PointFormatLookup;
import com.luciad.internal.lucy.util.config.ConfigSources;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ModelReferenceCodec;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.SpeedUnit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;

/*
 * Codec for storing and restoring the selected units.
 */

class EditUnitCodec extends ALcyWorkspaceCodecDelegate {
  /**
   * Identifier returned by getUID, which names this delegate to the workspace codec.
   */
  private final String uid;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Add-on whose formatsByKey map, from a format type string to its PointFormatProvider, is used
   * both to save and to rebuild the lon-lat format.
   */
  final TLcyMapEditUnitAddOn owner;

  public EditUnitCodec(TLcyMapEditUnitAddOn aOwner, String aUid, ILcyLucyEnv aLucyEnv) {
    super();
    owner = aOwner;
    uid = aUid;
    lucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aWorkspaceCodec, OutputStream aPrimaryOutput) throws IOException {
    // A fresh properties object for each call, so the stream holds only the values written below;
    // formats of kinds those writers don't handle leave their keys out.
    ALcyProperties props = new TLcyStringProperties();
    writeDistanceUnit(props);
    writeAltitudeUnit(props);
    writeSpeedUnit(props);
    writeDistancePrecision(props);
    writeAltitudePrecision(props);
    writeSpeedPrecision(props);
    writeAzimuthFormat(props);
    writeLonLatFormats(props);
    writeModelReference(props);
    writeDurationFormat(props);
    writeDateTimeFormat(props);

    PropertiesCodec writer = new PropertiesCodec();
    writer.write(props, aPrimaryOutput);
  }

  private void writeDistanceUnit(ALcyProperties aPropertiesInOut) {
    aPropertiesInOut.putString("TLcyMapEditUnitAddOn.default_distance_unit", lucyEnv.getDefaultUserDistanceUnit().getUnitName());
  }

  private void writeSpeedUnit(ALcyProperties aPropertiesInOut) {
    aPropertiesInOut.setString("TLcyMapEditUnitAddOn.default_speed_unit", lucyEnv.getDefaultSpeedUnit().getUnitName());
  }

  private void writeAltitudeUnit(ALcyProperties aPropertiesInOut) {
    aPropertiesInOut.setString("TLcyMapEditUnitAddOn.default_altitude_unit", lucyEnv.getDefaultAltitudeUnit().getUnitName());
  }

  private void writeDistancePrecision(ALcyProperties aPropertiesInOut) {
    aPropertiesInOut.setInt("TLcyMapEditUnitAddOn.default_distance_precision", lucyEnv.getDefaultDistanceFormat().getPrecision());
  }

  private void writeAltitudePrecision(ALcyProperties aPropertiesInOut) {
    aPropertiesInOut.setInt("TLcyMapEditUnitAddOn.default_altitude_precision", lucyEnv.getDefaultAltitudeFormat().getPrecision());
  }

  private void writeSpeedPrecision(ALcyProperties aPropertiesInOut) {
    aPropertiesInOut.setInt("TLcyMapEditUnitAddOn.default_speed_precision", lucyEnv.getDefaultSpeedFormat().getPrecision());
  }


  /**
   * Asks every provider for a pattern of the current format, and a non-null answer means that
   * provider can describe it. If several providers answer, each put overwrites the previous one,
   * so the last match in the map's iteration order is saved. If none answers, no lon-lat keys are
   * written and a later decode keeps the current lon-lat format.
   */
  private void writeLonLatFormats(ALcyProperties aPropertiesInOut) {
    Format format = lucyEnv.getDefaultLonLatPointFormat();
    for (PointFormatProvider formatConfig : owner.formatsByKey.values()) {
      String pattern = formatConfig.getPattern(format);
      if (pattern != null) {
        aPropertiesInOut.putString("TLcyMapEditUnitAddOn.default_lon_lat_format", pattern);
        aPropertiesInOut.setString("TLcyMapEditUnitAddOn.default_lon_lat_format_type", formatConfig.getType());
      }
    }
  }

  private void writeAzimuthFormat(ALcyProperties aPropertiesInOut) {
    // Only named azimuth formats are saved, by name; any other azimuth format writes no key.
    if (lucyEnv.getDefaultAzimuthFormat() instanceof NamedAzimuthFormat currentFormat) {
      aPropertiesInOut.setString("TLcyMapEditUnitAddOn.default_azimuth_format", currentFormat.getName());
    }
  }

  private void writeModelReference(ALcyProperties aPropertiesInOut) {
    // A null default reference writes nothing under the model-reference prefix.
    ILcdModelReference ref = lucyEnv.getDefaultModelReference();
    if (ref != null) {
      ModelReferenceCodec.encode(ref, "TLcyMapEditUnitAddOn.defaultModelReference.",
                                  ConfigSources.toProperties(aPropertiesInOut));
    }
  }

  private void writeDurationFormat(ALcyProperties aPropertiesInOut) {
    Format format = lucyEnv.getDefaultDurationFormat();
    // The named check runs first, so a format that is both named and a DurationFormat is stored by
    // name. A plain DurationFormat is stored by pattern under the TLcdDurationFormat.pattern key,
    // which readDurationFormat also reads.
    if (format instanceof NamedDurationFormat) {
      NamedDurationFormat durationFormat = (NamedDurationFormat) format;
      aPropertiesInOut.setString("TLcyMapEditUnitAddOn.default_duration_format", durationFormat.getName());
    } else if (format instanceof DurationFormat) {
      DurationFormat durationFormat = (DurationFormat) format;
      aPropertiesInOut.putString("TLcyMapEditUnitAddOn.TLcdDurationFormat.pattern", durationFormat.getPattern());
    }
  }

  private void writeDateTimeFormat(ALcyProperties aPropertiesInOut) {
    Format format = lucyEnv.getDefaultDateTimeFormat();
    // Only SimpleDateFormat instances are saved, as their toPattern string; other date-time
    // formats write no key.
    if (format instanceof SimpleDateFormat) {
      SimpleDateFormat dateTimeFormat = (SimpleDateFormat) format;
      aPropertiesInOut.putString("TLcyMapEditUnitAddOn.default_datetime_format", dateTimeFormat.toPattern());
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aWorkspaceCodec, InputStream aPrimaryInput) throws IOException {
    // Parses the stream written by encode; the reads happen inside EditUnitApplyTask, which goes
    // to TLcdAWTUtil.invokeAndWait instead of being called directly here.
    ALcyProperties props = new PropertiesCodec().read(aPrimaryInput);
    TLcdAWTUtil.invokeAndWait(new EditUnitApplyTask(this, props));

  }

  final void readDistanceUnit(ALcyProperties aPropertiesInOut) {
    // Picks the registered unit whose UOM name equals the stored string. A missing key gives null,
    // which equals no name, so the current unit stays.
    DistanceUnit[] allValues = DistanceUnit.getRegisteredUnits();
    String desiredName = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_distance_unit", null);
    DistanceUnit value = null;
    for (DistanceUnit allValue : allValues) {
      if (allValue.getUOMName().equals(desiredName)) {
        value = allValue;
        break;
      }
    }
    if (value != null) {
      lucyEnv.setDefaultDistanceUnit(value);
    }
  }

  final void readSpeedUnit(ALcyProperties aPropertiesInOut) {
    // Same matching as readDistanceUnit, but over SpeedUnit.getAllUnits and by unit name, the name
    // writeSpeedUnit stores.
    SpeedUnit[] allValues = SpeedUnit.getAllUnits();
    SpeedUnit value = null;
    String desiredName = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_speed_unit", null);
    for (SpeedUnit allValue : allValues) {
      if (allValue.getUnitName().equals(desiredName)) {
        value = allValue;
        break;
      }
    }
    if (value != null) {
      lucyEnv.setDefaultSpeedUnit(value);
    }
  }

  final void readAltitudeUnit(ALcyProperties aPropertiesInOut) {
    // Matched by unit name among all altitude units, as writeAltitudeUnit stores it; no match
    // leaves the altitude unit as it is.
    AltitudeUnit[] allValues = AltitudeUnit.getAllUnits();
    String desiredName = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_altitude_unit", null);
    AltitudeUnit value = null;
    for (AltitudeUnit allValue : allValues) {
      if (allValue.getUnitName().equals(desiredName)) {
        value = allValue;
        break;
      }
    }
    if (value != null) {
      lucyEnv.setDefaultAltitudeUnit(value);
    }
  }

  final void readDistancePrecision(ALcyProperties aPropertiesInOut) {
    // Unlike the unit reads, a missing key still applies, with precision 2. The current format is
    // cloned and the copy is changed and set, so the object the environment held is not modified
    // in place; a stored 4 gives a copy with precision 4.
    int value = aPropertiesInOut.getInt("TLcyMapEditUnitAddOn.default_distance_precision", 2);
    DistanceFormat format = (DistanceFormat) lucyEnv.getDefaultDistanceFormat().clone();
    format.setPrecision(value);
    lucyEnv.setDefaultDistanceFormat(format);
  }

  final void readAltitudePrecision(ALcyProperties aPropertiesInOut) {
    // Same clone-and-set steps as readDistancePrecision, also defaulting to 2.
    int value = aPropertiesInOut.getInt("TLcyMapEditUnitAddOn.default_altitude_precision", 2);
    AltitudeFormat format = (AltitudeFormat) lucyEnv.getDefaultAltitudeFormat().clone();
    format.setPrecision(value);
    lucyEnv.setDefaultAltitudeFormat(format);
  }

  final void readSpeedPrecision(ALcyProperties aPropertiesInOut) {
    // Same clone-and-set steps, with 2 when the key is absent.
    int value = aPropertiesInOut.getInt("TLcyMapEditUnitAddOn.default_speed_precision", 2);
    SpeedFormat format = (SpeedFormat) lucyEnv.getDefaultSpeedFormat().clone();
    format.setPrecision(value);
    lucyEnv.setDefaultSpeedFormat(format);
  }

  final void readLonLatFormat(ALcyProperties aPropertiesInOut) {
    // The stored name is the pattern written by writeLonLatFormats, and the type picks the
    // provider that produced it.
    final String typeString = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_lon_lat_format_type", null);
    final String desiredName = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_lon_lat_format", null);
    Format format = null;
    // Three cases. A name and a type go to the provider registered for that type. A name without a
    // type is tried against PointFormatLookup, then AlternatePointFormatLookup, then
    // FallbackPointFormatLookup, stopping at the first non-null result. With no name, a pattern
    // under the TLcdLonLatPointFormat.pattern key builds a LonLatPointFormat.
    if (desiredName != null) {
      if(typeString != null) {
        final PointFormatProvider formatConfig = owner.formatsByKey.get(typeString);
        if (formatConfig != null) {
          format = formatConfig.createFormat(desiredName);
        } else {
          // An unknown type is not skipped: this exception leaves the method and ends the apply
          // task before the reads that follow it.
          throw new IllegalArgumentException("Cannot retrieve point format provider for type " + typeString + ". When overriding TLcyMapEditUnitAddOn#addPointFormats, make sure to call super.");
        }
      } else {
        format = PointFormatLookup.forName(desiredName);
        if (format == null) {
          format = AlternatePointFormatLookup.forName(desiredName);
        }
        if (format == null) {
          format = FallbackPointFormatLookup.forName(desiredName);
        }
      }
    } else {
      String tlcdFormat = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.TLcdLonLatPointFormat.pattern", null);
      if (tlcdFormat != null) {
        format = new LonLatPointFormat(tlcdFormat);
      }
    }
    // When no case yields a format, the current lon-lat format is kept.
    if (format != null) {
      lucyEnv.setDefaultLonLatPointFormat(format);
    }
  }

  final void readAzimuthFormat(ALcyProperties aPropertiesInOut) {
    // Uses the stored name, or null if the key is missing; only a non-null result replaces the
    // azimuth format.
    NamedAzimuthFormat format = NamedAzimuthFormat.forName(aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_azimuth_format", null));
    if (format != null) {
      lucyEnv.setDefaultAzimuthFormat(format);
    }
  }
  
  final void readModelReference(ALcyProperties aPropertiesInOut) {
    // An IllegalArgumentException here, which the debug message ties to an absent encoded
    // reference, clears the default reference to null rather than keeping the current one.
    try {
      lucyEnv.setDefaultModelReference(ModelReferenceCodec.decode("TLcyMapEditUnitAddOn.defaultModelReference.",
                                          ConfigSources.toProperties(aPropertiesInOut)));
    } catch (IllegalArgumentException exception) {
      if (TLcyMapEditUnitAddOn.logger.isDebugEnabled()) {
        TLcyMapEditUnitAddOn.logger.debug("No default model reference seems to be encoded, setting null");
      }
      lucyEnv.setDefaultModelReference((ILcdModelReference) null);
    }
  }

  final void readDateTimeFormat(ALcyProperties aPropertiesInOut) {
    String dateTimeFormat = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_datetime_format", null);
    if (dateTimeFormat != null) {

      SimpleDateFormat format = null;
      // An invalid pattern makes the SimpleDateFormat constructor throw, and the exception is
      // swallowed so the current format stays. For example "yyyy-MM-dd HH:mm" is applied, while a
      // pattern with the unquoted letter q is rejected.
      try {
        format = new SimpleDateFormat(dateTimeFormat);
      } catch (IllegalArgumentException e) {
        //ignore: not a valid format
      }

      if (format != null) {
        lucyEnv.setDefaultDateTimeFormat(format);
      }
    }
  }

  final void readDurationFormat(ALcyProperties aPropertiesInOut) {
    // The named format is set first, then the pattern key. If both keys were present, the
    // pattern-based DurationFormat would win because it is set last. An unknown name is ignored.
    String durationFormat = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.default_duration_format", null);
    if (durationFormat != null) {
      NamedDurationFormat format = NamedDurationFormat.forName(durationFormat);
      if (format != null) {
        lucyEnv.setDefaultDurationFormat(format);
      }
    }

    String legacyDuration = aPropertiesInOut.getString("TLcyMapEditUnitAddOn.TLcdDurationFormat.pattern", null);
    if (legacyDuration != null) {
      DurationFormat format = new DurationFormat(legacyDuration);
      lucyEnv.setDefaultDurationFormat(format);
    }
  }
}

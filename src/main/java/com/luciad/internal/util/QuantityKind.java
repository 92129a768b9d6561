/*
 * Adds measure-type codes beyond the base class's set, each identified only by its name, and
 * resolves name strings to codes. During class initialization a static table maps the names of the
 * base class's predefined codes and of the constants here to those instances. Because static
 * fields initialize in textual order, the constants must stay declared above that table, or it
 * would meet null entries. Collectors.toMap throws on a duplicate name, so a new constant whose
 * name clashes with an existing one makes class initialization fail.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.Code;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class QuantityKind extends TLcdISO19103MeasureTypeCodeExtension {

  public static final QuantityKind ACCELERATION = new QuantityKind("acceleration");
  public static final QuantityKind ANGULAR_VELOCITY = new QuantityKind("angle velocity");
  public static final QuantityKind AMPLITUDE = new QuantityKind("amplitude");
  public static final QuantityKind POWER = new QuantityKind("power");
  public static final QuantityKind PROPORTION = new QuantityKind("proportion");
  public static final QuantityKind GEOPOTENTIAL = new QuantityKind("geopotential");
  public static final QuantityKind PRESSURE_VARIATION = new QuantityKind("pressure variation");
  public static final QuantityKind AREA_DENSITY = new QuantityKind("area density");
  public static final QuantityKind AREA_DENSITY_VARIATION = new QuantityKind("area density variation");
  public static final QuantityKind IRRADIANCE = new QuantityKind("irradiance");
  public static final QuantityKind SPECIFIC_ENERGY = new QuantityKind("specific energy");

  // Predefined kinds of the base class followed by the kinds declared here, looked up by name
  private static final Map<String, TLcdISO19103MeasureTypeCode> quantitiesByName = Stream.of(
      AREA, LENGTH, ANGLE, TIME, VELOCITY, VOLUME, SCALE, WEIGHT, DISTANCE, CURRENCY,
      PRESSURE, TEMPERATURE, DURATION, FREQUENCY, LUMINOUS_INTENSITY, ALTITUDE, TERRAIN_HEIGHT,
      ACCELERATION,
      ANGULAR_VELOCITY,
      AMPLITUDE,
      POWER,
      PROPORTION,
      GEOPOTENTIAL,
      PRESSURE_VARIATION,
      AREA_DENSITY,
      AREA_DENSITY_VARIATION,
      IRRADIANCE,
      SPECIFIC_ENERGY)
      .collect(Collectors.toMap(
          Code::getName,
          Function.identity()));

  public QuantityKind(String name) {
    super(name);
  }

  /**
   * Equality and hash depend only on the name, so an instance made by forName equals the constant
   * with the same name. The getClass check means an instance never equals an object of another
   * class, such as a base-class code, even if the names match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    QuantityKind that = (QuantityKind) o;

    if (!getName().equals(that.getName())) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }

  /**
   * A null name gives null. A known name returns the shared instance, so forName("power") returns
   * POWER itself.
   */
  public static TLcdISO19103MeasureTypeCode forName(String aName) {
    if (aName == null) {
      return null;
    }
    TLcdISO19103MeasureTypeCode uk = quantitiesByName.get(aName);
    if (uk == null) {
      // Unknown names are not cached. Two calls with the same unknown name return distinct objects
      // that are still equal.
      uk = new QuantityKind(aName);
    }
    return uk;
  }
}

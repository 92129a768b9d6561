package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.Properties;

/**
 * Can serialize a unit and deserialize it.
 * <p>
 * This utility class is able to serialize any well-known unit of measure, that is a unit of measure that has
 * been added to the {@link UnitOfMeasureRegistry} in this package. When implementing a new unit, make sure to
 * add it to the {@link UnitOfMeasureRegistry registry} to be able to serialize it.
 * <p/>
 * <p>
 * Units can only be serialized in combination with a specific prefix. Both the serialization and deserialization
 * methods require this prefix argument to be able to handle multiple units in the same properties object.
 * </p>
 */
public class UnitOfMeasureSerializer {

  /**
   * Serialize a given ILcdISO19103UnitOfMeasure. The given iProperties object will be filled.
   * <p>
   * A prefix can be used to serialize multiple units, or to give an extra meaning to a unit.
   *
   * @param iUnitOfMeasure the unit to serialize
   * @param iPrefix        the prefix to prepend to all entries
   * @param iProperties    the properties object where the serialized data should be stored in.
   */
  public static void serialize(ILcdISO19103UnitOfMeasure iUnitOfMeasure, String iPrefix, Properties iProperties) {
    // Throws IllegalArgumentException for a non-linear unit that is not a MeasurementUnit.
    Object uomConversion = UnitOfMeasureRegistry.getConversion(iUnitOfMeasure);

    // A MeasurementUnit may carry a UnitConversion other than LinearConversion, and such a unit is
    // rejected here.
    if (!(uomConversion instanceof LinearConversion)) {
      throw new IllegalArgumentException(
          "Cannot serialize ILcdISO19103UnitOfMeasure with a non-linear conversion to the standard unit");
    }

    LinearConversion linearConversion = (LinearConversion) uomConversion;
    double factor = linearConversion.getFactor();
    double offset = linearConversion.getOffset();
    String name = iUnitOfMeasure.getName();
    String symbol = iUnitOfMeasure.getSymbol();
    String standardUnitName = iUnitOfMeasure.getNameOfStandardUnit();
    String measureType = iUnitOfMeasure.getMeasureType().getName();

    // Only built-in registry units pass this check. Units made through getOrCreate are rejected.
    ILcdISO19103UnitOfMeasure uom = UnitOfMeasureRegistry.find(
        name,
        symbol,
        QuantityKind.forName(measureType),
        standardUnitName,
        new LinearConversion(factor, offset)
    );

    if (uom == null) {
      throw new IllegalArgumentException("ILcdISO19103UnitOfMeasure of measure \"" +
                                         name +
                                         "\" is not a well-known unit. Only well-known units can be serialized");
    }

    // The prefix is prepended as is, so it must carry its own separator: "a." gives "a.uomName".
    // Deserialization must use the same prefix.
    iProperties.put(iPrefix + "uomName", name);
    iProperties.put(iPrefix + "uomSymbol", symbol);
    iProperties.put(iPrefix + "nameOfStandardUnit", standardUnitName);
    iProperties.put(iPrefix + "measureType", measureType);
    // Double.toString and Double.parseDouble round-trip exactly, so the lookup in deserialize
    // matches under Double.compare.
    iProperties.put(iPrefix + "conversion.factor", Double.toString(factor));
    iProperties.put(iPrefix + "conversion.offset", Double.toString(offset));
  }

  /**
   * Deserialize a unit from a Properties object.
   * <p/>
   * If the iPrefix argument was used to serialize, the same iPrefix should be given to deserialize the unit afterwards.
   *
   * @param iPrefix     the prefix of the serialized unit
   * @param iProperties the properties containing the serialized unit
   * @return a newly created unit, or an existing unit, based on the values in the properties.
   * @throws IllegalArgumentException When the unit cannot be deserialized.
   */
  public static ILcdISO19103UnitOfMeasure deserialize(String iPrefix, Properties iProperties) {
    String name = iProperties.getProperty(iPrefix + "uomName");
    // A missing name means nothing is stored under this prefix, so null is returned rather than an
    // exception.
    if (name == null) {
      return null;
    }

    String symbol = iProperties.getProperty(iPrefix + "uomSymbol");
    String standardUomName = iProperties.getProperty(iPrefix + "nameOfStandardUnit");
    String measureType = iProperties.getProperty(iPrefix + "measureType");
    String factor = iProperties.getProperty(iPrefix + "conversion.factor");
    String offset = iProperties.getProperty(iPrefix + "conversion.offset");

    double factorValue;
    try {
      // A malformed number is reported as IllegalArgumentException.
      factorValue = Double.parseDouble(factor);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Could not parse conversion.factor property for " + iPrefix, e);
    }

    double offsetValue;
    try {
      offsetValue = Double.parseDouble(offset);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Could not parse conversion.offset property for prefix [" + iPrefix + "]", e);
    }

    // The result is always an existing built-in instance; this method never creates a unit.
    ILcdISO19103UnitOfMeasure uom = UnitOfMeasureRegistry.find(
        name,
        symbol,
        QuantityKind.forName(measureType),
        standardUomName,
        new LinearConversion(factorValue, offsetValue)
    );

    if (uom == null) {
      throw new IllegalArgumentException("Failed to load unit of measure with prefix [" + iPrefix + "]. This is not a known unit");
    }

    return uom;
  }
}

package com.luciad.internal.ogc.util;

import com.luciad.internal.format.UnitResolver;
import com.luciad.internal.util.StringUtil;
import com.luciad.units.UnitFormat;
import com.luciad.util.StandardUnits;
import com.luciad.util.iso19103.UnitOfMeasure;

public class OgcUnits
{
  public static final String TIME_TYPE = "TIME";
  public static final String ISO8601_TYPE = "ISO8601";

  public static final UnitFormat SHARED_HELPER = new UnitFormat();

  /**
   * Resolves a unit of measure from its name and namespace.
   * @param aName name of the unit
   * @param aNamespace namespace of the unit
   * @return the matching unit, or null for the ISO 8601 namespace.
   */
  public static UnitOfMeasure resolveUnit(String aName, String aNamespace)
  {
    // The ISO 8601 namespace denotes time values rather than units, so no unit is returned.
    if(ISO8601_TYPE.equalsIgnoreCase(aNamespace)){
      return null;
    }
    // A null or empty name becomes an empty key, which matches no case and falls through to the
    // default resolution.
    final String key = StringUtil.isNullOrEmpty(aName) ? "" : aName.toLowerCase();
    // Matching is case-insensitive, for example "KM" gives KILOMETRE.
    switch (key){
    case "m":
      return StandardUnits.METRE;
    case "km":
      return StandardUnits.KILOMETRE;
    case "feet":
      return StandardUnits.FOOT;
    case "fl":
      return StandardUnits.FLIGHT_LEVEL;
    }
    // delegate to default implementation
    return UnitResolver.resolve(aName, aNamespace, null);
  }
}

package com.luciad.format.pol;

/**
 * 
 * Class for POL units.
 * 
 */
class PolUnits
{
  public static final String DEGREES        = "Degrees";
  public static final String NAUTICAL_MILES = "Nautical miles";
  public static final String METERS         = "Meters";
  public static final String FEET           = "Feet";

  public static final String DEGREES_CODE        = "d";
  public static final String NAUTICAL_MILES_CODE = "n";
  public static final String METERS_CODE         = "m";
  public static final String FEET_CODE           = "f";

  /**
   * N/A is the display label for no unit. It is also what both converters return for any
   * unrecognised input.
   */
  public static final String NOT_APPLICABLE = "N/A";

  /**
   * Get the Unit short value from the long value.
   * 
   * @param unit
   *          the long name for the Unit.
   * @return the short value for the Unit.
   */
  public static String toCode(String unit)
  {
    // Matching ignores case, for example "meters" gives "m". Null or an unknown name gives
    // NOT_APPLICABLE, because equalsIgnoreCase(null) is false.
    if (DEGREES.equalsIgnoreCase(unit))
    {
      return DEGREES_CODE;
    }
    else if (NAUTICAL_MILES.equalsIgnoreCase(unit))
    {
      return NAUTICAL_MILES_CODE;
    }
    else if (METERS.equalsIgnoreCase(unit))
    {
      return METERS_CODE;
    }
    else if (FEET.equalsIgnoreCase(unit))
    {
      return FEET_CODE;
    }
    else
    {
      return NOT_APPLICABLE;
    }
  }

  /**
   * Get the Unit long value from the short value.
   * 
   * @param code
   *          the short value for the Unit.
   * @return the long value for the Unit.
   */
  public static String fromCode(String code)
  {
    // Null or an unknown code gives NOT_APPLICABLE, so a feature without a unit shows N/A in the
    // dialog.
    if (DEGREES_CODE.equalsIgnoreCase(code))
    {
      return DEGREES;
    }
    else if (NAUTICAL_MILES_CODE.equalsIgnoreCase(code))
    {
      return NAUTICAL_MILES;
    }
    else if (METERS_CODE.equalsIgnoreCase(code))
    {
      return METERS;
    }
    else if (FEET_CODE.equalsIgnoreCase(code))
    {
      return FEET;
    }
    else
    {
      return NOT_APPLICABLE;
    }
  }

  /**
   * Default constructor.
   */
  private PolUnits()
  {
    // The constructor is private because the class has only static members.
    super();
  }
}

package com.luciad.geodesy;

/**
 * Creates a height provider for the files of one geoid distribution.
 */
class GeoidGridCatalog {
  // Supported years
  public static final int YEAR_0 = 0; // GEOID96
  public static final int YEAR_1 = 1; // GEOID99
  public static final int YEAR_2 = 2; // GEOID03
  public static final int YEAR_3 = 3; // GEOID06
  public static final int YEAR_4 = 4; // GEOID09
  /**
   * Year codes must stay below this count; they also index the first level of GEOID_FILE_NAMES.
   */
  private static final int YEAR_COUNT = 5;


  // Supported areas
  public static final int AREA_0 = 0; // CONUS
  public static final int AREA_1 = 1; // Alaska
  public static final int AREA_2 = 2; // Hawaii
  public static final int AREA_3 = 3; // Puerto Rico and Virgin Islands
  public static final int AREA_4 = 4; // Guam and Northern Marianas Islands
  public static final int AREA_5 = 5; // American Samoa

  // GEOID96, GEOID99, GEOID03 and GEOID06 cover AREA_0 up to AREA_3.
  // GEOID09 covers AREA_0 up to AREA_5.
  private static final int AREA_LIMIT_SHORT = AREA_3 + 1;

  /**
   * Exclusive upper bound on area codes for YEAR_4, which has six area entries in the table.
   */
  private static final int AREA_LIMIT_LONG = AREA_5 + 1;

  /**
   * Indexed as [year][area], giving the files that together cover one area; the year and area
   * constants must match the order here.
   */
  private static final String[][][] GEOID_FILE_NAMES = {
      {
          // GEOID 96
          {"geoid/GEOID96/geo96sw.geo",
           "geoid/GEOID96/geo96sc.geo",
           "geoid/GEOID96/geo96se.geo",
           "geoid/GEOID96/geo96nw.geo",
           "geoid/GEOID96/geo96nc.geo",
           "geoid/GEOID96/geo96ne.geo"},
          {"geoid/GEOID96/geo96an.geo",
           "geoid/GEOID96/geo96as.geo"},
          {"geoid/GEOID96/geo96hw.geo"},
          {"geoid/GEOID96/geo96pr.geo"}
      },
      {
          // GEOID 99
          {"geoid/GEOID99/g1999u01.bin",
           "geoid/GEOID99/g1999u02.bin",
           "geoid/GEOID99/g1999u03.bin",
           "geoid/GEOID99/g1999u04.bin",
           "geoid/GEOID99/g1999u05.bin",
           "geoid/GEOID99/g1999u06.bin",
           "geoid/GEOID99/g1999u07.bin",
           "geoid/GEOID99/g1999u08.bin"},
          {"geoid/GEOID99/g1999a01.bin",
           "geoid/GEOID99/g1999a02.bin",
           "geoid/GEOID99/g1999a03.bin",
           "geoid/GEOID99/g1999a04.bin"},
          {"geoid/GEOID99/g1999h01.bin"},
          {"geoid/GEOID99/g1999p01.bin"}
      },
      {
          // GEOID 03
          {"geoid/GEOID03/g2003u01.bin",
           "geoid/GEOID03/g2003u02.bin",
           "geoid/GEOID03/g2003u03.bin",
           "geoid/GEOID03/g2003u04.bin",
           "geoid/GEOID03/g2003u05.bin",
           "geoid/GEOID03/g2003u06.bin",
           "geoid/GEOID03/g2003u07.bin",
           "geoid/GEOID03/g2003u08.bin"},
          {"geoid/GEOID03/g2003a01.bin",
           "geoid/GEOID03/g2003a02.bin",
           "geoid/GEOID03/g2003a03.bin",
           "geoid/GEOID03/g2003a04.bin"},
          {"geoid/GEOID03/g2003h01.bin"},
          {"geoid/GEOID03/g2003p01.bin"}
      },
      {
          // GEOID 06
          {"geoid/GEOID03/g2003u01.bin", // GEOID06 only covers Alaska, fallback is GEOID03
           "geoid/GEOID03/g2003u02.bin",
           "geoid/GEOID03/g2003u03.bin",
           "geoid/GEOID03/g2003u04.bin",
           "geoid/GEOID03/g2003u05.bin",
           "geoid/GEOID03/g2003u06.bin",
           "geoid/GEOID03/g2003u07.bin",
           "geoid/GEOID03/g2003u08.bin"},
          {"geoid/GEOID06/g2006a01.bin",
           "geoid/GEOID06/g2006a02.bin",
           "geoid/GEOID06/g2006a03.bin",
           "geoid/GEOID06/g2006a04.bin"},
          {"geoid/GEOID03/g2003h01.bin"}, // GEOID06 only covers Alaska, fallback is GEOID03
          {"geoid/GEOID03/g2003p01.bin"}  // GEOID06 only covers Alaska, fallback is GEOID03
      },
      {
          // GEOID 09
          {"geoid/GEOID09/g2009u01.bin",
           "geoid/GEOID09/g2009u02.bin",
           "geoid/GEOID09/g2009u03.bin",
           "geoid/GEOID09/g2009u04.bin",
           "geoid/GEOID09/g2009u05.bin",
           "geoid/GEOID09/g2009u06.bin",
           "geoid/GEOID09/g2009u07.bin",
           "geoid/GEOID09/g2009u08.bin"},
          {"geoid/GEOID09/g2009a01.bin",
           "geoid/GEOID09/g2009a02.bin",
           "geoid/GEOID09/g2009a03.bin",
           "geoid/GEOID09/g2009a04.bin"},
          {"geoid/GEOID09/g2009h01.bin"},
          {"geoid/GEOID09/g2009p01.bin"},
          {"geoid/GEOID09/g2009g01.bin"},
          {"geoid/GEOID09/g2009s01.bin"}
      }
  };

  /**
   * Creates a HeightProvider instance for the specified geoid distribution: year and area.
   * @param aYear the year of the geoid distribution, anyone of the YEAR_x constants
   * @param aArea the area on the Earth surface, anyone of the AREA_x constants
   * @return the created HeightProvider, not <code>null</code>
   */
  public HeightProvider createGeoidDistribution( int aYear, int aArea ) {
    // Negative year or area codes are not checked here and fail with
    // ArrayIndexOutOfBoundsException on the table lookup instead.
    if ( aYear >= YEAR_COUNT ) {
      throw new IllegalArgumentException( "Unknown geoid distribution: year " + aYear );
    }
    // Years before YEAR_4 only have entries for areas up to AREA_3, so higher areas would overrun
    // the inner array.
    if ( ( aYear < YEAR_4 ) && ( aArea >= AREA_LIMIT_SHORT ) ) {
      throw new IllegalArgumentException( "Unknown geoid distribution: year " + aYear + " area " + aArea );
    }
    if ( ( aYear == YEAR_4 ) && ( aArea >= AREA_LIMIT_LONG ) ) {
      throw new IllegalArgumentException( "Unknown geoid distribution: year " + aYear + " area " + aArea );
    }

    // The lookup runs before the decoder choice, so the range checks above are what keep it in
    // bounds.
    String[] files = GEOID_FILE_NAMES[aYear][aArea];
    GridMatrixViewDecoder<GridMatrix> decoder;
    // YEAR_0 files use the .geo layout and all later years use .bin, so the decoder follows the
    // year, not the file name.
    switch( aYear ) {
    case YEAR_0:
      decoder = new GeoGridDecoder();
      break;
    case YEAR_1:
    case YEAR_2:
    case YEAR_3:
    case YEAR_4:
      decoder = new BinGridDecoder();
      break;
    default:
      throw new IllegalArgumentException( "Unknown geoid distribution: year " + aYear + " area " + aArea );
    }

    String name;
    // The name depends only on the area, so every year of an area shares one display name.
    switch( aArea ) {
    case AREA_0:
      name = "NAVD88 (Conterminous United States)";
      break;
    case AREA_1:
      name = "NAVD88 (Alaska)";
      break;
    case AREA_2:
      name = "NAVD88 (Hawaiian Islands)";
      break;
    case AREA_3:
      name = "NAVD88 (Puerto Rico and Virgin Islands)";
      break;
    case AREA_4:
      name = "NAVD88 (Guam and Northern Marianas Islands)";
      break;
    case AREA_5:
      name = "NAVD88 (American Samoa)";
      break;
    default:
      throw new IllegalArgumentException( "Unknown geoid distribution: year " + aYear + " area " + aArea );
    }

    return new GeoidGrid( name, files, decoder );

  }

  /**
   * A named height provider on a set of grid files read with the given decoder. This is the job of
   * the package's GeoidGrid class (049_luciad), which cannot be built under that name: the built
   * GeoidGrid interface of the grid writers holds it.
   */
  private static class GeoidGrid extends AbstractGridHeightProvider {
    private final String fName;

    GeoidGrid( String aName, String[] aFileNames, GridMatrixViewDecoder<GridMatrix> aGridMatrixViewDecoder ) {
      super( GridFileSetFactory.create( aFileNames, aGridMatrixViewDecoder ) );
      fName = aName;
    }

    @Override
    public String getName() {
      return fName;
    }
  }
}

package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;

/**
 * A tile database has a coverage (i.e. data set) for each product.
 *
 */
public interface ILcdEarthTileSetCoverage {

  /**
   * Returns the name of this coverage.
   * @return the name of this coverage
   */
  public String getName();

  /**
   * The type of coverage.
   * @return the type of coverage
   */
  public CoverageType getCoverageType();

  /**
   * Returns the data format as used in this coverage.
   *
   * @return the format as used in this coverage.
   */
  public TLcdEarthTileFormat getNativeFormat();

  /**
   * Returns the geo-reference as used in this tile set coverage.
   *
   * @return the geo-reference as used in this coverage.
   */
  public ILcdGeoReference getNativeGeoReference();

  /**
   * Type safe constant for represent the coverage type.
   * <p>Possible values are:
   * <ul>
   * <li>ELEVATION</li> - for elevation data sets
   * <li>MULTIVALUED</li> - for multi valued data sets
   * <li>IMAGE</li> - an image on a coverage
   * <li>GEOMETRY</li> - a vector coverage
   * <li>OTHER</li> - any other type of coverage
   * </ul>
   */
  public static final class CoverageType {
    /**
     * Equality is by name, so any copy made with the same name string equals these constants.
     */
    public static final CoverageType ELEVATION = new CoverageType("ELEVATION");
    public static final CoverageType MULTIVALUED = new CoverageType("MULTIVALUED");
    public static final CoverageType IMAGE = new CoverageType("IMAGE");
    public static final CoverageType GEOMETRY = new CoverageType("GEOMETRY");
    public static final CoverageType OTHER = new CoverageType("OTHER");

    private String fName;
    private CoverageType(String aName) {
      fName = aName;
    }

    public String toString() {
      return fName;
    }

    public boolean equals(Object o) {
      if (this == o) return true;
      // The exact class check matters because the class is final and has a private constructor, so
      // only these five instances exist, apart from copies made through serialization or
      // reflection.
      if (o == null || getClass() != o.getClass()) return false;
      CoverageType coverageType = (CoverageType) o;
      if (!fName.equals(coverageType.fName)) return false;
      return true;
    }

    public int hashCode() {
      return fName.hashCode();
    }
  }
}

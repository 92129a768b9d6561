package com.luciad.earth.tileset;

/**
 * Interface representing a vector coverage on a tile set.
 *
 */
public interface ILcdEarthVectorTileSetCoverage extends ILcdEarthTileSetCoverage {

  /**
   * Returns the type of shapes used by this coverage.
   * @return the shape type.
   */
  ShapeType getShapeType();

  /**
   * Type safe constant for representing the type of shapes used by this coverage.
   */
  public static final class ShapeType {
    /**
     * Type safe constant indicating, for a vector source, that the geometries are points.
     */
    public static final ShapeType POINT = new ShapeType("POINT");
    /**
     * Type safe constant indicating, for a vector source, that the geometries are lines.
     */
    public static final ShapeType LINE = new ShapeType("LINE");
    /**
     * Type safe constant indicating, for a vector source, that the geometries are areas.
     */
    public static final ShapeType AREA = new ShapeType("AREA");
    /**
     * Type safe constant indicating, for a vector source, that the geometries are mixed. Like for example points and lines etc.
     * Or just when the shape type can not be defined in one of the other constant values available.
     */
    public static final ShapeType MIXED_OR_UNKNOWN = new ShapeType("MIXED OR UNKNOWN");

    private String fName;

    private ShapeType(String aName) {
      fName = aName;
    }

    /**
     * Return the name of the shape type.
     */
    public String toString() {
      return fName;
    }

    /**
     * Equality compares names, not identity, so code should use equals() and not == when a
     * ShapeType might be a copy.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      // The instanceof check also rejects null.
      if (!(o instanceof ShapeType)) return false;

      ShapeType shapeType = (ShapeType) o;

      if (!fName.equals(shapeType.fName)) return false;

      return true;
    }

    public int hashCode() {
      return fName.hashCode();
    }
  }
}

package com.luciad.earth.tileset;

import com.luciad.reference.ILcdGeoReference;

/**
 * A default implementation of the {@link ILcdEarthVectorTileSetCoverage} interface.
 *
 */
public class TLcdEarthVectorTileSetCoverage extends TLcdEarthTileSetCoverage implements ILcdEarthVectorTileSetCoverage {
  /**
   * The shape type is not checked for null, and the coverage type is stored separately from it,
   * with no check that the two agree.
   */
  private ShapeType shapeType;


  /**
   * Constructs a new vector coverage with the provided parameters.
   *
   * @param aName         the name of the tile database
   * @param aCoverageType the type of the tile database
   * @param aDataFormat      the format as used in this tile database
   * @param aGeoReference the geo-reference of this database.
   * @param aShapeType   the shape type
   */
  public TLcdEarthVectorTileSetCoverage(String aName, CoverageType aCoverageType, TLcdEarthTileFormat aDataFormat, ILcdGeoReference aGeoReference, ShapeType aShapeType) {
    super(aName, aCoverageType, aDataFormat, aGeoReference);
    shapeType = aShapeType;
  }

  public ShapeType getShapeType() {
    return shapeType;
  }

}

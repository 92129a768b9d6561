/*
 * Builds eight constant WMTS tile matrix sets when the class loads, and offers static helpers that
 * turn tile matrices into geometry in map units. For each level, the scale denominator times
 * pixelSizeMeters, divided by the reference's meters per unit from metersPerUnit, gives the size
 * of one pixel. tileExtent, computeTileBounds, fillTileRange and tileBoundsAt all derive tile
 * sizes from that product and measure from the level's top-left corner, with rows counted
 * downward. computeTileSetLimits clips an area of interest to each level to get per-level column
 * and row ranges, and isTileInRange later checks indices against them by matrix identifier.
 * findMatchingSet walks a contents descriptor's links and asks findMatchingSetFor for a set whose
 * parsed service reference accepts the descriptor's WGS84 boxes and, when square tiles are
 * assumed, whose levels pass findDivergentLevel; it prefers geodetic references.
 */
package com.luciad.internal.ogc.wmts;

import com.luciad.internal.ogc.wmts.model.ContentsDescriptor;
import com.luciad.internal.ogc.wmts.model.OperationMetadata;
import com.luciad.internal.ogc.wmts.model.TileMatrix;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimits;
import com.luciad.internal.ogc.wmts.model.TileMatrixLimitsSet;
import com.luciad.internal.ogc.wmts.model.TileMatrixSet;
import com.luciad.internal.reference.format.ModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.ogc.common.model.BoundingBox;
import com.luciad.ogc.common.model.Identifier;
import com.luciad.ogc.common.model.Position;
import com.luciad.ogc.common.model.WGS84BoundingBox;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.ModelReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.Editable2DBounds;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.Editable3DBounds;
import com.luciad.shape.shape3D.XYZBounds;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.util.OutOfBoundsException;
import com.luciad.util.Pair;

import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains well-known tile matrix sets and utility methods to work with WMTS tile matrices.
 */
public final class WellKnownTileMatrixSets {

  /**
   * Only static members are used; the private constructor keeps the class from being instantiated.
   */
  private WellKnownTileMatrixSets() {
  }

  /**
   * Size of a pixel in meters.
   */
  private static final double pixelSizeMeters = 0.00028;

  /**
   * Number of meters per degree, used as meters per unit for geodetic references.
   */
  public static final double metersPerDegree = 111319.49079327358;

  /**
   * Tile matrix set for Google Maps tile pyramids.
   */
  //<editor-fold desc="Google Maps tile matrix">
  public static final TileMatrixSet googleMapsCompatible = createGoogleMapsCompatible();

  /**
   * Builds 25 levels, 0 to 24, on one shared origin; each level halves the scale denominator and
   * doubles the column and row counts, so level i has 2^i by 2^i tiles of 256 pixels.
   */
  private static TileMatrixSet createGoogleMapsCompatible() {
    TileMatrixSet googleMapsCompatible = new TileMatrixSet();
    // The set's CRS name is what findMatchingSetFor and findLinkFor compare to link identifiers.
    googleMapsCompatible.setCrs(new Identifier("GoogleMapsCompatible"));
    googleMapsCompatible.setTitle("GoogleMapsCompatible");
    googleMapsCompatible.setDescription("The well-known 'GoogleMapsCompatible' tile matrix set defined by " +
            "the OGC WMTS specification E.4");
    googleMapsCompatible.setMetadataUri(URI.create("urn:ogc:def:wkss:OGC:1.0:GoogleMapsCompatible"));
    // toModelReference parses this service URI to get the set's model reference, so it must stay a
    // parsable reference string.
    googleMapsCompatible.setServiceUri(URI.create("urn:ogc:def:crs:EPSG:6.18.3:3857"));

    // Top left corner of the Mercator world
    double originX = -20037508.34278925;
    double originY = 20037508.34278925;

    // Scale denominator of level 0. Traced through tileExtent with one meter per unit: 0.00028 ×
    // 559082264.03 ≈ 156543.03 m per pixel, and × 256 pixels ≈ 40075016.69 m. Within rounding that
    // is twice the origin's magnitude, so the single level-0 tile spans the whole extent from the
    // origin.
    double scale0 = 559082264.0287178;

    for (int i = 0; i <= 24; i++) {
      TileMatrix googleMapsZoomLevel = new TileMatrix();
      googleMapsZoomLevel.setCrs(new Identifier(Integer.toString(i)));
      // Level 3, for example, gets 559082264.03 / 8 ≈ 69885283.00 with an 8 by 8 matrix.
      googleMapsZoomLevel.setScaleDenominator(scale0 / Math.pow(2, i));
      googleMapsZoomLevel.setTopLeftCorner(new Position(originX, originY));
      googleMapsZoomLevel.setTileWidth(256);
      googleMapsZoomLevel.setTileHeight(256);
      googleMapsZoomLevel.setMatrixWidth(1 << i);
      googleMapsZoomLevel.setMatrixHeight(1 << i);
      googleMapsCompatible.getTileMatrices().add(googleMapsZoomLevel);
    }
    return googleMapsCompatible;
  }
  //</editor-fold>

  /**
   * Tile matrix set for pixel-based global tile matrices.
   */
  //<editor-fold desc="Pixel tile matrix">
  public static final TileMatrixSet globalCrs84Pixel = createGlobalCrs84Pixel();

  private static TileMatrixSet createGlobalCrs84Pixel() {
    TileMatrixSet pixelTileMatrix = new TileMatrixSet();
    pixelTileMatrix.setCrs(new Identifier("GlobalCRS84Pixel"));
    pixelTileMatrix.setTitle("GlobalCRS84Pixel");
    pixelTileMatrix.setDescription("The well-known 'GlobalCRS84Pixel' tile matrix set defined by " +
            "the OGC WMTS specification E.2");
    pixelTileMatrix.setMetadataUri(URI.create("urn:ogc:def:wkss:OGC:1.0:GlobalCRS84Pixel"));
    pixelTileMatrix.setServiceUri(URI.create("urn:ogc:def:crs:OGC:1.3:CRS84"));

    // pixelLevels() has exactly 18 entries, matching the hard-coded loop bound of 0 to 17;
    // changing the array length without changing that bound makes the loop throw
    // ArrayIndexOutOfBoundsException or skip levels.
    PixelLevel[] pixelLevels = pixelLevels();

    int tileWidth = 256;
    int tileHeight = 256;

    // Pixel columns and rows at a tileScale of 1; each level divides them by its tileScale times
    // the tile size.
    int maxColumns = 129600000;
    int maxRows = 64800000;

    // Construct an 18-level pyramid for this matrix.
    for (int x = 0; x <= 17; x++) {
      TileMatrix tile_i = new TileMatrix();
      PixelLevel pixelLevel = pixelLevels[x];
      // The PixelLevel's resolution value is used directly as the scale denominator.
      double scaleDenominator = pixelLevel.resolution;
      tile_i.setCrs(new Identifier(Integer.toString(x)));
      tile_i.setScaleDenominator(scaleDenominator);
      tile_i.setTopLeftCorner(new Position(-180, 90));
      tile_i.setTileWidth(tileWidth);
      tile_i.setTileHeight(tileHeight);

      // Ceiling division of the pixel count by the pixels one tile covers at this level, so a
      // partial last tile still counts. Level 4 (tileScale 60000): 129600000 / 15360000 leaves a
      // remainder, giving 8 + 1 = 9 columns, and 64800000 / 15360000 gives 4 + 1 = 5 rows. Level
      // 17 divides evenly into 506250 by 253125. The largest product, 720000 × 256, still fits in
      // an int.
      int matrixWidth = (maxColumns / (pixelLevel.tileScale * tileWidth)) + ((maxColumns % (pixelLevel.tileScale * tileWidth)) == 0 ? 0 : 1);
      int matrixHeight = (maxRows / (pixelLevel.tileScale * tileHeight)) + ((maxRows % (pixelLevel.tileScale * tileHeight)) == 0 ? 0 : 1);
      tile_i.setMatrixWidth(matrixWidth);
      tile_i.setMatrixHeight(matrixHeight);

      pixelTileMatrix.getTileMatrices().add(tile_i);
    }
    return pixelTileMatrix;
  }

  /**
   * Creates a fresh array of immutable entries on each call, ordered from coarsest to finest, so a
   * caller changing it affects no one else.
   */
  public static PixelLevel[] pixelLevels() {
    return new PixelLevel[]{
      new PixelLevel(795139219.9519541, 720000),
      new PixelLevel(397569609.9759771, 360000),
      new PixelLevel(198784804.9879885, 180000),
      new PixelLevel(132523203.3253257, 120000),
      new PixelLevel(66261601.66266284, 60000),
      new PixelLevel(33130800.83133142, 30000),
      new PixelLevel(13252320.33253257, 12000),
      new PixelLevel(6626160.166266284, 6000),
      new PixelLevel(3313080.083133142, 3000),
      new PixelLevel(1656540.041566571, 1500),
      new PixelLevel(552180.0138555235, 500),
      new PixelLevel(331308.0083133142, 300),
      new PixelLevel(110436.0027711047, 100),
      new PixelLevel(55218.00138555237, 50),
      new PixelLevel(33130.80083133142, 30),
      new PixelLevel(11043.60027711047, 10),
      new PixelLevel(3313.080083133142, 3),
      new PixelLevel(1104.360027711047, 1)
    };
  }

  //</editor-fold>

  /**
   * Tile matrix set for scale-based global tile matrices.
   */
  //<editor-fold desc="Scale tile matrix">
  public static final TileMatrixSet globalCrs84Scale = createGlobalCrs84Scale();

  private static TileMatrixSet createGlobalCrs84Scale() {
    TileMatrixSet scaleTileMatrix = new TileMatrixSet();
    scaleTileMatrix.setCrs(new Identifier("GlobalCRS84Scale"));
    scaleTileMatrix.setTitle("GlobalCRS84Scale");
    scaleTileMatrix.setDescription("The well-known 'GlobalCRS84Scale' tile matrix set defined by " +
            "the OGC WMTS specification E.1");
    scaleTileMatrix.setMetadataUri(URI.create("urn:ogc:def:wkss:OGC:1.0:GlobalCRS84Scale"));
    scaleTileMatrix.setServiceUri(URI.create("urn:ogc:def:crs:OGC:1.3:CRS84"));

    // Unlike the pixel set, the loop bound follows scaleLevels().length, so levels can be added or
    // removed in that table alone.
    ScaleLevel[] scaleLevels = scaleLevels();

    int tileWidth = 256;
    int tileHeight = 256;

    // Construct one tile matrix per scale level.
    for (int x = 0; x < scaleLevels.length; x++) {
      TileMatrix tile_i = new TileMatrix();
      ScaleLevel scaleLevel = scaleLevels[x];
      double scaleDenominator = scaleLevel.resolution;
      tile_i.setCrs(new Identifier(Integer.toString(x)));
      tile_i.setScaleDenominator(scaleDenominator);
      tile_i.setTopLeftCorner(new Position(-180, 90));
      tile_i.setTileWidth(tileWidth);
      tile_i.setTileHeight(tileHeight);

      // Matrix dimensions come straight from the table rather than being computed from the scale.
      tile_i.setMatrixWidth(scaleLevel.matrixWidth);
      tile_i.setMatrixHeight(scaleLevel.matrixHeight);

      scaleTileMatrix.getTileMatrices().add(tile_i);
    }
    return scaleTileMatrix;
  }

  /**
   * Returns a new array of 27 levels with scale denominators from 500000000 down to 1, each
   * carrying its own column and row counts.
   */
  public static ScaleLevel[] scaleLevels() {
    return new ScaleLevel[]{
      new ScaleLevel(500000000, 2, 1),
      new ScaleLevel(250000000, 3, 2),
      new ScaleLevel(100000000, 6, 3),
      new ScaleLevel(50000000, 12, 6),
      new ScaleLevel(25000000, 23, 12),
      new ScaleLevel(10000000, 56, 28),
      new ScaleLevel(5000000, 112, 56),
      new ScaleLevel(2500000, 224, 112),
      new ScaleLevel(1000000, 560, 280),
      new ScaleLevel(500000, 1119, 560),
      new ScaleLevel(250000, 2237, 1119),
      new ScaleLevel(100000, 5591, 2796),
      new ScaleLevel(50000, 11182, 5591),
      new ScaleLevel(25000, 22364, 11182),
      new ScaleLevel(10000, 55909, 27955),
      new ScaleLevel(5000, 111817, 55909),
      new ScaleLevel(2500, 223633, 111817),
      new ScaleLevel(1000, 559083, 279542),
      new ScaleLevel(500, 1118165, 559083),
      new ScaleLevel(250, 2236330, 1118165),
      new ScaleLevel(100, 5590823, 2795412),
      new ScaleLevel(50, 11181646, 5590823),
      new ScaleLevel(25, 22363291, 11181646),
      new ScaleLevel(10, 55908227, 27954114),
      new ScaleLevel(5, 111816453, 55908227),
      new ScaleLevel(2.5, 223632906, 111816453),
      new ScaleLevel(1, 559082265, 279541133)
    };
  }

  //</editor-fold>

  /**
   * Tile matrix set for global tile pyramids.
   */
  //<editor-fold desc="Quad tile matrix">
  public static final TileMatrixSet worldCrs84Quad = createWorldCrs84Quad();

  private static TileMatrixSet createWorldCrs84Quad() {
    // Half the level-0 scale of the Mercator sets, because this level 0 is two tiles across.
    // Traced in a geodetic reference: 279541132.01 × 0.00028 ≈ 78271.52 m per pixel, /
    // metersPerDegree = 0.703125 degrees, × 256 = 180 degrees per tile, so 2 × 1 tiles cover 360
    // by 180 degrees.
    double scale0 = 559082264.0287178 / 2;

    TileMatrixSet googleMapsMatrixSet = new TileMatrixSet();
    googleMapsMatrixSet.setCrs(new Identifier("WorldCRS84Quad"));
    googleMapsMatrixSet.setTitle("CRS84 for the World");
    googleMapsMatrixSet.setDescription("World CRS84 TileMatrixSet definition of OGC WMTS Simple Profile B.2");
    googleMapsMatrixSet.setMetadataUri(URI.create("urn:ogc:def:wkss:OGC:1.0:GoogleCRS84Quad"));
    String crs = "urn:ogc:def:crs:OGC:1.3:CRS84";
    googleMapsMatrixSet.setServiceUri(URI.create(crs));
    // The BoundingBox lists longitude first, matching the corner (-180, 90) used for every level
    // below.
    googleMapsMatrixSet.setWellKnownScaleSet(new BoundingBox(crs, new Position(-180, -90), new Position(180, 90)));

    List<TileMatrix> googleMapsZoomLevels = googleMapsMatrixSet.getTileMatrices();

    for (int i = 0; i <= 24; i++) {
      TileMatrix googleMapsZoomLevel = new TileMatrix();
      googleMapsZoomLevel.setCrs(new Identifier(Integer.toString(i)));
      googleMapsZoomLevel.setScaleDenominator(scale0 / Math.pow(2, i));
      googleMapsZoomLevel.setTopLeftCorner(new Position(-180, 90));
      googleMapsZoomLevel.setTileWidth(256);
      googleMapsZoomLevel.setTileHeight(256);
      // 2 << i is twice 1 << i, so every level has twice as many columns as rows: 2 by 1 at level
      // 0 and 33554432 by 16777216 at level 24.
      googleMapsZoomLevel.setMatrixWidth(2 << i);
      googleMapsZoomLevel.setMatrixHeight(1 << i);
      googleMapsZoomLevels.add(googleMapsZoomLevel);
    }
    return googleMapsMatrixSet;
  }

  /**
   * Tile matrix set for global tile pyramids in WGS84.
   */

  public static final TileMatrixSet wgs84 = createWgs84();

  private static TileMatrixSet createWgs84() {
    // The float literal 2.0f widens to double exactly, so this equals the WorldCRS84Quad level-0
    // scale.
    double scale0 = 559082264.0287178 / 2.0f;

    TileMatrixSet googleMapsMatrixSet = new TileMatrixSet();
    googleMapsMatrixSet.setCrs(new Identifier("WGS84"));
    googleMapsMatrixSet.setTitle("EPSG:4326");
    googleMapsMatrixSet.setDescription("World EPSG:4326 TileMatrixSet definition of OGC WMTS Simple Profile B.2");
    googleMapsMatrixSet.setMetadataUri(URI.create("urn:ogc:def:wkss:OGC:1.0:GoogleCRS84Quad"));
    String crs = "urn:ogc:def:crs:EPSG::4326";
    googleMapsMatrixSet.setServiceUri(URI.create(crs));
    // These positions are latitude first, as is the corner (90, -180) below; computeTileBounds and
    // tileBoundsAt swap the corner's coordinates when isTopLeftLatitudeFirst reports that order
    // for the reference.
    googleMapsMatrixSet.setWellKnownScaleSet(new BoundingBox(crs, new Position(-90, -180), new Position(90, 180)));

    List<TileMatrix> googleMapsZoomLevels = googleMapsMatrixSet.getTileMatrices();

    // Runs to level 23, so this set has 24 levels against 25 in WorldCRS84Quad.
    for (int i = 0; i <= 23; i++) {
      TileMatrix googleMapsZoomLevel = new TileMatrix();
      googleMapsZoomLevel.setCrs(new Identifier(Integer.toString(i)));
      googleMapsZoomLevel.setScaleDenominator(scale0 / Math.pow(2, i));
      googleMapsZoomLevel.setTopLeftCorner(new Position(90, -180));
      googleMapsZoomLevel.setTileWidth(256);
      googleMapsZoomLevel.setTileHeight(256);
      googleMapsZoomLevel.setMatrixWidth(2 << i);
      googleMapsZoomLevel.setMatrixHeight(1 << i);
      googleMapsZoomLevels.add(googleMapsZoomLevel);
    }
    return googleMapsMatrixSet;
  }
  //</editor-fold>

  /**
   * Tile matrix set for global tile pyramids in Mercator.
   */
  //<editor-fold desc="Quad tile matrix">
  public static final TileMatrixSet epsg3395TiledMercator = createEpsg3395TiledMercator();

  private static TileMatrixSet createEpsg3395TiledMercator() {
    TileMatrixSet googleMapsMatrixSet = new TileMatrixSet();
    googleMapsMatrixSet.setCrs(new Identifier("EPSG3395TiledMercator"));
    googleMapsMatrixSet.setTitle("EPSG3395TiledMercator");
    String crs = "urn:ogc:def:crs:EPSG::3395";
    googleMapsMatrixSet.setServiceUri(URI.create(crs));
    googleMapsMatrixSet.setWellKnownScaleSet(new BoundingBox(crs, new Position(-20037508.342789244, -20037508.342789244), new Position(20037508.342789244, 20037508.342789244)));

    // Same level-0 scale and 2^i by 2^i layout as GoogleMapsCompatible; this set differs in its
    // identifier, service reference and well-known bounds, and no metadata URI or description is
    // set.
    double scale0 = 559082264.0287178;

    for (int i = 0; i <= 24; i++) {
      TileMatrix googleMapsZoomLevel = new TileMatrix();
      googleMapsZoomLevel.setCrs(new Identifier(Integer.toString(i)));
      googleMapsZoomLevel.setScaleDenominator(scale0 / Math.pow(2, i));
      googleMapsZoomLevel.setTopLeftCorner(new Position(-20037508.342789244, 20037508.342789244));
      googleMapsZoomLevel.setTileWidth(256);
      googleMapsZoomLevel.setTileHeight(256);
      googleMapsZoomLevel.setMatrixWidth(1 << i);
      googleMapsZoomLevel.setMatrixHeight(1 << i);
      googleMapsMatrixSet.getTileMatrices().add(googleMapsZoomLevel);
    }
    return googleMapsMatrixSet;
  }
  //</editor-fold>

  /**
   * Tile matrix set for the global tile pyramid for the Arctic (North).
   */
  //<editor-fold desc="NSG Arctic (North)">
  public static final TileMatrixSet nsgArcticNorth = createNsgArcticNorth();

  private static TileMatrixSet createNsgArcticNorth() {
    TileMatrixSet nsgArctic = new TileMatrixSet();
    nsgArctic.setCrs(new Identifier("NSG Arctic (North) UPS Tile"));
    nsgArctic.setTitle("NSG Arctic (North) UPS Tile");
    String crs = "urn:ogc:def:crs:EPSG::5041";
    nsgArctic.setServiceUri(URI.create(crs));
    nsgArctic.setWellKnownScaleSet(new BoundingBox(crs, new Position(-14440759.3502, -14440759.3502), new Position(18440759.350252, 18440759.350252)));

    for (int i = 0; i <= 24; i++) {
      TileMatrix googleMapsZoomLevel = new TileMatrix();
      googleMapsZoomLevel.setCrs(new Identifier(Integer.toString(i)));
      // Derived rather than tabulated: level i is 256 × 2^i = 2^(i+8) pixels wide, so the constant
      // divided by that pixel count gives a size per pixel, and dividing by pixelSizeMeters turns
      // it into a denominator that halves at each level.
      googleMapsZoomLevel.setScaleDenominator(32881518.700504 / (pixelSizeMeters * Math.pow(2, i + 8)));
      googleMapsZoomLevel.setTopLeftCorner(new Position(-14440759.3502, 18440759.350252));
      googleMapsZoomLevel.setTileWidth(256);
      googleMapsZoomLevel.setTileHeight(256);
      googleMapsZoomLevel.setMatrixWidth(1 << i);
      googleMapsZoomLevel.setMatrixHeight(1 << i);
      nsgArctic.getTileMatrices().add(googleMapsZoomLevel);
    }
    return nsgArctic;
  }
  //</editor-fold>

  /**
   * Tile matrix set for the global tile pyramid for the Arctic (South).
   */
  //<editor-fold desc="NSG Arctic (South)">
  public static final TileMatrixSet nsgArcticSouth = createNsgArcticSouth();

  private static TileMatrixSet createNsgArcticSouth() {
    TileMatrixSet nsgArctic = new TileMatrixSet();
    nsgArctic.setCrs(new Identifier("NSG Arctic (South) UPS Tile"));
    nsgArctic.setTitle("NSG Arctic (South) UPS Tile");
    String crs = "urn:ogc:def:crs:EPSG::5042";
    // Same bounds, corner and level layout as the northern set; only the identifier, title and
    // service reference differ.
    nsgArctic.setServiceUri(URI.create(crs));
    nsgArctic.setWellKnownScaleSet(new BoundingBox(crs, new Position(-14440759.3502, -14440759.3502), new Position(18440759.350252, 18440759.350252)));

    for (int i = 0; i <= 24; i++) {
      TileMatrix googleMapsZoomLevel = new TileMatrix();
      googleMapsZoomLevel.setCrs(new Identifier(Integer.toString(i)));
      googleMapsZoomLevel.setScaleDenominator(32881518.700504 / (pixelSizeMeters * Math.pow(2, i + 8)));
      googleMapsZoomLevel.setTopLeftCorner(new Position(-14440759.3502, 18440759.350252));
      googleMapsZoomLevel.setTileWidth(256);
      googleMapsZoomLevel.setTileHeight(256);
      googleMapsZoomLevel.setMatrixWidth(1 << i);
      googleMapsZoomLevel.setMatrixHeight(1 << i);
      nsgArctic.getTileMatrices().add(googleMapsZoomLevel);
    }
    return nsgArctic;
  }
  //</editor-fold>

  public static ILcdBounds tileBounds(TileMatrix tileMatrix, ILcdModelReference modelReference) {
    // Reads meters per unit and axis order from the reference, then delegates; metersPerUnit
    // throws IllegalArgumentException for a reference that is neither geodetic nor grid.
    double metersPerUnit = metersPerUnit(modelReference);
    boolean latLonOrdering = ModelReferenceUtil.isTopLeftLatitudeFirst(modelReference);

    return computeTileBounds(tileMatrix, modelReference, metersPerUnit, latLonOrdering);
  }

  public static ILcdBounds computeTileBounds(TileMatrix tileMatrix, ILcdModelReference modelReference, double metersPerUnit, boolean latLonOrdering) {
    // When the reference puts latitude first, the corner's first coordinate is y, so the two are
    // swapped to get an x, y pair.
    double x0 = latLonOrdering ? tileMatrix.getTopLeftCorner().getCoordinate(1) : tileMatrix.getTopLeftCorner().getCoordinate(0);
    double y0 = latLonOrdering ? tileMatrix.getTopLeftCorner().getCoordinate(0) : tileMatrix.getTopLeftCorner().getCoordinate(1);
    // Extent of the whole matrix, not of one tile: tileExtent multiplies by the column and row
    // counts.
    Pair<Double, Double> worldSize = tileExtent(tileMatrix.getScaleDenominator(), metersPerUnit, tileMatrix.getTileWidth(),
                                                tileMatrix.getTileHeight(), tileMatrix.getMatrixWidth(), tileMatrix.getMatrixHeight());

    double width = worldSize.getKey();
    double height = worldSize.getValue();

    // The corner is the top-left, so the rectangle's lower-left location is the corner lowered by
    // the height. WorldCRS84Quad level 0 in a geodetic reference gives x0 -180, y0 90 and an
    // extent of 360 by 180, hence bounds (-180, -90, 360, 180).
    return new TLcdXYBounds(x0, y0 - height, width, height);
  }

  public static Pair<Double, Double> tileExtent(double scaleDenominatorAtThisLevel, double metersPerUnit,
                                                long tileWidth, long tileHeight, long matrixWidth, long matrixHeight) {
    // Reference units per pixel: pixel size in meters times the scale denominator gives meters per
    // pixel, and dividing by metersPerUnit converts that to reference units.
    double scaleSizePerPixel = pixelSizeMeters * scaleDenominatorAtThisLevel / metersPerUnit;

    // The long counts are promoted to double before multiplying, so large matrices do not
    // overflow.
    double widthInScaleUnits = (tileWidth * scaleSizePerPixel) * matrixWidth;
    double heightInScaleUnits = (tileHeight * scaleSizePerPixel) * matrixHeight;
    return new Pair<Double, Double>(widthInScaleUnits, heightInScaleUnits);
  }

  /**
   * Produces one TileMatrixLimits per tile matrix, in the set's order, each named by the matrix's
   * CRS name so that findTileRange can match it later.
   */
  public static TileMatrixLimitsSet computeTileSetLimits(ILcdBounds areaOfInterest, ILcdModelReference modelReference,
                                                         TileMatrixSet tileMatrixSet, boolean assumeSquareGrid) {
    TileMatrixLimitsSet tileMatrixLimitsSet = new TileMatrixLimitsSet();

    // Computed once for all levels because both depend only on the reference.
    double metersPerUnit = metersPerUnit(modelReference);
    boolean latLonOrdering = ModelReferenceUtil.isTopLeftLatitudeFirst(modelReference);

    for (TileMatrix tileMatrix : tileMatrixSet.getTileMatrices()) {
      ILcdBounds bounds = computeTileBounds(tileMatrix, modelReference, metersPerUnit, latLonOrdering);
      // A 2D editable clone is clipped to the level's extent, so the caller's area is not
      // modified.
      Editable2DBounds intersection = areaOfInterest.cloneAs2DEditableBounds();
      intersection.setTo2DIntersection(bounds);

      // An area that runs past longitude 180 is widened to the full -180 to 180 range at the
      // clipped latitude extent, so every column is requested; an area at x 170 with width 20
      // takes this branch.
      if (ModelReferenceUtil.isGeodeticReference(modelReference) && crossesAntimeridian(areaOfInterest)) {
        intersection.move2D(-180, intersection.getMinY());
        intersection.setWidth(360);
      }

      TileMatrixLimits tileRange = new TileMatrixLimits();
      tileRange.setTileMatrixId(tileMatrix.getCrs().getName());
      fillTileRange(intersection, metersPerUnit, latLonOrdering, tileMatrix, tileRange, assumeSquareGrid);
      tileMatrixLimitsSet.getTileMatrixLimits().add(tileRange);
    }
    return tileMatrixLimitsSet;
  }

  private static boolean crossesAntimeridian(ILcdBounds areaOfInterest) {
    boolean crossesAntimeridian = false;
    // Only the east edge is tested: the area crosses when its location x plus its width exceeds
    // 180, e.g. 170 + 20 = 190.
    if (areaOfInterest.getLocation().getX()+areaOfInterest.getWidth() > 180) {
      crossesAntimeridian = true;
    }
    return crossesAntimeridian;
  }

  /**
   * Turns a clipped area into inclusive column and row index ranges of one tile matrix and stores
   * them in tileRange. Columns are measured from the corner's x; rows are first measured upward
   * from the matrix's bottom edge and then flipped to top-down numbering.
   */
  private static void fillTileRange(ILcdBounds bounds, double metersPerUnit, boolean latLonOrdering,
                                    TileMatrix tileMatrix, TileMatrixLimits tileRange,
                                    boolean assumeSquareTiles) {
    double x0 = latLonOrdering ? tileMatrix.getTopLeftCorner().getCoordinate(1) : tileMatrix.getTopLeftCorner().getCoordinate(0);
    double y0 = latLonOrdering ? tileMatrix.getTopLeftCorner().getCoordinate(0) : tileMatrix.getTopLeftCorner().getCoordinate(1);

    // Same per-pixel size as tileExtent; the tile sizes below are in reference units, whatever
    // their names say.
    double resolution = pixelSizeMeters * tileMatrix.getScaleDenominator() / metersPerUnit;
    double tileWidthMeters = resolution * tileMatrix.getTileWidth();
    double tileHeightMeters = resolution * tileMatrix.getTileHeight();

    double minCol = bounds.getMinX() - x0;
    double maxCol = bounds.getMaxX() - x0;
    // The bottom edge lies at the corner's y minus the full matrix height, so these are distances
    // above that edge.
    double minRow = bounds.getMinY() - (y0 - tileHeightMeters * tileMatrix.getMatrixHeight());
    double maxRow = bounds.getMaxY() - (y0 - tileHeightMeters * tileMatrix.getMatrixHeight());

    // Casting truncates toward zero, which floors non-negative offsets, and ceil minus one gives
    // the last tile the high edge reaches, so an edge lying exactly on a tile border does not pull
    // in the next tile. For WorldCRS84Quad level 0 in degrees (tiles 180 wide, corner at -180),
    // longitudes 0 to 10 give 180 / 180 = 1 and ceil(190 / 180) - 1 = 1, so column 1 only.
    long minTileCol = (long) (minCol / tileWidthMeters);
    long maxTileCol = (long) Math.ceil(maxCol / tileWidthMeters) - 1;
    // The area's bottom edge gives the highest top-down row and its top edge the lowest, which is
    // why flippedToprow becomes the maximum row below. In the same trace, latitudes 0 to 10 lie 90
    // to 100 above the bottom edge at -90, giving bottom-up row 0 both times and flipped row 1 - 0
    // - 1 = 0.
    long flippedToprow = flipRowIndex((long) (minRow / tileHeightMeters), tileMatrix.getMatrixHeight());
    long flippedBottomRow = flipRowIndex((long) (Math.ceil(maxRow / tileHeightMeters)) - 1, tileMatrix.getMatrixHeight());

    // Widens the range by one tile on each side and clamps it to columns 0 to matrixWidth - 1 and
    // rows 0 to matrixHeight - 1; without this flag the indices are left unclamped.
    if (assumeSquareTiles) {
      int interpolationSlack = 1;
      minTileCol = Math.max(0, minTileCol - interpolationSlack);
      maxTileCol = Math.min(tileMatrix.getMatrixWidth() - 1, maxTileCol + interpolationSlack);
      flippedBottomRow = Math.max(0, flippedBottomRow - interpolationSlack);
      flippedToprow = Math.min(tileMatrix.getMatrixHeight() - 1, flippedToprow + interpolationSlack);
    }
    tileRange.setMinTileCol(minTileCol);
    tileRange.setMaxTileCol(maxTileCol);
    tileRange.setMinTileRow(flippedBottomRow);
    tileRange.setMaxTileRow(flippedToprow);
  }

  /**
   * Matrix dimensions are checked first, so indices outside them fail even when there are no
   * limits. A null limits set, or one with no entry for this matrix, then accepts the tile. Limit
   * bounds are inclusive.
   */
  public static boolean isTileInRange(TileMatrixLimitsSet tileMatrixLimitsSet, TileMatrix tileMatrix, long x, long y) {
    if (x >= 0 && x < tileMatrix.getMatrixWidth() && y >= 0 && y < tileMatrix.getMatrixHeight()) {
      if (tileMatrixLimitsSet == null) {
        return true;
      }
      TileMatrixLimits limits = findTileRange(tileMatrixLimitsSet, tileMatrix);
      if (limits == null) {
        // this may happen when tile limits aren't specified, relax rules and assume success.
        return true;
      }
      return x >= limits.getMinTileCol() && x <= limits.getMaxTileCol() && y >= limits.getMinTileRow() && y <= limits.getMaxTileRow();
    }
    return false;
  }

  private static TileMatrixLimits findTileRange(TileMatrixLimitsSet limits, TileMatrix tileMatrix) {
    for (TileMatrixLimits limit : limits.getTileMatrixLimits()) {
      // Matches the matrix's CRS name ignoring case; computeTileSetLimits stored that name as the
      // id.
      if (limit.getTileMatrixId().equalsIgnoreCase(tileMatrix.getCrs().getName())) {
        return limit;
      }
    }
    return null;
  }

  /**
   * Returns the first link of the descriptor whose identifier equals the set's CRS name ignoring
   * case, or null when none does.
   */
  public static OperationMetadata findLinkFor(ContentsDescriptor contents, TileMatrixSet tileMatrixSet) {
    for (OperationMetadata link : contents.getInfoFormats()) {
      if (tileMatrixSet.getCrs().getName().equalsIgnoreCase(link.getIdentifier())) {
        return link;
      }
    }
    return null;
  }

  /**
   * Case-insensitive lookup by the level's CRS name, which for the sets built here is the level
   * number as a string such as "3"; returns null when no level matches.
   */
  public static TileMatrix findMatrixById(TileMatrixSet tileMatrixSet, String tileMatrixId) {
    for (TileMatrix tileMatrix : tileMatrixSet.getTileMatrices()) {
      if (tileMatrixId.equalsIgnoreCase(tileMatrix.getCrs().getName())) {
        return tileMatrix;
      }
    }
    return null;
  }

  /**
   * Applying it twice returns the original row; with a matrix height of 4, row 0 becomes 3 and row
   * 3 becomes 0.
   */
  private static long flipRowIndex(long row, long matrixHeight) {
    // 0 must be turned into matrixHeight - 1, 1 into matrixHeight - 2, etc.
    return matrixHeight - row - 1;
  }


  /**
   * This method returns the approximate bounds of the tile in the given row and column index
   * in the given tile matrix in the given reference.
   * Take care in case the given model reference is not equal to the tile matrix model reference!
   * In case they differ, the bounds provided will be different from the actual bounds of
   * the returned tile. In this case, the (approximate) tile bounds in that reference will
   * be returned.
   */
  public static ILcdBounds tileBoundsAt(TileMatrix tileMatrix, ILcdModelReference modelReference, long tileCol, long tileRow) {
    // Uses the same corner swap and per-pixel size as fillTileRange, so indices produced there map
    // back to these bounds.
    double metersPerUnit = metersPerUnit(modelReference);
    boolean latLonOrdering = ModelReferenceUtil.isTopLeftLatitudeFirst(modelReference);

    double x0 = latLonOrdering ? tileMatrix.getTopLeftCorner().getCoordinate(1) : tileMatrix.getTopLeftCorner().getCoordinate(0);
    double y0 = latLonOrdering ? tileMatrix.getTopLeftCorner().getCoordinate(0) : tileMatrix.getTopLeftCorner().getCoordinate(1);

    double resolution = pixelSizeMeters * tileMatrix.getScaleDenominator() / metersPerUnit;
    double tileWidthMeters = resolution * tileMatrix.getTileWidth();
    double tileHeightMeters = resolution * tileMatrix.getTileHeight();

    // Rows count downward from the top-left corner, so the lower edge of row r lies r + 1 tile
    // heights below it. WorldCRS84Quad level 0 in degrees, column 1, row 0: tx0 = -180 + 180 = 0
    // and ty0 = 90 - 180 = -90, giving (0, -90, 180, 180).
    double tx0 = x0 + tileWidthMeters*tileCol;
    double ty0 = y0 - tileHeightMeters*(tileRow+1);

    // Geodetic references get LonLatBounds and others XY bounds, both with the same location,
    // width and height.
    if (ModelReferenceUtil.isGeodeticReference(modelReference)) {
      return new LonLatBounds(tx0, ty0, tileWidthMeters, tileHeightMeters);
    }
    return new TLcdXYBounds(tx0, ty0, tileWidthMeters, tileHeightMeters);
  }

  /**
   * Geodetic references use the fixed metersPerDegree and grid references their own meters per
   * unit. Any other reference, including null (instanceof is false for it), throws
   * IllegalArgumentException.
   */
  public static double metersPerUnit(ILcdModelReference modelReference) {
    if (modelReference instanceof ILcdGeodeticReference) {
      return metersPerDegree;
    }
    if (modelReference instanceof ILcdGridReference) {
      return ((ILcdGridReference) modelReference).getMetersPerUnit();
    }
    throw new IllegalArgumentException("Could not compute meters per unit " +
                                       "for model reference " + modelReference);
  }


  /**
   * Finds a matching tile matrix set for the given contents descriptor.
   *
   * The links of the contents descriptor are checked in order. The first match in a geodetic
   * reference is returned; if there is none, the first match in any other reference is returned.
   * The result holds the tile matrix set and the tile matrix limits set of the matching link.
   */
  public static Pair<TileMatrixSet, TileMatrixLimitsSet> findMatchingSet(ContentsDescriptor contentsDescriptor,
                                                                         List<TileMatrixSet> padded, boolean assumeSquareTiles,
                                                                         double scaleExclusive) {
    // Links are tried in the descriptor's order; scaleExclusive is passed on as the
    // divergent-level threshold.
    List<OperationMetadata> formats = contentsDescriptor.getInfoFormats();
    Pair<TileMatrixSet, TileMatrixLimitsSet> bestmatch = null;

    for (OperationMetadata link : formats) {
      Pair<TileMatrixSet, TileMatrixLimitsSet> matchingSet = findMatchingSetFor(contentsDescriptor, link, padded, assumeSquareTiles, scaleExclusive);
      if (matchingSet != null) {
        // we prefer geodetic service references
        ILcdModelReference serviceReference = toModelReference(matchingSet.getKey());
        if (ModelReferenceUtil.isGeodeticReference(serviceReference)) {
          // geodetic is good, we are done
          return matchingSet;
        } else if (bestmatch == null) {
          // next best thing is the first projected reference that matches
          bestmatch = matchingSet;
        }
      }
    }
    return bestmatch;
  }

  /**
   * Returns the first tile matrix set with the identifier of the given link that is valid for the given
   * contents descriptor.
   *
   * A tile matrix set is valid when its reference can be parsed, when the coverage bounds of the
   * contents descriptor (if any) can be transformed to that reference, and, in case square tiles are
   * assumed, when it has no divergent level (which means that the tile matrices all have the
   * same top left corner, tile dimensions, and regularly halving scales and matrix dimensions).
   */
  public static Pair<TileMatrixSet, TileMatrixLimitsSet> findMatchingSetFor(ContentsDescriptor contentsDescriptor,
                                                                            OperationMetadata link, List<TileMatrixSet> padded,
                                                                            boolean assumeSquareTiles, double divergingLevelThreshold) {
    // Sets are scanned in list order, and identifiers are compared with case-sensitive equals,
    // unlike the case-insensitive lookups elsewhere in this class.
    for (TileMatrixSet tileSet : padded) {
      if (tileSet.getCrs().getName().equals(link.getIdentifier())) {
        ILcdModelReference reference = toModelReference(tileSet);
        if (reference != null) {
          List<ILcdBounds> bounds = getCoverageRects(contentsDescriptor);
          // An empty coverage list accepts any reference; otherwise the union of the WGS84 boxes
          // must transform into the reference without going out of bounds.
          boolean boundsMustMatch = bounds.isEmpty() || projectUnionBounds(bounds, (ILcdGeoReference) reference) != null;
          // The divergence test runs for every candidate, but it decides the outcome only when
          // assumeSquareTiles is true.
          boolean heightMatch = findDivergentLevel(tileSet, divergingLevelThreshold) == 0;
          if (boundsMustMatch && (heightMatch || !assumeSquareTiles)) {
            // The limits come from the link rather than the set, so each link's own tile limits
            // travel with the chosen set.
            return new Pair<TileMatrixSet, TileMatrixLimitsSet>(tileSet, link.getLimits());
          }
        }
      }
    }
    return null;
  }

  /**
   * Computes the union of all resource bounds stored in this coverage's resource descriptor,
   * transformed to the given reference.
   * In case no bounds information is present or the transformation fails, returns null.
   */
  public static ILcdBounds computeCoverageBounds(ContentsDescriptor resourceDescriptor, ILcdGeoReference coverageReference) {
    // Chains getCoverageRects and projectUnionBounds; a descriptor without WGS84 boxes gives null.
    List<ILcdBounds> bounds = getCoverageRects(resourceDescriptor);
    return projectUnionBounds(bounds, coverageReference);
  }

  public static ILcdBounds projectUnionBounds(List<ILcdBounds> bounds, ILcdGeoReference coverageReference) {
    if (bounds.size() > 0) {
      // The boxes are joined in a LonLatBounds; that 2D union is then transformed into 3D bounds,
      // whose getBounds result is returned.
      Editable2DBounds bounds2D = new LonLatBounds();
      for (ILcdBounds bound : bounds) {
        bounds2D.setTo2DUnion(bound);
      }

      // The source is a newly built TLcdGeodeticReference with default settings, matched to the
      // WGS84 boxes gathered by getCoverageRects.
      GeoReferenceTransformation transformation = new GeoReferenceTransformation(new com.luciad.reference.TLcdGeodeticReference(), coverageReference);
      Editable3DBounds bounds3D = new XYZBounds();
      try {
        // An OutOfBoundsException is swallowed and control falls through to return null, which
        // findMatchingSetFor reads as the reference not fitting.
        transformation.transformBounds(bounds2D, bounds3D);
        return bounds3D.getBounds();
      } catch (OutOfBoundsException e) {
        // return null to signal this direction did not work out
      }
    }
    return null;
  }

  public static List<ILcdBounds> getCoverageRects(ContentsDescriptor resourceDescriptor) {
    List<ILcdBounds> bounds = new ArrayList<ILcdBounds>();
    // collect all wgs84 bounds defined in the resource descriptor
    for (WGS84BoundingBox wgs84Bound : resourceDescriptor.getWGS84BoundingBoxes()) {
      Position ll = wgs84Bound.getLowerCorner();
      Position ur = wgs84Bound.getUpperCorner();
      // Absolute differences keep width and height positive even if the corners are reversed,
      // while the location stays the lower corner as given. A box from (-10, 40) to (20, 50)
      // becomes location (-10, 40), width 30, height 10.
      double width = Math.abs(ur.getOrdinate(0) - ll.getOrdinate(0));
      double height = Math.abs(ur.getOrdinate(1) - ll.getOrdinate(1));
      bounds.add(new LonLatBounds(ll.getOrdinate(0), ll.getOrdinate(1), width, height));
    }

    return bounds;
  }

  /**
   * Compares each coarser level with the last level in the list and returns the index just above
   * the first mismatch found while scanning from the end, or 0 when all levels fit. A single-level
   * set returns 0, and an empty one throws IndexOutOfBoundsException at the get below.
   */
  public static int findDivergentLevel(TileMatrixSet tileSet, double divergingLevelThreshold) {
    List<TileMatrix> matrices = tileSet.getTileMatrices();

    // last level, used as reference
    TileMatrix top = matrices.get(matrices.size() - 1);

    // start with the second last level
    for (int i = matrices.size() - 2; i >= 0; i--) {
      TileMatrix tileMatrix = matrices.get(i);
      // Level i is expected to be 2^(size - i - 1) times coarser than the last level, e.g. factor
      // 2 for the second to last.
      int resolutionFactor = 1 << (matrices.size() - i - 1);

      // check resolution scales linearly
      double allowedError = (tileMatrix.getScaleDenominator()) * divergingLevelThreshold;
      if (Math.abs(tileMatrix.getScaleDenominator() - top.getScaleDenominator() * resolutionFactor) > allowedError) {
        return i + 1;
      }

      // Corners are compared with Position equality, so they must compare equal, not just close.
      if (!tileMatrix.getTopLeftCorner().equals(top.getTopLeftCorner())) {
        return i + 1;
      }

      if (tileMatrix.getTileWidth() != top.getTileWidth() || tileMatrix.getTileHeight() != top.getTileHeight()) {
        return i + 1;
      }

      // Matrix sizes are compared with integer division of the last level's size:
      // GoogleMapsCompatible level 0 expects 16777216 / 16777216 = 1 column, and WorldCRS84Quad
      // level 0 expects 33554432 / 16777216 = 2.
      if (tileMatrix.getMatrixWidth() != top.getMatrixWidth() / resolutionFactor ||
          tileMatrix.getMatrixHeight() != top.getMatrixHeight() / resolutionFactor) {
        return i + 1;
      }
    }
    return 0;
  }

  public static ILcdModelReference toModelReference(TileMatrixSet tileSet) {
    try {
      // Parses the service URI text, e.g. urn:ogc:def:crs:EPSG::3395 for the Mercator set; a
      // ParseException gives null, which findMatchingSetFor treats as no match.
      return new ModelReferenceParser().parseModelReference(tileSet.getServiceUri().toString());
    } catch (ParseException e) {
      return null;
    }
  }


  /**
   * List.of returns an unmodifiable list and rejects null elements. Because static fields
   * initialize in declaration order, this field must stay after every set it lists, or class
   * initialization fails with a NullPointerException.
   */
  public static final List<TileMatrixSet> wellKnownSets = List.of(
          WellKnownTileMatrixSets.googleMapsCompatible,
          WellKnownTileMatrixSets.globalCrs84Pixel,
          WellKnownTileMatrixSets.globalCrs84Scale,
          WellKnownTileMatrixSets.worldCrs84Quad,
          WellKnownTileMatrixSets.wgs84,
          WellKnownTileMatrixSets.epsg3395TiledMercator,
          WellKnownTileMatrixSets.nsgArcticNorth,
          WellKnownTileMatrixSets.nsgArcticSouth
  );
}

/*
 * Holds named XPath queries for reading Tile Store descriptor XML. Each query is an XPathQuery
 * built with one shared namespace mapping that binds the prefixes lts and xlink. Callers pick a
 * constant and, from inside this package, take its query through getXPath. Most paths are relative
 * to the descriptor element being read, while the ones that start with // search from the document
 * root.
 */
package com.luciad.fusion.tilestore;

import com.luciad.format.xml.NamespaceMapping;
import com.luciad.format.xml.SimpleNamespaceMapping;
import com.luciad.ogc.xml.xpath.XPathQuery;

public final class TileStoreXPath {

  private final XPathQuery xPath;

  /**
   * This must be filled before the constants below are built. Static initializers run in source
   * order, so moving the static block under them would give each constant a mapping that is still
   * null.
   */
  private static final NamespaceMapping NAMESPACES;

  static {
    NAMESPACES = new SimpleNamespaceMapping();
    NAMESPACES.registerNamespace("http://www.tiles.example/lts/1.1.1", "lts");
    NAMESPACES.registerNamespace("http://www.w3.org/1999/xlink", "xlink");
  }

  /**
   * ID and UPDATE_SEQUENCE select attributes of the current element, whereas NAME and ABSTRACT
   * select child elements in the lts namespace.
   */
  public final static TileStoreXPath ID = new TileStoreXPath("@id", NAMESPACES);
  public final static TileStoreXPath NAME = new TileStoreXPath("lts:Name", NAMESPACES);
  public final static TileStoreXPath ABSTRACT = new TileStoreXPath("lts:Abstract", NAMESPACES);
  public final static TileStoreXPath UPDATE_SEQUENCE = new TileStoreXPath("@updateSequence", NAMESPACES);
  /**
   * Because of the leading //, this matches every lts:Location href in the whole document, not
   * only the ones under the current element.
   */
  public final static TileStoreXPath LOCATION_HREF = new TileStoreXPath("//lts:Location/@xlink:href", NAMESPACES);
  /**
   * It has the same query text as BOUNDING_BOX_ANYWHERE, so the two constants select the same
   * nodes.
   */
  public final static TileStoreXPath BOUNDING_BOX = new TileStoreXPath("//lts:BoundingBox", NAMESPACES);

  // Raster coverage descriptor xpath
  public final static TileStoreXPath RASTER_LOCATION_HREF = new TileStoreXPath("lts:RasterAssetPart/lts:Location/@xlink:href", NAMESPACES);
  /**
   * These paths step through an lts:RasterAssetPart child first, so they only match when read
   * relative to the element that holds the raster part.
   */
  public final static TileStoreXPath RASTER_BOUNDING_BOX = new TileStoreXPath("lts:RasterAssetPart/lts:BoundingBox", NAMESPACES);
  @Deprecated
  public final static TileStoreXPath RASTER_PIXEL_DENSITY = new TileStoreXPath("lts:RasterAssetPart/lts:PixelDensity", NAMESPACES);
  /**
   * x and y are two attributes of one Resolution element, so reading both takes two queries.
   */
  public final static TileStoreXPath RASTER_RESOLUTION_X = new TileStoreXPath("lts:RasterAssetPart/lts:Resolution/@x", NAMESPACES);
  public final static TileStoreXPath RASTER_RESOLUTION_Y = new TileStoreXPath("lts:RasterAssetPart/lts:Resolution/@y", NAMESPACES);
  public final static TileStoreXPath RASTER_PARAMETER_ID = new TileStoreXPath("lts:RasterAssetPart/lts:Parameter/lts:Id", NAMESPACES);
  public final static TileStoreXPath RASTER_PARAMETER_NAME = new TileStoreXPath("lts:RasterAssetPart/lts:Parameter/lts:Name", NAMESPACES);

  // Vector coverage descriptor xpath
  public final static TileStoreXPath VECTOR_LOCATION_HREF = new TileStoreXPath("lts:VectorAssetPart/lts:Location/@xlink:href", NAMESPACES);
  /**
   * These mirror the raster paths but go through lts:VectorAssetPart, which carries a
   * ScaleDenominator where the raster part has a resolution.
   */
  public final static TileStoreXPath VECTOR_BOUNDING_BOX = new TileStoreXPath("lts:VectorAssetPart/lts:BoundingBox", NAMESPACES);
  public final static TileStoreXPath VECTOR_SCALE_DENOMINATOR = new TileStoreXPath("lts:VectorAssetPart/lts:ScaleDenominator", NAMESPACES);


  // Tile set descriptor xpath
  public final static TileStoreXPath LEVEL0_ROW_COUNT = new TileStoreXPath("lts:Level0RowCount", NAMESPACES);
  public final static TileStoreXPath LEVEL0_COLUMN_COUNT = new TileStoreXPath("lts:Level0ColumnCount", NAMESPACES);

  // Tile pyramid descriptor xpath
  public final static TileStoreXPath FORMAT = new TileStoreXPath("lts:Format", NAMESPACES);
  public final static TileStoreXPath ASSET_INFO_ID = new TileStoreXPath("lts:AssetInfo/lts:Id", NAMESPACES);
  public final static TileStoreXPath TILE_WIDTH = new TileStoreXPath("lts:TileWidth", NAMESPACES);
  public final static TileStoreXPath TILE_HEIGHT = new TileStoreXPath("lts:TileHeight", NAMESPACES);
  public final static TileStoreXPath PARAMETER_ID = new TileStoreXPath("lts:Parameter/lts:Id", NAMESPACES);
  public final static TileStoreXPath MAX_LEVEL = new TileStoreXPath("lts:MaxLevel", NAMESPACES);

  // Wildcard descriptor xpath
  public final static TileStoreXPath TYPE = new TileStoreXPath("lts:Type", NAMESPACES);
  public final static TileStoreXPath GEO_REFERENCE = new TileStoreXPath("lts:GeoReference", NAMESPACES);
  public final static TileStoreXPath BOUNDING_BOX_ANYWHERE = new TileStoreXPath("//lts:BoundingBox", NAMESPACES);
  public final static TileStoreXPath RESOURCE_ID = new TileStoreXPath("lts:ResourceId", NAMESPACES);
  public final static TileStoreXPath KEYWORD = new TileStoreXPath("lts:Keyword", NAMESPACES);
  public final static TileStoreXPath RASTER_SAMPLING_MODE = new TileStoreXPath("lts:RasterAssetPart/lts:SamplingMode", NAMESPACES);

  /**
   * Any prefix in the query string has to be registered in nsContext, or the query cannot resolve
   * it.
   */
  public TileStoreXPath(String aQueryString, NamespaceMapping nsContext) {
    xPath = new XPathQuery(aQueryString, nsContext);
  }

  /**
   * This is package-private, so code outside this package can hold the constants but cannot run
   * them.
   */
  final XPathQuery getXPath() {
    return this.xPath;
  }

  @Override
  public String toString() {
    return this.xPath.toString();
  }

}

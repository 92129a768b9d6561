package com.luciad.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.client.gxy.WmtsGxyTileLocator;
import com.luciad.internal.ogc.wmts.client.raster.RasterTileLocator;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Map;

/**
 * This class bundles all information describing a WMTS tile request.
 */
public final class TileRequest {

  /**
   * Creates a tile request for the tile of the given Gxy layer at the given location of a Gxy
   * view.
   *
   * @param aGxyView the Gxy view from which to find matching tile request information.
   * @param aLayer the Gxy layer in the view from which to find matching tile request information.
   * @param aX the x-coordinate of the location in the view, in pixels.
   * @param aY the y-coordinate of the location in the view, in pixels.
   * @return an instance of TileRequest for the requested tile.
   */
  public static TileRequest createForGxy(
      ILcdGXYView aGxyView,
      ILcdGXYLayer aLayer,
      int aX,
      int aY) {

    // The locator calls the constructor reference with the resolved request values.
    WmtsGxyTileLocator locator = new WmtsGxyTileLocator();
    return locator.locateTile(aGxyView, aLayer, aX, aY, TileRequest::new);
  }

  /**
   * Creates a tile request for the tile of the given Lightspeed layer at the given location of a
   * Lightspeed view.
   *
   * @param aLightspeedView the Lightspeed view from which to find matching tile request
   * information.
   * @param aLayer the Lightspeed layer in the view from which to find matching tile request
   * information.
   * @param aX the x-coordinate of the location in the view, in pixels.
   * @param aY the y-coordinate of the location in the view, in pixels.
   * @return an instance of TileRequest for the requested tile.
   */
  public static TileRequest createForLightspeed(
      ILspView aLightspeedView,
      ILspLayer aLayer,
      int aX,
      int aY) {

    // The location is in logical pixels and is scaled to device pixels. For example, 256 at
    // a DPI scale of 1.5 becomes 384.
    double dpiScale = aLightspeedView.getDPIScale();
    int x = (int) Math.round(aX * dpiScale);
    int y = (int) Math.round(aY * dpiScale);

    RasterTileLocator locator = new RasterTileLocator();
    return locator.locateTile(aLightspeedView, aLayer, x, y, TileRequest::new);
  }

  private final String layer;
  private final String style;
  private final String tileMatrixSet;
  private final String tileMatrix;
  private final long tileCol;
  private final long tileRow;
  private final String format;
  /**
   * Stored as passed in, without a copy.
   */
  private final Map<String, String> dimensions;
  private final int width;
  private final int height;
  private final String infoFormat;

  /**
   * Constructs a {@link TileRequest} object using the provided parameters.
   */
  TileRequest(
      String aLayer,
      String aStyle,
      String aTileMatrixSet,
      String aTileMatrix,
      long aTileRow,
      long aTileCol,
      String aFormat,
      Map<String, String> aDimensions,
      int aWidth,
      int aHeight,
      String aInfoFormat) {

    this.layer = aLayer;
    this.style = aStyle;
    this.tileMatrixSet = aTileMatrixSet;
    this.tileMatrix = aTileMatrix;
    this.tileCol = aTileCol;
    this.tileRow = aTileRow;
    this.format = aFormat;
    // Stores the caller's map directly, so later changes to that map show through getDimensions.
    this.dimensions = aDimensions;
    this.width = aWidth;
    this.height = aHeight;
    this.infoFormat = aInfoFormat;
  }

  public String getLayer() {
    return layer;
  }

  public String getStyle() {
    return style;
  }

  public String getTileMatrixSet() {
    return tileMatrixSet;
  }

  public String getTileMatrix() {
    return tileMatrix;
  }

  public long getTileCol() {
    return tileCol;
  }

  public long getTileRow() {
    return tileRow;
  }

  public String getFormat() {
    return format;
  }

  /**
   * Returns the stored map itself, not a copy.
   */
  public Map<String, String> getDimensions() {
    return dimensions;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public String getInfoFormat() {
    return infoFormat;
  }

}

package com.luciad.format.raster;

import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.logging.ILcdLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups CADRG frames into rasters, one per scale. With multilevel rasters enabled, these are
 * wrapped into a single multilevel raster.
 */
abstract class ALcdCADRGRasterFactory {

  private final boolean createMultilevelRasters;

  /**
   * The utilities object that logs warnings and errors.
   */
  private ILcdLogger fLogger;

  protected ALcdCADRGRasterFactory(boolean aCreateMultilevelRasters) {
    createMultilevelRasters = aCreateMultilevelRasters;
  }

  /**
   * @param aFrameInfos a map that contains, for each zone, frame information
   *                    for each unique scale within that zone (i.e. the
   *                    keys of the main map are zone numbers, and the keys of the
   *                    embedded maps are scale denominators). Map values are
   *                    lists of {@link ALcdCADRGFrameInfo} objects.
   */
  public List createRaster(Map<Integer, Map<Integer, List<ALcdCADRGFrameInfo>>> aFrameInfos) throws IOException {
    // There should only be one zone present in the frames objects.
    Iterator iterator = aFrameInfos.entrySet().iterator();
    // Only the first zone entry is used, and any other zones in the map are ignored.
    if (iterator.hasNext()) {
      Map.Entry<Integer, Map<Integer, List<ALcdCADRGFrameInfo>>> zoneEntry = (Map.Entry<Integer, Map<Integer, List<ALcdCADRGFrameInfo>>>) iterator.next();
      // This list is used to collect all uncombined rasters of each scale.
      List<ILcdRaster> rasters = new ArrayList<ILcdRaster>();

      // The combined bounds of all rasters.
      TLcdLonLatBounds combinedRasterBounds = null;

      // We loop over the map that maps each scale denominator to frame info.
      // For each scale, all frames are grouped together in a single raster.
      for (Map.Entry<Integer, List<ALcdCADRGFrameInfo>> scaleEntry : zoneEntry.getValue().entrySet()) {
        // Hold on to the min/max row and column, and the corresponding
        // geographic coordinates.
        int min_row = Integer.MAX_VALUE;
        int max_row = Integer.MIN_VALUE;
        int min_col = Integer.MAX_VALUE;
        int max_col = Integer.MIN_VALUE;
        // These bounds are only valid once a frame has been seen; an empty frame list leaves min
        // greater than max and is skipped below.
        double min_lon = 0.0;
        double min_lat = 0.0;
        double max_lon = 0.0;
        double max_lat = 0.0;
        // Find the extent of the raster in frames and degrees.
        for (ALcdCADRGFrameInfo frameInfo : scaleEntry.getValue()) {
          if (frameInfo.getRow() > max_row) {
            max_row = frameInfo.getRow();
            // The latitude and longitude come from the frame that sets the row or column extreme,
            // which assumes every frame in a scale has the same size.
            max_lat = frameInfo.getLat() + frameInfo.getHeight();
          }

          if (frameInfo.getRow() < min_row) {
            min_row = frameInfo.getRow();
            min_lat = frameInfo.getLat();
          }

          if (frameInfo.getColumn() > max_col) {
            max_col = frameInfo.getColumn();
            max_lon = frameInfo.getLon() + frameInfo.getWidth();
          }

          if (frameInfo.getColumn() < min_col) {
            min_col = frameInfo.getColumn();
            min_lon = frameInfo.getLon();
          }
        }

        // Error check for correct row/col values.
        if (min_row > max_row || min_col > max_col) {
          // An empty frame list for a scale contributes no raster and no bounds.
          continue;
        }

        // Create a 2D matrix of tiles.
        int row_count = max_row - min_row + 1;
        int col_count = max_col - min_col + 1;
        ILcdTile[][] tiles = new ILcdTile[row_count][col_count];

        // Put the tiles in the matrix.
        // Frame rows count from bottom to top, the matrix rows from top to bottom.
        for (ALcdCADRGFrameInfo frameInfo : scaleEntry.getValue()) {
          // Swap the rows
          try {
            // Frame rows count from south to north, but matrix row 0 is the top. For example, with
            // min_row 2 and max_row 4, frame row 4 goes to matrix row 0.
            tiles[row_count - 1 - frameInfo.getRow() + min_row][frameInfo.getColumn() - min_col] = createTile(frameInfo);
          } catch (IOException e) {
            // In case creating the tile object fails log a warning, but don't fail the whole process.
            if (fLogger != null) {
              // With no logger set, a failed tile is dropped silently and is filled with the empty
              // tile below.
              fLogger.warn("Failed to create CADRG tile", e);
            }
          }
        }

        // Create an empty tile object
        ILcdTile empty_tile = createEmptyTile();

        // and place it for each empty element in the input data.
        for (int row = 0; row < row_count; row++) {
          for (int col = 0; col < col_count; col++) {
            if (tiles[row][col] == null) {
              tiles[row][col] = empty_tile;
            }
          }
        }

        // Make the raster bounds.
        TLcdLonLatBounds bounds =
            new TLcdLonLatBounds(min_lon, min_lat, max_lon - min_lon, max_lat - min_lat);

        // Create it.
        rasters.add(createRasterFromTiles(bounds, tiles, scaleEntry.getValue().get(0)));

        if (combinedRasterBounds == null) {
          combinedRasterBounds = new TLcdLonLatBounds(bounds);
        } else {
          // Extends the bounds in place, which is safe because the first bounds were copied when
          // this object was created.
          combinedRasterBounds.setTo2DUnion(bounds);
        }
      }

      // If every scale was skipped, this builds a multilevel raster from an empty array with null
      // bounds.
      if (createMultilevelRasters) {
        // Prepare to wrap everything into a multi-level raster.
        ILcdRaster[] rastersArray = new ILcdRaster[rasters.size()];
        for (int index = 0; index < rasters.size(); index++) {
          // The rasters are added in reverse of the map's iteration order; that order only means
          // something if the inner map is sorted by scale.
          rastersArray[index] = rasters.get(rasters.size() - index - 1);
        }


        // Create the multi-level raster.
        TLcdMultilevelRaster multilevelRaster = new TLcdMultilevelRaster(combinedRasterBounds,
                                                                         rastersArray);
        // Return it as the only raster.
        return Collections.singletonList(multilevelRaster);
      } else {
        // Just return everything as it is.
        return rasters;
      }
    }

    // No zones present.
    return Collections.emptyList();
  }

  /**
   * Creates a tile that contains the data in the frame specified by the frame info object.
   *
   * @param aFrameInfo the frame info object that contains the location of the frame's data and other meta-data.
   * @return a tile that contains the frame data. This method should not return <code>null</code>
   * @throws IOException in case the tile could not be created.
   */
  protected abstract ILcdTile createTile(ALcdCADRGFrameInfo aFrameInfo) throws IOException;

  /**
   * Creates a tile that will be used as a placeholder for frames that don't have any data.
   *
   * @return an empty tile. This method should never return <code>null</code>.
   */
  protected abstract ILcdTile createEmptyTile();

  /**
   * Sets the logger that will be used to log warnings, e.g. when
   * a tile cannot be created.
   */
  public final void setLogger(ILcdLogger aLogger) {
    fLogger = aLogger;
  }

  /**
   * Returns the logger that is used by the raster factory to log warnings and errors.
   */
  protected final ILcdLogger getLogger() {
    return fLogger;
  }

  /**
   * Creates a raster from all frames contained in a single data series, and within that data series a specific scale.
   * The geographical area covered by the un-clipped raster should be equal to <code>aBounds</code>.
   * The <code>aTiles</code> matrix contains tiles that should be used as the contents of the returned ILcdRaster object. The top left
   * element in the <code>aTiles</code> matrix should usually correspond with the top left corner of <code>aBounds</code>.
   * All tiles in the matrix are of the same size and have the same kind of ILcdTile object. <code>aTypicalFrameInfo</code> gives you access
   * to additional meta-data for all frames contained within the data series.
   *
   * @param aBounds           the area that the raster object should cover.
   * @param aTiles            a matrix with the raster frame contents.
   * @param aTypicalFrameInfo a single frame of this data series. The meta-data should be the same in all frames.
   * @return a raster object covering the given area and with the given set of raster frames.
   */
  protected abstract ILcdRaster createRasterFromTiles(TLcdLonLatBounds aBounds,
                                                      ILcdTile[][] aTiles,
                                                      ALcdCADRGFrameInfo aTypicalFrameInfo);
}

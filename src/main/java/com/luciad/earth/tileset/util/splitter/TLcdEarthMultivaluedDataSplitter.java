package com.luciad.earth.tileset.util.splitter;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.datatype.TLcdEarthMultivaluedData;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

import java.io.IOException;

/**
 * An {@code ILcdEarthTileSplitter} implementation for splitting tiles with multivalued data. To split a tile, bilinear
 * interpolation is used. This splitter is therefore not suitable to split tiles in which points
 * with no data values are present. This splitter only works with {@code TLcdEarthMultivaluedData} as
 * it requires the data to be filled when creating a sub-tile instance.
 *
 * @see TLcdEarthMultivaluedData
 */
public class TLcdEarthMultivaluedDataSplitter extends ALcdEarthTileSplitter {

  /**
   * The output keeps the source resolution: every pixel of the sub-tile is resampled from a
   * 1/2^delta region of the source.
   */
  @Override
  public Object getSubTileData(Object aData, int aLevelDelta, int aSubTileX, int aSubTileY) throws IOException {
    // Any data of another type fails here with a ClassCastException.
    TLcdEarthMultivaluedData oldData = (TLcdEarthMultivaluedData) aData;
    int nbParameters = oldData.getParameterCount();

    // The parent's min/max values are reused unchanged, so they may be wider than the range the
    // sub-tile actually holds.
    Double[][] minmax = oldData.getMinMaxValues();

    int oldWidth = oldData.getWidth();
    int oldHeight = oldData.getHeight();

    // Calculate the number of sub-tiles along one direction.
    final int numSubTiles = 1 << aLevelDelta;

    // The output has the same width and height as the input.
    double[][] multivalues = new double[nbParameters][oldWidth * oldHeight];

    for (int j = 0; j < oldHeight; ++j) {
      for (int i = 0; i < oldWidth; ++i) {
        // Calculate the old location of the new pixel
        double oldX = (aSubTileX * oldWidth + i + 0.5) / numSubTiles - 0.5;
        double oldY = (aSubTileY * oldHeight + j + 0.5) / numSubTiles - 0.5;
        // Adding 1 before truncation makes the cast act as a floor for oldX down to -1. With -0.25
        // this gives prev=0, next=-1.
        int prevX = (int) (oldX + 1.);
        int prevY = (int) (oldY + 1.);
        int nextX = prevX - 1;
        int nextY = prevY - 1;

        // The offsets are the bilinear weights and are computed before clamping, so edge pixels
        // still get weights in [0, 1].
        double offsetNextX = oldX - nextX;
        double offsetNextY = oldY - nextY;

        double offsetPrevX = 1. - offsetNextX;
        double offsetPrevY = 1. - offsetNextY;

        // Make sure next is inside the data.
        nextX = Math.max(0, nextX);
        nextY = Math.max(0, nextY);

        // Make sure prev is inside the data.
        prevX = Math.min(oldWidth - 1, prevX);
        prevY = Math.min(oldHeight - 1, prevY);

        // Calculate the interpolated value for each parameter
        for (int p = 0; p < nbParameters; p++) {
          double nextXnextY = oldData.getValueAt(p, nextX, nextY);
          double prevXnextY = oldData.getValueAt(p, prevX, nextY);
          double nextXprevY = oldData.getValueAt(p, nextX, prevY);
          double prevXprevY = oldData.getValueAt(p, prevX, prevY);

          // This is the standard bilinear blend: each corner is weighted by its distance to the
          // opposite corner, and the four weights sum to 1.
          multivalues[p][i + j * oldWidth] = nextXnextY * offsetPrevX * offsetPrevY
                  + prevXnextY * offsetNextX * offsetPrevY
                  + nextXprevY * offsetPrevX * offsetNextY
                  + prevXprevY * offsetNextX * offsetNextY;
        }
      }
    }
    // The returned data is built through a hook so subclasses can produce a specialized type.
    return newMultivaluedData(multivalues, oldWidth, oldHeight, minmax);
  }

  /**
   * Creates a new multivalued data object. This method can be overridden
   * in order to add extra information to the newly created data if needed.
   *
   * @param aMultivalues Array containing the multivalues of the new sub-tile for the different parameters.
   * @param aWidth       Width of the sub-tile.
   * @param aHeight      Height of the sub-tile.
   * @param aMinMax      Array containing the minimum and maximum values of the original tile.
   * @return A new multivalued data object.
   */
  protected TLcdEarthMultivaluedData newMultivaluedData(double[][] aMultivalues, int aWidth, int aHeight, Double[][] aMinMax) {
    // The min/max values come from the parent tile.
    return new TLcdEarthMultivaluedData(aMultivalues, aWidth, aHeight, aMinMax);
  }

  @Override
  protected ILcd3DEditableBounds getSubTileBounds(ALcdEarthTile aTile, int aLevelDelta, int aSubTileX, int aSubTileY, Object aSubTileData) {
    return TLinEarthTileSetUtil.getSubTileBoundsForRasterTile(aTile, aLevelDelta, aSubTileX, aSubTileY);
  }

  @Override
  public TLcdEarthTileFormat getDataFormat() {
    return TLinEarthTileSetUtil.MULTIVALUED_FORMAT;
  }
}

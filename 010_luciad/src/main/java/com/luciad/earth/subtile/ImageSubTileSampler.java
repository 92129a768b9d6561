/*
 * Cuts one block out of a tile image by scaling the whole image up lodw times and drawing it,
 * shifted, into a small bitmap, so each result pixel takes a scaled source value.
 */
package com.luciad.earth.subtile;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.internal.earth.coverage.CoverageLookup;
import com.luciad.shape.shape3D.ModelShape;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A rudimentary sub tile sampler, using nearest neigbourhood instead of more fancy techniques.
 *
 */
public class ImageSubTileSampler extends AbstractSubTileSource {

  @Override
  public Object sample(Object aSource, int aSubTileLevel, int aSubTileU, int aSubTileV) throws IOException {

    BufferedImage source = (BufferedImage) aSource;
    // Four colour components keep alpha; anything else is drawn without it.
    int type = source.getColorModel().getNumComponents() == 4 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_3BYTE_BGR;

    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    int lodw = 1 << aSubTileLevel;

    // Rounded and at least 1: a width of 256 at level 2 (lodw 4) gives 64.
    int resultWidth = Math.max(1, (int) ((double) sourceWidth / lodw + 0.5));
    int resultHeight = Math.max(1, (int) ((double) sourceHeight / lodw + 0.5));

    BufferedImage subTileBitmap = new BufferedImage(resultWidth, resultHeight, type);
    Graphics gg = subTileBitmap.createGraphics();

    int dx = -resultWidth * aSubTileU;
    // V is flipped because image rows run downward: the highest V has offset 0 and so takes the
    // top rows.
    int dy = -resultHeight * (lodw - 1 - aSubTileV);

    gg.drawImage(source, dx, dy, resultWidth * lodw, resultHeight * lodw, null);
    gg.dispose();

    return subTileBitmap;
  }

  @Override
  protected ModelShape getSubTileBounds(Tile aTile, int aSubTileLevel, int aRequestedTileU, int aRequestedTileV, Object aSubTileData) {
    return CoverageLookup.computeSubTileBounds(aTile, aSubTileLevel, aRequestedTileU, aRequestedTileV);
  }

  @Override
  public TileDescriptor getSampleType() {
    return new TileDescriptor(BufferedImage.class);
  }
}

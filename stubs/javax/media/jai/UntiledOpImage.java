/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

/**
 * An image computed as a whole, in one tile, from the whole of its sources.
 */
public abstract class UntiledOpImage extends OpImage {

  public UntiledOpImage(Vector aSources, Map aConfiguration, ImageLayout aLayout) {
    super(aSources, untiled(aLayout, aSources), aConfiguration, true);
  }

  public UntiledOpImage(RenderedImage aSource, Map aConfiguration, ImageLayout aLayout) {
    this(vectorize(aSource), aConfiguration, aLayout);
  }

  private static ImageLayout untiled(ImageLayout aLayout, Vector aSources) {
    ImageLayout layout = layoutWithDefaults(aLayout, aSources);
    layout.setTileGridXOffset(layout.getMinX(null));
    layout.setTileGridYOffset(layout.getMinY(null));
    layout.setTileWidth(layout.getWidth(null));
    layout.setTileHeight(layout.getHeight(null));
    return layout;
  }

  @Override
  public Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex) {
    return getBounds();
  }

  @Override
  public Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex) {
    return getSourceImage(aSourceIndex).getBounds();
  }

  @Override
  public Raster computeTile(int aTileX, int aTileY) {
    WritableRaster dest = createTile(aTileX, aTileY);
    Raster[] rasters = new Raster[getNumSources()];
    for (int i = 0; i < rasters.length; i++) {
      rasters[i] = getSourceImage(i).getData();
    }
    computeImage(rasters, dest, getBounds());
    return dest;
  }

  protected abstract void computeImage(Raster[] aSources, WritableRaster aDest, Rectangle aDestRect);
}

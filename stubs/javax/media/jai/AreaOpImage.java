/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;

/**
 * An image whose pixels are computed from a neighbourhood around the same place in the source;
 * beyond the source edges the border extender gives the values.
 */
public abstract class AreaOpImage extends OpImage {

  protected int leftPadding;
  protected int rightPadding;
  protected int topPadding;
  protected int bottomPadding;
  protected BorderExtender extender;

  public AreaOpImage(RenderedImage aSource, ImageLayout aLayout, Map aConfiguration, boolean aCobbleSources,
                     BorderExtender aExtender, int aLeftPadding, int aRightPadding, int aTopPadding, int aBottomPadding) {
    // The layout is passed on unchanged. Without a border extender, JAI shrinks the destination
    // bounds by the padding, while here computeTile only computes the part of a tile whose whole
    // neighbourhood lies in the source.
    super(vectorize(aSource), aLayout, aConfiguration, aCobbleSources);
    extender = aExtender;
    leftPadding = aLeftPadding;
    rightPadding = aRightPadding;
    topPadding = aTopPadding;
    bottomPadding = aBottomPadding;
  }

  @Override
  public Rectangle mapSourceRect(Rectangle aSourceRect, int aSourceIndex) {
    return new Rectangle(aSourceRect.x + leftPadding, aSourceRect.y + topPadding,
                         aSourceRect.width - leftPadding - rightPadding, aSourceRect.height - topPadding - bottomPadding);
  }

  @Override
  public Rectangle mapDestRect(Rectangle aDestRect, int aSourceIndex) {
    return new Rectangle(aDestRect.x - leftPadding, aDestRect.y - topPadding,
                         aDestRect.width + leftPadding + rightPadding, aDestRect.height + topPadding + bottomPadding);
  }

  @Override
  public Raster computeTile(int aTileX, int aTileY) {
    WritableRaster dest = createTile(aTileX, aTileY);
    Rectangle destRect = getTileRect(aTileX, aTileY);
    PlanarImage source = getSourceImage(0);
    Rectangle needed = mapDestRect(destRect, 0);
    Raster sourceRaster;
    if (extender != null) {
      WritableRaster extended = Raster.createWritableRaster(
          source.getSampleModel().createCompatibleSampleModel(needed.width, needed.height), new Point(needed.x, needed.y));
      source.copyData(extended);
      extender.extend(extended, source);
      sourceRaster = extended;
    } else {
      Rectangle available = needed.intersection(source.getBounds());
      destRect = mapSourceRect(available, 0).intersection(destRect);
      sourceRaster = source.getData(available);
    }
    if (!destRect.isEmpty()) {
      computeRect(new Raster[]{sourceRaster}, dest, destRect);
    }
    return dest;
  }
}

/*
 * Builds an image pyramid restricted to a clip area. clipTo clips each level through ClippedLevel
 * and pairs the resulting list with a copy of the source pyramid descriptor. That copy's bounds
 * are the intersection of the clip bounds and the source bounds. Instances come only from clipTo,
 * and the level list is never exposed for change.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.ImageConfiguration;
import com.luciad.band.ImagePyramid;
import com.luciad.band.MosaicImage;
import com.luciad.band.PyramidDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ClippedImageSet extends ImagePyramid {

  private final List<MosaicImage> images;
  private final PyramidDescriptor configuration;

  private ClippedImageSet(List<MosaicImage> images, PyramidDescriptor configuration) {
    this.images = images;
    this.configuration = configuration;
  }

  @Override
  public MosaicImage getLevel2(int i) {
    // i must lie between 0 and the level count minus one; otherwise List.get throws.
    return images.get(i);
  }

  @Override
  public PyramidDescriptor getPyramidDescriptor() {
    return configuration;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires exactly the same class, then compares the level list element by element and the
    // descriptor.
    if (o == null || getClass() != o.getClass()) return false;
    ClippedImageSet that = (ClippedImageSet) o;
    return images.equals(that.images) && configuration.equals(that.configuration);
  }

  @Override
  public int hashCode() {
    return Objects.hash(images, configuration);
  }

  /**
   * Clips every level and the bounds of the given image set to the given bounds.
   */
  public static ImagePyramid clipTo(ImagePyramid mosaic, ILcdBounds clipBounds) {
    // The level count is read from the source descriptor, so the result keeps the same number of
    // levels in the same order.
    List<MosaicImage> images = new ArrayList<>(mosaic.getPyramidDescriptor().getLevelCount());
    for (int i = 0; i < mosaic.getPyramidDescriptor().getLevelCount(); i++) {
      images.add(ClippedLevel.clipLevel(mosaic.getLevel2(i), clipBounds));
    }
    // Works on a 2D editable clone of the clip bounds, then narrows it to the overlap with the
    // source bounds.
    ILcd2DEditableBounds newBounds = clipBounds.cloneAs2DEditableBounds();
    newBounds.setTo2DIntersection(mosaic.getBounds());
    return new ClippedImageSet(images, mosaic.getPyramidDescriptor().toBuilder()
                                               .setBounds(newBounds).build());
  }

  @Override
  public ImageConfiguration getDescriptor() {
    return getPyramidDescriptor();
  }

}

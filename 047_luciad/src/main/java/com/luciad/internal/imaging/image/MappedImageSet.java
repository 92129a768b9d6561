/*
 * Applies one operator chain to every level of a source pyramid, all at once in the constructor,
 * and serves the results by index. The descriptor copies reference, bounds, level count and kind
 * from the source and takes its semantics from the transformed level 0.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.ImagePyramid;
import com.luciad.band.MosaicImage;
import com.luciad.band.PyramidDescriptor;
import com.luciad.imaging.ops.ImageOperatorChain;

public class MappedImageSet extends ImageSet {
  private final ImagePyramid sourceSet;
  private final ImageOperatorChain transform;
  private final MosaicImage[] images;
  private final int cachedHash;

  public MappedImageSet(ImagePyramid sourceSet, ImageOperatorChain transform) {
    // Level 0 is transformed here only to read its semantics, and again in the loop below, so the
    // chain runs on it twice.
    super(
        PyramidDescriptor.builder()
            .setSemantics(transform.apply(sourceSet.getLevel2(0)).getDescriptor().getSemantics())
            .setModelReference(sourceSet.getPyramidDescriptor().getModelReference())
            .setBounds(sourceSet.getBounds())
            .setLevelCount(sourceSet.getPyramidDescriptor().getLevelCount())
            .setKind(sourceSet.getPyramidDescriptor().getKind())
            .build()
    );
    this.sourceSet = sourceSet;
    this.transform = transform;
    this.images = new MosaicImage[sourceSet.getPyramidDescriptor().getLevelCount()];
    for (int i = 0; i < images.length; i++) {
      // The cast requires the chain to return a MosaicImage for a mosaic input; any other result
      // throws ClassCastException.
      this.images[i] = (MosaicImage) transform.apply(sourceSet.getLevel2(i));
    }
    this.cachedHash = computeHashCode();
  }

  @Override
  public MosaicImage getLevel2(int level) {
    // level must lie between 0 and the level count minus one; otherwise
    // ArrayIndexOutOfBoundsException is thrown.
    return this.images[level];
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MappedImageSet)) return false;

    MappedImageSet that = (MappedImageSet) o;

    // super.equals compares the descriptors first; the cached hash then rejects most remaining
    // mismatches before source and transform are compared.
    if (!super.equals(o)) return false;
    if (this.cachedHash != that.cachedHash) return false;

    if (this.transform != null ? !this.transform.equals(that.transform) : that.transform != null) return false;
    if (this.sourceSet != null ? !this.sourceSet.equals(that.sourceSet) : that.sourceSet != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    // Folds in the descriptor hash from ImageSet, then source and transform, the same fields that
    // equals compares.
    int result = super.hashCode();
    result = 31 * result + (sourceSet != null ? sourceSet.hashCode() : 0);
    result = 31 * result + (transform != null ? transform.hashCode() : 0);
    return result;
  }
}

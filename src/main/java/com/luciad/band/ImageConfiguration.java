package com.luciad.band;

import com.luciad.internal.util.collections.ListUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 * The base class for all image metadata classes. Provides access to the band semantics,
 * the model reference and the bounds of an image.
 *
 * <p>Instances are immutable and are created using the corresponding {@link DescriptorBuilder} class.</p>
 */
public abstract class ImageConfiguration {

  final List<BandSemantics> semantics;
  final ILcdModelReference modelReference;
  private final ILcdBounds bounds;

  private final int hash;

  /**
   * Semantics and bounds are required. The model reference may stay null.
   */
  ImageConfiguration(DescriptorBuilder builder) {
    if (null == builder.semantics) {
      throw new IllegalStateException("Image semantics has not been specified");
    }
    if (null == builder.fBounds) {
      throw new IllegalArgumentException("Image Bounds have not been specified");
    }
    this.semantics = builder.semantics;
    this.modelReference = builder.modelReference;
    this.bounds = builder.fBounds;

    // The hash is computed once here, which relies on semantics, model reference and bounds being
    // final fields.
    this.hash = computeHash();
  }

  /**
   * Returns the band semantics for the image data. This list is guaranteed to be non-null.
   *
   * @return the band semantics for the image data
   */
  public List<BandSemantics> getSemantics() {
    return semantics;
  }

  /**
   * Returns the {@link ILcdModelReference} of this image, or {@code null} if it has none.
   *
   * @return this image's model reference, if any.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
  
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ImageConfiguration)) {
      return false;
    }

    ImageConfiguration other = (ImageConfiguration) o;
    // Different cached hashes rule out equality cheaply before any field is compared.
    if (hash != other.hash) {
      return false;
    }
    if (bounds != null ? !bounds.equals(other.bounds) : other.bounds != null) {
      return false;
    }
    if (modelReference != null ? !modelReference.equals(other.modelReference) : other.modelReference != null) {
      return false;
    }
    if (!ListUtil.listsEqual(getSemantics(), other.getSemantics())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  /**
   * Combines the three fields with the usual multiply-by-31 scheme. Subclasses extend it by
   * starting from super.hashCode().
   */
  private int computeHash() {
    int result = semantics != null ? semantics.hashCode() : 0;
    result = 31 * result + (modelReference != null ? modelReference.hashCode() : 0);
    result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
    return result;
  }
}

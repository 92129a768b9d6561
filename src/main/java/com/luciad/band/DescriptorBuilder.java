package com.luciad.band;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.List;

/**
 *
 * This builder base class holds a set of image metadata properties, which can be set using the {@code set<Param>(<value>)} methods.
 *
 * The sub-classes build the metadata objects for the different image types.
 *
 */
public abstract class DescriptorBuilder<B extends DescriptorBuilder> {

  List<? extends BandSemantics> semantics;
  ILcdModelReference modelReference;
  ILcdBounds fBounds;

  DescriptorBuilder() {
  }

  /**
   * Bounds are cloned so the new builder does not share them with the source. The semantics list
   * is reused as is.
   */
  DescriptorBuilder(ImageConfiguration source) {
    semantics = source.semantics;
    modelReference = source.modelReference;
    fBounds = source.getBounds() == null ? null : (ILcdBounds) source.getBounds().clone();
  }

  /**
   * Produces the image descriptor with the current values configured on this builder.
   *
   * @return a descriptor
   * @throws IllegalStateException if values are missing
   */
  public abstract ImageConfiguration build();

  /**
   * Sets the band semantics.
   *
   * @param value the band semantics
   * @return this builder
   */
  public B setSemantics(List<? extends BandSemantics> value) {
    // The unchecked cast returns the concrete builder type, so setter calls can be chained without
    // casting.
    this.semantics = value;
    return (B) this;
  }

  /**
   * Set the model reference of this image.
   *
   * @param value the model reference
   * @return this builder
   * @see ImageConfiguration#getModelReference()
   */
  public B setModelReference(ILcdModelReference value) {
    this.modelReference = value;
    return (B) this;
  }

  /**
   * Sets the bounds of this image.
   *
   * @param value the bounds
   * @return this builder
   * @see ImageConfiguration#getBounds()
   */
  public B setBounds(ILcdBounds value) {
    this.fBounds = value;
    return (B) this;
  }
}

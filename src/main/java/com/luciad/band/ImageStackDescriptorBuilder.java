package com.luciad.band;

/**
 * Builder for {@link ImageStackDescriptor} instances.
 */
public class ImageStackDescriptorBuilder extends DescriptorBuilder<ImageStackDescriptorBuilder> {

  int frameCount;
  ImageKind kind;

  ImageStackDescriptorBuilder() {
  }

  /**
   * Copies frame count and kind on top of the fields copied by the base constructor.
   */
  ImageStackDescriptorBuilder(ImageStackDescriptor source) {
    super(source);
    this.frameCount = source.frameCount;
    this.kind = source.kind;
  }

  /**
   * No checks of its own, so a zero frame count or a null kind is accepted.
   */
  public ImageStackDescriptor buildStackDescriptor() {
    return new ImageStackDescriptor(this);
  }

  /**
   * Set the number of frames in this stack.
   *
   * @param frameCount the frame count
   * @return this builder
   */
  public ImageStackDescriptorBuilder setFrameCount(int frameCount) {
    this.frameCount = frameCount;
    return this;
  }

  /**
   * Set the {@link ImageKind} for this image stack.
   *
   * @param kind the kind
   * @return this builder
   */
  public ImageStackDescriptorBuilder setKind(ImageKind kind) {
    this.kind = kind;
    return this;
  }

  @Override
  public ImageStackDescriptor build() {
    return buildStackDescriptor();
  }
}

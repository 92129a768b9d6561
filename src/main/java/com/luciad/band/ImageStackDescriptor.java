package com.luciad.band;

/**
 * Specialized descriptor class for {@link ImageStack} types: besides the properties of a generic
 * {@link ImageConfiguration}, it holds the number of frames and the {@link ImageKind}.
 * <p/>
 * Instances are immutable; to create a new builder based on an existing descriptor, the {@link #toBuilder} method can be used.
 *
 * @see ImageStack
 */
public class ImageStackDescriptor extends ImageConfiguration {

  final int frameCount;
  final ImageKind kind;

  /**
   * Frame count and kind are taken without checks. Only semantics and bounds are required, by the
   * base constructor.
   */
  ImageStackDescriptor(ImageStackDescriptorBuilder builder) {
    super(builder);
    frameCount = builder.frameCount;
    kind = builder.kind;
  }

  /**
   * Returns the number of frames in this stack.
   */
  public int getFrameCount() {
    return frameCount;
  }

  public ImageKind getKind() {
    return kind;
  }

  public ImageStackDescriptorBuilder toBuilder() {
    return new ImageStackDescriptorBuilder(this);
  }

  public static ImageStackDescriptorBuilder builder() {
    return new ImageStackDescriptorBuilder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ImageStackDescriptor)) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    ImageStackDescriptor that = (ImageStackDescriptor) o;
    if (frameCount != that.frameCount) {
      return false;
    }

    if (kind != that.kind) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Extends the cached base hash with frame count and kind, matching the fields compared in
    // equals.
    int result = super.hashCode();
    result = 31 * result + frameCount;
    result = 31 * result + (kind != null ? kind.hashCode() : 0);
    return result;
  }
}

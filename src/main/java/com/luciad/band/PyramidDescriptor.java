package com.luciad.band;

/**
 * Specialized descriptor class for {@link ImagePyramid} types: besides the properties of a generic
 * {@link ImageConfiguration}, it holds the number of levels and the {@link ImageKind}.
 * <p/>
 * Instances are immutable; to create a new builder based on an existing descriptor, the {@link #toBuilder} method can be used.
 *
 * @see ImagePyramid
 */
public class PyramidDescriptor extends ImageConfiguration {

  final int levelCount;
  final ImageKind kind;

  /**
   * Level count and kind are taken without checks. Only semantics and bounds are required, by the
   * base constructor.
   */
  PyramidDescriptor(PyramidDescriptorBuilder builder) {
    super(builder);
    levelCount = builder.levelCount;
    kind = builder.kind;
  }

  /**
   * Returns the number of levels in this pyramid.
   */
  public int getLevelCount() {
    return levelCount;
  }

  public ImageKind getKind() {
    return kind;
  }

  public PyramidDescriptorBuilder toBuilder() {
    return new PyramidDescriptorBuilder(this);
  }

  public static PyramidDescriptorBuilder builder() {
    return new PyramidDescriptorBuilder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof PyramidDescriptor)) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    PyramidDescriptor that = (PyramidDescriptor) o;
    if (levelCount != that.levelCount) {
      return false;
    }

    if (kind != that.kind) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Extends the cached base hash with level count and kind, matching the fields compared in
    // equals.
    int result = super.hashCode();
    result = 31 * result + levelCount;
    result = 31 * result + (kind != null ? kind.hashCode() : 0);
    return result;
  }
}

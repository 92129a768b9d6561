package com.luciad.band;

/**
 * Builder for {@link PyramidDescriptor} instances.
 */
public class PyramidDescriptorBuilder extends DescriptorBuilder<PyramidDescriptorBuilder> {

  int levelCount;
  ImageKind kind;

  PyramidDescriptorBuilder() {
  }

  /**
   * Copies level count and kind on top of the fields copied by the base constructor.
   */
  PyramidDescriptorBuilder(PyramidDescriptor source) {
    super(source);
    this.levelCount = source.levelCount;
    this.kind = source.kind;
  }

  /**
   * No checks of its own, so a zero level count or a null kind is accepted.
   */
  public PyramidDescriptor buildPyramidDescriptor() {
    return new PyramidDescriptor(this);
  }

  /**
   * Set the number of levels in this pyramid.
   *
   * @param levelCount the number of levels
   * @return this builder
   */
  public PyramidDescriptorBuilder setLevelCount(int levelCount) {
    this.levelCount = levelCount;
    return this;
  }

  /**
   * Set the {@link ImageKind} for this pyramid.
   *
   * @param kind the kind
   * @return this builder
   */
  public PyramidDescriptorBuilder setKind(ImageKind kind) {
    this.kind = kind;
    return this;
  }

  @Override
  public PyramidDescriptor build() {
    return buildPyramidDescriptor();
  }
}

package com.luciad.imaging;

/**
 * A multi-level image combines multiple versions of an image.
 */
public abstract class ALcdMultilevelImage extends ALcdImage {

  /**
   * Constructor for subclasses.
   */
  protected ALcdMultilevelImage() {
  }

  /**
   * Returns the image at the given level. Note: the order of the levels depends on the {@link
   * com.luciad.imaging.ALcdMultilevelImage.Configuration#getLevelRelationship() level
   * relationship configuration}.
   *
   * @param aLevel the level.
   * @return the image at the given level
   */
  public abstract ALcdBasicImage getLevel(int aLevel);

  @Override
  public abstract Configuration getConfiguration();

  /**
   * Class for a multi-level image configuration.
   */
  public static class Configuration extends ALcdImage.Configuration {

    private final int numberOfLevels;
    private final ELcdLevelRelationship levelRelationship;

    /**
     * build() does no validation here, so numberOfLevels may be zero or negative and
     * levelRelationship may be null.
     */
    private Configuration(Builder aBuilder) {
      super(aBuilder);
      numberOfLevels = aBuilder.numberOfLevels;
      levelRelationship = aBuilder.levelRelationship;
    }

    /**
     * Returns the number of levels in the multi-level image.
     *
     * @return the number of levels
     */
    public int getNumberOfLevels() {
      return numberOfLevels;
    }

    /**
     * Returns the level relationship of the image.
     *
     * @return the level relationship of the image
     */
    public ELcdLevelRelationship getLevelRelationship() {
      return levelRelationship;
    }

    /**
     * Returns a builder that represents a copy of this configuration.
     *
     * @return a builder that represents a copy of this configuration
     */
    public Builder asBuilder() {
      return new Builder(this);
    }

    /**
     * Returns a new builder to build a multi-level image configuration.
     *
     * @return a new builder to build a multi-level image configuration
     */
    public static Builder newBuilder() {
      return new Builder();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Configuration)) {
        return false;
      }
      if (!super.equals(o)) {
        return false;
      }

      Configuration that = (Configuration) o;

      if (numberOfLevels != that.numberOfLevels) {
        return false;
      }
      // Enum constants are singletons, so comparing by reference is correct and also handles null.
      return !(levelRelationship != that.levelRelationship);

    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // numberOfLevels is already an int and is added directly, with no folding needed.
      result = 31 * result + numberOfLevels;
      result = 31 * result + (levelRelationship != null ? levelRelationship.hashCode() : 0);
      return result;
    }

    /**
     * Builder for a multi-level image configuration.
     */
    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {

      private int numberOfLevels;
      private ELcdLevelRelationship levelRelationship;

      private Builder() {
      }

      private Builder(Configuration aConfig) {
        super(aConfig);
        numberOfLevels = aConfig.numberOfLevels;
        levelRelationship = aConfig.levelRelationship;
      }

      @Override
      public Configuration build() {
        // Unlike the mosaic builder, this build() checks neither the level count nor the
        // relationship.
        return new Configuration(this);
      }

      /**
       * Sets the number of levels in the multi-level image.
       *
       * @param aNumberOfLevels the number of levels in the multi-level image
       * @return this builder
       */
      public Builder numberOfLevels(int aNumberOfLevels) {
        numberOfLevels = aNumberOfLevels;
        return this;
      }

      /**
       * Sets the level relationship of the image.
       *
       * @param aLevelRelationship the level relationship
       * @return this builder
       */
      public Builder levelRelationship(ELcdLevelRelationship aLevelRelationship) {
        levelRelationship = aLevelRelationship;
        return this;
      }

    }

  }

}

package com.luciad.imaging;

/**
 * A multi-level mosaic image combines multiple versions of an image mosaic.
 */
public abstract class ALcdMultilevelImageMosaic extends ALcdImage {

  /**
   * Constructor for subclasses.
   */
  protected ALcdMultilevelImageMosaic() {
  }

  /**
   * Returns the mosaic image at the given level. Note: the order of the levels depends on the
   * {@link Configuration#getLevelRelationship() level relationship configuration}.
   *
   * @param aLevel the level.
   * @return the image mosaic at the given level
   */
  public abstract ALcdImageMosaic getLevel(int aLevel);

  @Override
  public abstract Configuration getConfiguration();

  /**
   * Class for a multi-level image mosaic configuration.
   */
  public static class Configuration extends ALcdImage.Configuration {

    private final int numberOfLevels;
    private final ELcdLevelRelationship levelRelationship;

    /**
     * No validation is done here either: a zero level count or a null relationship is accepted as
     * given.
     */
    private Configuration(Builder aBuilder) {
      super(aBuilder);
      numberOfLevels = aBuilder.numberOfLevels;
      levelRelationship = aBuilder.levelRelationship;
    }

    /**
     * Returns the number of levels in the multi-level image mosaic.
     *
     * @return the number of levels
     */
    public int getNumberOfLevels() {
      return numberOfLevels;
    }

    /**
     * Returns the level relationship of the mosaic and its underlying levels.
     *
     * @return the level relationship of the mosaic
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
     * Returns a new builder to build a multi-level image mosaic configuration.
     *
     * @return a new builder to build a multi-level image mosaic configuration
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
      // Reference comparison is enough for enum values and treats two null relationships as equal.
      return !(levelRelationship != that.levelRelationship);

    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + numberOfLevels;
      // A null relationship hashes to 0, which matches equals treating two nulls as equal.
      result = 31 * result + (levelRelationship != null ? levelRelationship.hashCode() : 0);
      return result;
    }

    /**
     * Builder for a multi-level image mosaic configuration.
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
        // build() accepts any level count and relationship, including the defaults of 0 and null.
        return new Configuration(this);
      }

      /**
       * Sets the number of levels in the multi-level image mosaic.
       *
       * @param aNumberOfLevels the number of levels in the multi-level image mosaic
       * @return this builder
       */
      public Builder numberOfLevels(int aNumberOfLevels) {
        numberOfLevels = aNumberOfLevels;
        return this;
      }

      /**
       * Sets the level relationship of the image mosaics.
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

package com.luciad.imaging;

/**
 * Representation of a multilevel image mosaic.
 * <p>
 * Such an image is broken into sub-mosaics for each level.</p>
 * <p>
 * An object of a descendant class of this class represents a multi-level stack of image mosaics, covering the same spatial domain and organized
 * in piecewise rectangular images, each such an image itself called a level.</p>
 */
public abstract class ALcdMultilevelImageMosaic extends ALcdImage {

  protected ALcdMultilevelImageMosaic() {
  }

  /**
   * Returns the mosaic for a specific level. The returned object corresponds to the description provided by
   * {@link #getConfiguration()}.
   *
   * @param aLevel The 0-based level number.
   *
   * @return The mosaic for a specific level.
   */
  public abstract ALcdImageMosaic getLevel(int aLevel);

  @Override
  public abstract Configuration getConfiguration();

  /**
   * Configuration of a multilevel mosaic.
   *
   * @see Builder
   */
  public static class Configuration extends ALcdImage.Configuration {

    /**
     * The count is stored exactly as given to the builder; nothing here checks that it is positive
     * or that it matches the levels served by getLevel.
     */
    private final int numberOfLevels;
    private final ELcdLevelRelationship levelRelationship;

    /**
     * Takes its values from the builder at construction, so changing the builder afterwards does
     * not affect a configuration already built.
     */
    private Configuration(Builder aBuilder) {
      super(aBuilder);
      numberOfLevels = aBuilder.numberOfLevels;
      levelRelationship = aBuilder.levelRelationship;
    }

    /**
     * Returns the number of levels in this multi-level image mosaic.
     *
     * @return The number of levels.
     */
    public int getNumberOfLevels() {
      return numberOfLevels;
    }

    /**
     * Returns the relationship between the different levels.
     *
     * @return The level relationship.
     */
    public ELcdLevelRelationship getLevelRelationship() {
      return levelRelationship;
    }

    /**
     * Returns a new builder for an image configuration.
     * All fields can be specified by the builder.
     *
     * @return A new configuration builder.
     */
    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * A builder for configurations of multilevel mosaics.
     *
     */
    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {

      /**
       * Stays 0 when numberOfLevels is never called, and build() accepts that without complaint.
       */
      private int numberOfLevels;
      /**
       * Stays null when levelRelationship is never called; equals and hashCode both allow null
       * here.
       */
      private ELcdLevelRelationship levelRelationship;

      private Builder() {
      }

      /**
       * Performs no validation, so an unset level count or relationship passes straight into the
       * configuration.
       */
      public Configuration build() {
        return new Configuration(this);
      }

      /**
       * Specifies the number of levels in this multi-level image mosaic.
       *
       * @param aNumberOfLevels The number of levels.
       *
       * @return The builder.
       */
      public Builder numberOfLevels(int aNumberOfLevels) {
        numberOfLevels = aNumberOfLevels;
        return this;
      }

      /**
       * Specifies the level relationship.
       *
       * @param aLevelRelationship The level relationship.
       *
       * @return The builder.
       */
      public Builder levelRelationship(ELcdLevelRelationship aLevelRelationship) {
        levelRelationship = aLevelRelationship;
        return this;
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // The instanceof test admits subclasses, and super.equals compares the inherited image
      // configuration before the two fields below are checked.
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
      // Enum constants are singletons, so identity comparison is correct and also handles null on
      // either side.
      return levelRelationship == that.levelRelationship;

    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // Hashes the same fields that equals compares, so equal configurations always produce equal
      // hash codes.
      result = 31 * result + numberOfLevels;
      result = 31 * result + (levelRelationship != null ? levelRelationship.hashCode() : 0);
      return result;
    }
  }
}

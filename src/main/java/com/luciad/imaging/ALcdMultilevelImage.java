package com.luciad.imaging;

/**
 * An image with several levels, each of which is an {@link ALcdBasicImage}.
 */
public abstract class ALcdMultilevelImage extends ALcdImage {

  @Override
  public abstract ALcdMultilevelImage.Configuration getConfiguration();

  protected ALcdMultilevelImage() {
  }

  /**
   * Retrieves the i-th level from the data set.
   *
   * @param i number of the level to retrieve.
   * @return requested level.
   */
  public abstract ALcdBasicImage getLevel(int i);

  /**
   * Contains the Configuration object for this multilevel image.
   */
  public static class Configuration extends ALcdImage.Configuration {
    private final int numberOfLevels;
    private final ELcdLevelRelationship levelRelationship;


    /**
     * No checks are made here or in build(), so a level count of 0 or a null level relationship is
     * accepted.
     */
    private Configuration(Builder aBuilder) {
      super(aBuilder);


      numberOfLevels = aBuilder.numberOfLevels;
      levelRelationship = aBuilder.levelRelationship;
    }

    /**
     * Static constructor for type safe Builder pattern
     *
     * @return a new builder
     */
    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * Returns the number of levels that are present for this multi level image.
     *
     * @return the number of levels that are present for this multi level
     */
    public int getNumberOfLevels() {
      return numberOfLevels;
    }

    /**
     * Returns the relationship between the level images.
     *
     * @return the level relationship
     * @see ELcdLevelRelationship
     */
    public ELcdLevelRelationship getLevelRelationship() {
      return levelRelationship;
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
      if (levelRelationship != that.levelRelationship) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // The hash is recomputed on every call, unlike in the base class where it is computed once.
      result = 31 * result + numberOfLevels;
      result = 31 * result + (levelRelationship != null ? levelRelationship.hashCode() : 0);
      return result;
    }

    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {
      private int numberOfLevels;
      private ELcdLevelRelationship levelRelationship;

      private Builder() {
      }

      /**
       * Only the base-class checks apply, so semantics and bounds are still required.
       */
      public Configuration build() {
        return new Configuration(this);
      }

      /**
       * The number of levels in the multi level image
       *
       * @param aNumberOfLevels the number of levels in the multi level image
       * @return this
       */
      public Builder numberOfLevels(int aNumberOfLevels) {
        this.numberOfLevels = aNumberOfLevels;
        return this;
      }

      /**
       * The relationship between the level images.
       *
       * @param aLevelRelationship the relationship between the level images
       * @return this
       */
      public Builder levelRelationship(ELcdLevelRelationship aLevelRelationship) {
        this.levelRelationship = aLevelRelationship;
        return this;
      }
    }
  }
}

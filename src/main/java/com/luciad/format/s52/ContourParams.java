package com.luciad.format.s52;

/**
 * Interface for contour/contour styles that have thresholds
 */
public interface ContourParams {
  /**
   * Returns the first threshold value
   */
  double getFirstThreshold();

  /**
   * Sets the value for the first threshold
   *
   * @param firstThreshold value for the first threshold
   */
  void setFirstThreshold( double firstThreshold );

  /**
   * Returns the second threshold value
   */
  double getSecondThreshold();

  /**
   * Sets the value for the second threshold
   *
   * @param secondThreshold value for the second threshold
   */
  void setSecondThreshold( double secondThreshold );

  /**
   * Returns the third threshold value
   */
  double getThirdThreshold();

  /**
   * Sets the value for the third threshold
   *
   * @param thirdThreshold value for the third threshold
   */
  void setThirdThreshold( double thirdThreshold );

  /**
   * Returns the fourth threshold value
   */
  double getFourthThreshold();

  /**
   * Sets the value for the fourth threshold
   *
   * @param fourthThreshold value for the fourth threshold
   */
  void setFourthThreshold( double fourthThreshold );

  /**
   * Returns if the contour is a closed contour
   *
   * @return true if the contour is a closed contour
   */
  boolean isClosed();

  /**
   * Sets the closed flag for this contour
   *
   * @param closed true if the contour is a closed contour
   */
  void setClosed( boolean closed );
}
